package async

import kotlinx.coroutines.CancellableContinuation

/** The suspended caller that an HTTP callback resumes with the response text. */
typealias CancellableSuspender = CancellableContinuation<String>
