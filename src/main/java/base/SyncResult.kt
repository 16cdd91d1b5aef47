package base

/**
 * Result of a service command: code 0 is success; message holds the command's output or the
 * error text shown to the user.
 */
data class SyncResult(val code: Int, val message: String?)
