package app.files

import kotlin.coroutines.Continuation

/** A suspending body that a ContinuationState re-enters with its own continuation. */
interface StateMachine {
    /**
     * Called again with the ContinuationState's own continuation each time the body resumes.
     */
    fun execute(arg: Any?, continuation: Continuation<Any?>): Any?
}
