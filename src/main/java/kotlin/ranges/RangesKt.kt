/*
 * Wrappers over kotlin.ranges helpers for clamping Long values, Int range membership and stepped
 * progressions.
 */
@file:JvmName("AppRangesKt")
package kotlin.ranges

fun coerceAtLeastZero(value: Long): Long = value.coerceAtLeast(0L)

fun coerceIn(value: Long, range: LongRange): Long = value.coerceIn(range)

/**
 * A Long outside the Int range gives false.
 */
fun contains(range: IntRange, value: Long): Boolean = (range as ClosedRange<Int>).contains(value)

fun step(range: IntRange, step: Int): IntProgression = range step step
