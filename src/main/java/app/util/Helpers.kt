/*
 * Stateless helpers: string joining through StringBuilder, plain Int and Long arithmetic, element
 * access that hands one item to a function, list creation stored under a map key, iterator
 * factories, an ASN.1 vector step, and methods that throw ClassCastException. Each result depends
 * only on the arguments; CompatWrapper uses newBuilderThree to start a log message it then
 * finishes with the current destination.
 */
package app.util

import android.os.Parcelable

import java.util.ArrayList
import java.util.LinkedHashMap

import kotlin.collections.IntIterator
import kotlin.ranges.IntRange
import kotlin.sequences.Sequence

import org.bouncycastle.asn1.ASN1EncodableVector
import org.bouncycastle.asn1.DERSequence

object Helpers {

    /**
     * Throws for any non-null argument and returns normally on null.
     */
    inline fun throwIfNotNull(x: Any?) {
        if (x != null) throw ClassCastException()
    }

    /**
     * Int overflow wraps silently, so Int.MAX_VALUE, 1, 0, 0 gives Int.MIN_VALUE.
     */
    inline fun sumInts(a: Int, b: Int, c: Int, d: Int): Int = a + b + c + d

    /**
     * Returns only the length of s; a, b and c are ignored.
     */
    inline fun countChars(
        s: CharSequence,
        a: String,
        b: Function1<Any?, Any?>,
        c: String,
    ): Int = s.length

    // Adds an Int to a UInt, wrapping around like the raw 32-bit addition.
    inline fun addUInt(r: UInt, i: Int): UInt = r + i.toUInt()

    /**
     * Adds to the range's last value: 1..5 with 2 gives 7, and for an empty 5..1 the last value is
     * still 1, giving 3.
     */
    fun addRangeEnd(range: IntRange, i: Int): Int = range.last + i

    /**
     * Multiplies first, then adds: (2, 3, 4, 5) gives 6 + 4 + 5 = 15, and Long overflow wraps.
     */
    @Suppress("NOTHING_TO_INLINE")
    inline fun mulAddLongs(a: Long, b: Long, c: Long, d: Long): Long = a * b + c + d

    // s[i] on a CharSequence element
    inline fun invokeOnCharAt(s: CharSequence, i: Int, f: Function1<Char, Any?>): Any? = f(s[i])

    /**
     * An index out of range throws IndexOutOfBoundsException before f is called.
     */
    inline fun invokeOnUByteAt(a: UByteArray, i: Int, f: Function1<UByte, Any?>): Any? = f(a[i])

    inline fun invokeOnUIntAt(a: UIntArray, i: Int, f: Function1<UInt, Any?>): Any? = f(a[i])

    inline fun invokeOnULongAt(a: ULongArray, i: Int, f: Function1<ULong, Any?>): Any? = f(a[i])

    inline fun invokeOnUShortAt(a: UShortArray, i: Int, f: Function1<UShort, Any?>): Any? = f(a[i])

    /**
     * The number goes after the text: (7, "id") gives "id7".
     */
    fun concatInt(i: Int, s: String): String =
        StringBuilder(s).append(i).toString()

    /**
     * The number goes between the strings: (3, "a", "b") gives "a3b".
     */
    fun concatIntAndStrings(i: Int, s1: String, s2: String): String =
        StringBuilder(s1).append(i).append(s2).toString()

    /**
     * A null message is appended as the text "null".
     */
    fun appendErrorMessage(e: Exception, sb: StringBuilder): String {
        sb.append(e.message)
        return sb.toString()
    }

    /**
     * The class is appended through its toString, such as "class java.lang.String".
     */
    fun concatClass(s: String, c: Class<*>, t: String): String =
        StringBuilder(s).append(c).append(t).toString()

    fun concatTwo(s1: String, s2: String): String =
        StringBuilder(s1).append(s2).toString()

    fun concatThree(s1: String, s2: String, s3: String): String =
        StringBuilder(s1).append(s2).append(s3).toString()

    /**
     * Changes the caller's builder, so it still holds a and b after the call.
     */
    fun appendTwoAndBuild(sb: StringBuilder, a: String, b: String): String {
        sb.append(a)
        sb.append(b)
        return sb.toString()
    }

    /**
     * Returns the builder unfinished, so callers can keep appending.
     */
    fun newBuilderThree(s1: String, s2: String, s3: String): StringBuilder =
        StringBuilder(s1).append(s2).append(s3)

    // Always stores a fresh list under the key, replacing any previous value.
    fun putNewLinkedList(map: LinkedHashMap<Any?, Any?>, key: Any?): ArrayList<Any?> {
        val list = ArrayList<Any?>()
        map.put(key, list)
        return list
    }

    /**
     * Same as putNewLinkedList for any mutable map; the returned list is the stored one, so adding
     * to it changes the map's value.
     */
    fun putNewList(map: MutableMap<Any?, Any?>, key: Any?): ArrayList<Any?> {
        val list = ArrayList<Any?>()
        map.put(key, list)
        return list
    }

    /**
     * Only iterable is used; the other arguments are ignored.
     */
    fun iteratorOf(
        iterable: Iterable<Any?>,
        a: String,
        fn: Function1<Any?, Any?>,
        b: String,
    ): Iterator<Any?> = iterable.iterator()

    /**
     * Like iteratorOf, it uses only the sequence.
     */
    fun sequenceIteratorOf(sequence: Sequence<Any?>, a: String, fn: Function1<Any?, Any?>, b: String): Iterator<Any?> = sequence.iterator()

    /**
     * Both ends are inclusive: (1, 3) yields 1, 2, 3, and a greater than b yields nothing.
     */
    fun intRangeIterator(a: Int, b: Int): IntIterator = IntRange(a, b).iterator()

    // Wraps aVec in a DERSequence, adds it to sVec and hands back a new empty vector.
    fun appendSequence(aVec: ASN1EncodableVector, sVec: ASN1EncodableVector): ASN1EncodableVector {
        // aVec is left as is; callers must go on with the returned empty vector.
        sVec.add(DERSequence(aVec))
        return ASN1EncodableVector()
    }

    /**
     * Throws for any non-null Parcelable and returns normally on null.
     */
    fun throwIfParcelableNotNull(parceled: Parcelable?) {
        if (parceled != null) throw ClassCastException()
    }

    /**
     * Always throws, whatever the argument.
     */
    fun throwClassCast(@Suppress("UNUSED_PARAMETER") x: Any?) {
        throw ClassCastException()
    }

}
