package app.status

import androidx.lifecycle.MutableLiveData

/**
 * Factories for MutableLiveData holding a default value.
 */
internal class DefaultLiveDataFactory(
	private val kind: Int
) : () -> MutableLiveData<*> {

	/**
	 * Each call returns a new LiveData, so callers never share state.
	 */
	override fun invoke(): MutableLiveData<*> = when (kind) {
		KIND_STRING_EMPTY -> MutableLiveData("")
		// Gives the same "" default as KIND_STRING_EMPTY.
		KIND_STRING_EMPTY_ALT  -> MutableLiveData("")
		else              -> MutableLiveData(false)
	}

	companion object {
		private const val KIND_STRING_EMPTY = 0
		private const val KIND_STRING_EMPTY_ALT  = 1
		/**
		 * Any kind other than 0 or 1 falls through to false, not only this one.
		 */
		private const val KIND_BOOL_FALSE   = 2

		/** Factory for String LiveData defaulting to "". */
		@JvmField
		val FACTORY_EMPTY_STRING: DefaultLiveDataFactory =
			DefaultLiveDataFactory(KIND_STRING_EMPTY)

		/** Factory for String LiveData defaulting to "". (Alternative) */
		@JvmField
		val FACTORY_EMPTY_STRING_ALT: DefaultLiveDataFactory =
			DefaultLiveDataFactory(KIND_STRING_EMPTY_ALT)

		/** Factory for Boolean LiveData defaulting to false. */
		@JvmField
		val FACTORY_FALSE: DefaultLiveDataFactory =
			DefaultLiveDataFactory(KIND_BOOL_FALSE)
	}
}
