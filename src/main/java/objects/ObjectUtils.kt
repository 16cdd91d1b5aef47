package objects

object ObjectUtils {
    fun areEqual(a: Any?, b: Any?): Boolean = a == b
}
