/*
 * Wraps a one-argument function as a LiveData Observer that passes each changed value to it, with
 * equality and hash code following the wrapped function, so two wrappers around the same function
 * compare equal.
 */
package app.status

import androidx.lifecycle.Observer
import app.ui.SelectionCallback
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver(
	private val kind: Int,
	private val function: (Any?) -> Any?
) : Observer<Any?>, FunctionAdapter {

	/**
	 * The secondary constructors differ only in the kind number they store; the marker arguments
	 * are not kept.
	 */
	constructor(function: SelectionCallback) : this(1, function)

	constructor(function: SelectionCallback, marker: Byte) : this(2, function)

	constructor(function: SelectionCallback, marker: Byte, marker2: Byte) : this(10, function)

	constructor(function: SelectionCallback, marker: Byte, marker2: Char) : this(11, function)

	constructor(function: SelectionCallback, marker: Byte, marker2: Boolean) : this(9, function)

	constructor(function: SelectionCallback, marker: Char) : this(6, function)

	constructor(function: SelectionCallback, marker: Int) : this(7, function)

	constructor(function: SelectionCallback, marker: Short) : this(8, function)

	override fun onChanged(value: Any?) {
		function(value)
	}

	override fun getFunctionDelegate(): Function<*> = function

	/**
	 * Any observer exposing an equal function delegate counts as equal, whatever its kind number,
	 * which keeps this consistent with hashCode.
	 */
	override fun equals(other: Any?): Boolean =
		other is Observer<*> && other is FunctionAdapter && function == other.getFunctionDelegate()

	override fun hashCode(): Int = function.hashCode()
}
