/*
 * Stores a StateMachine's step and resume result, and on resumption re-enters the owner's execute
 * with itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.files

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class ContinuationState(
    val owner: StateMachine,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    var result: Any? = null
    var state = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // ORing Int.MIN_VALUE sets only the sign bit, leaving the step bits intact.
        this.state = this.state or Int.MIN_VALUE
        return this.owner.execute(null, this)
    }
}
