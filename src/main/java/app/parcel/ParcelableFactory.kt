/*
 * Rebuilds objects from a Parcel for the type chosen by the constructor's kind: kinds 0 to 24 each
 * map to one class, and any other kind maps to ParcelConfig. createFromParcel reads each type's
 * fields in a fixed sequence that must match the sequence they were written in, since a Parcel
 * stores values without names. newArray gives arrays of the class that the same kind builds. The
 * file-level suppression lets this code reach members that Kotlin would otherwise reject as not
 * visible.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.parcel

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable
import androidx.versionedparcelable.ParcelImpl
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import state.ParcelBundle
import state.ParcelEntry
import state.ParcelGroup
import state.ParcelState
import state.ParcelTag
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.Month
import keyed.ParcelKey
import counter.ParcelCounter
import counter.ParcelFlag
import layout.ParcelDim
import layout.ParcelOpt
import layout.ParcelOptB
import com.google.android.material.internal.ParcelableSparseArray
import record.ParcelRecord
import range.ParcelItem
import range.ParcelList
import range.ParcelPair
import range.ParcelRange
import range.ParcelRangeB
import range.ParcelSet
import box.IntBox
import config.ParcelConfig
import java.util.Locale

/**
 * Parcelable.Creator实现类
 */
class ParcelableFactory(private val kind: Int) : Parcelable.Creator<Any> {

    /**
     * Kind alone decides the layout, so a parcel given to a creator of another kind is read with
     * the wrong field order.
     */
    override fun createFromParcel(parcelIn: Parcel): Any {
        return when (kind) {
            0 -> {
                // IntParcel's constructor gets the parcel before value is read; readValue returns
                // null for a written null, so value may end up null rather than 0.
                IntParcel(parcelIn).apply { value = parcelIn.readValue(IntParcel::class.java.classLoader) as Int? }
            }
            1 -> {
                ParcelRecord().apply {
                    id = parcelIn.readInt()
                    // id is read before the nullable sparse array of badge states; swapping the
                    // two reads would shift every later read.
                    badgeStates = parcelIn.readParcelable<ParcelableSparseArray>(ParcelRecord::class.java.classLoader)
                }
            }
            2 -> {
                ParcelSet().apply {
                    current = parcelIn.readInt()
                    flags = parcelIn.readInt()
                    // Any positive int means true here, so 0 or a negative value gives false.
                    enabled = parcelIn.readInt() > 0
                    // The count comes after the three fields above; each of the counted items,
                    // possibly null, is appended to items in order.
                    val size = parcelIn.readInt()
                    repeat(size) {
                        items.add(parcelIn.readParcelable<ParcelItem>(ParcelSet::class.java.classLoader))
                    }
                }
            }
            3 -> {
                ParcelRange().apply {
                    start = parcelIn.readInt()
                    end = parcelIn.readInt()
                    min = parcelIn.readInt()
                    max = parcelIn.readInt()
                    label = parcelIn.readString()
                }
            }
            4 -> {
                // This has the same layout as kind 3 but builds another class, so the bytes alone
                // cannot tell the two kinds apart.
                ParcelRangeB().apply {
                    start = parcelIn.readInt()
                    end = parcelIn.readInt()
                    min = parcelIn.readInt()
                    max = parcelIn.readInt()
                    label = parcelIn.readString()
                }
            }
            5 -> {
                ParcelList().apply {
                    // This uses the same count-then-items scheme as kind 2, without the leading
                    // current, flags and enabled.
                    val size = parcelIn.readInt()
                    repeat(size) {
                        items.add(parcelIn.readParcelable<ParcelItem>(ParcelList::class.java.classLoader))
                    }
                }
            }
            6 -> {
                ParcelPair().apply {
                    rangeB = parcelIn.readParcelable<ParcelRangeB>(ParcelPair::class.java.classLoader)
                    range = parcelIn.readParcelable<ParcelRange>(ParcelPair::class.java.classLoader)
                }
            }
            7 -> {
                IntBox(parcelIn).apply { value = parcelIn.readInt() }
            }
            8 -> {
                // Kinds 8, 10, 11, 14, 18 and 24 pass the parcel to the class's own constructor,
                // which decides what is read.
                ActivityResult(parcelIn)
            }
            9 -> {
                // A null sender throws at the !! while the fill-in intent may be null; the two
                // ints are read left to right, so the first is the flag mask and the second the
                // flag values.
                val sender = parcelIn.readParcelable<IntentSender>(IntentSender::class.java.classLoader)!!
                val intent = parcelIn.readParcelable<Intent>(Intent::class.java.classLoader)
                IntentSenderRequest(sender, intent, parcelIn.readInt(), parcelIn.readInt())
            }
            10 -> {
                ParcelBundle(parcelIn)
            }
            11 -> {
                ParcelEntry(parcelIn)
            }
            12 -> {
                ParcelTag().apply {
                    name = parcelIn.readString()
                    requestCode = parcelIn.readInt()
                }
            }
            13 -> {
                ParcelGroup().apply {
                    // bundles, entries and tags decode through the CREATORs of the classes that
                    // kinds 10 to 12 build; bundles comes back as an array, while entries and tags
                    // come back as lists.
                    keys = parcelIn.createStringArrayList()
                    addedKeys = parcelIn.createStringArrayList()
                    bundles = parcelIn.createTypedArray(ParcelBundle.CREATOR)
                    bundleIndex = parcelIn.readInt()
                    currentKey = parcelIn.readString()
                    entryKeys = parcelIn.createStringArrayList()
                    entries = parcelIn.createTypedArrayList(ParcelEntry.CREATOR)
                    tags = parcelIn.createTypedArrayList(ParcelTag.CREATOR)
                }
            }
            14 -> {
                ParcelState(parcelIn)
            }
            15 -> {
                val start = parcelIn.readParcelable<Month>(Month::class.java.classLoader)
                val end = parcelIn.readParcelable<Month>(Month::class.java.classLoader)
                // The third value is passed fourth to CalendarConstraints, after validator, so read order
                // and argument order differ.
                val openAt = parcelIn.readParcelable<Month>(Month::class.java.classLoader)
                val validator = parcelIn.readParcelable<CalendarConstraints.DateValidator>(CalendarConstraints.DateValidator::class.java.classLoader)
                val firstDayOfWeek = parcelIn.readInt()
                // start, end and validator throw NullPointerException if they were stored as null,
                // while openAt may stay null.
                CalendarConstraints(start!!, end!!, validator!!, openAt, firstDayOfWeek)
            }
            16 -> {
                val timeInMillis = parcelIn.readLong()
                // The whole validator is a single long, passed unchanged to the from factory.
                DateValidatorPointForward.from(timeInMillis)
            }
            17 -> {
                // Arguments are evaluated left to right, so the first int becomes the year and the
                // second the month.
                Month.create(parcelIn.readInt(), parcelIn.readInt())
            }
            18 -> {
                ParcelKey(parcelIn)
            }
            19 -> {
                ParcelCounter().apply { count = parcelIn.readInt() }
            }
            20 -> {
                // The constructor gets the parcel before this read; a byte of 0 gives false and
                // any other byte, such as 1 or -1, gives true.
                ParcelFlag(parcelIn).apply { flag = parcelIn.readByte() != 0.toByte() }
            }
            21 -> {
                ParcelDim().apply {
                    width = parcelIn.readInt()
                    height = parcelIn.readInt()
                    // Only exactly 1 counts as true, so a stored 2 gives false here, although kind
                    // 2 would read it as true.
                    enabled = parcelIn.readInt() == 1
                }
            }
            22 -> {
                ParcelOpt().apply {
                    position = parcelIn.readInt()
                    mode = parcelIn.readInt()
                    active = parcelIn.readInt() == 1
                    // A length of 0 or below leaves values as it was; a positive length, say 3,
                    // makes a three-element array that readIntArray fills, and readIntArray throws
                    // if the array's own stored length differs.
                    val len = parcelIn.readInt()
                    if (len > 0) {
                        values = IntArray(len)
                        parcelIn.readIntArray(values)
                    }
                }
            }
            23 -> {
                ParcelOptB().apply {
                    position = parcelIn.readInt()
                    mode = parcelIn.readInt()
                    // Each count is kept even when it is 0 or negative, but its array is made and
                    // read only for a positive count.
                    firstCount = parcelIn.readInt().also {
                        if (it > 0) {
                            firstValues = IntArray(it)
                            parcelIn.readIntArray(firstValues)
                        }
                    }
                    secondCount = parcelIn.readInt().also {
                        if (it > 0) {
                            secondValues = IntArray(it)
                            parcelIn.readIntArray(secondValues)
                        }
                    }
                    reversed = parcelIn.readInt() == 1
                    anchored = parcelIn.readInt() == 1
                    wrapped = parcelIn.readInt() == 1
                    // options is read as an untyped ArrayList, with ParcelOpt's class loader used
                    // to resolve the creator of each element.
                    options = parcelIn.readArrayList(ParcelOpt::class.java.classLoader)
                }
            }
            24 -> {
                ParcelImpl(parcelIn)
            }
            else -> {
                // Every kind not matched above, including negative numbers and any value past 24,
                // decodes as ParcelConfig.
                ParcelConfig().apply {
                    id = parcelIn.readInt()
                    // Nullable Int fields go through readSerializable, so each one may come back
                    // null, and a stored object of another type fails the cast with
                    // ClassCastException.
                    backgroundColor = parcelIn.readSerializable() as Int?
                    textColor = parcelIn.readSerializable() as Int?
                    textAppearance = parcelIn.readSerializable() as Int?
                    shapeAppearance = parcelIn.readSerializable() as Int?
                    strokeColor = parcelIn.readSerializable() as Int?
                    fillColor = parcelIn.readSerializable() as Int?
                    iconColor = parcelIn.readSerializable() as Int?
                    alpha = parcelIn.readInt()
                    // text, description and label are nullable strings, read between the plain
                    // ints number, maxCount, maxLength and gravity in exactly this order.
                    text = parcelIn.readString()
                    number = parcelIn.readInt()
                    maxCount = parcelIn.readInt()
                    maxLength = parcelIn.readInt()
                    description = parcelIn.readString()
                    label = parcelIn.readString()
                    gravity = parcelIn.readInt()
                    // Sizes, offsets and paddings follow as nullable Ints, then visible, locale
                    // and autoAdjust, each of which is also nullable.
                    width = parcelIn.readSerializable() as Int?
                    height = parcelIn.readSerializable() as Int?
                    horizontalOffset = parcelIn.readSerializable() as Int?
                    verticalOffset = parcelIn.readSerializable() as Int?
                    horizontalPadding = parcelIn.readSerializable() as Int?
                    verticalPadding = parcelIn.readSerializable() as Int?
                    extraHorizontalOffset = parcelIn.readSerializable() as Int?
                    extraVerticalOffset = parcelIn.readSerializable() as Int?
                    startPadding = parcelIn.readSerializable() as Int?
                    endPadding = parcelIn.readSerializable() as Int?
                    visible = parcelIn.readSerializable() as Boolean?
                    locale = parcelIn.readSerializable() as Locale?
                    autoAdjust = parcelIn.readSerializable() as Boolean?
                }
            }
        }
    }

    /**
     * Each array is full of nulls and its runtime element type is the class built for that kind;
     * the cast only relabels it, so storing another type still throws ArrayStoreException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<Any?> {
        return when (kind) {
            0 -> arrayOfNulls<IntParcel>(size)
            1 -> arrayOfNulls<ParcelRecord>(size)
            2 -> arrayOfNulls<ParcelSet>(size)
            3 -> arrayOfNulls<ParcelRange>(size)
            4 -> arrayOfNulls<ParcelRangeB>(size)
            5 -> arrayOfNulls<ParcelList>(size)
            6 -> arrayOfNulls<ParcelPair>(size)
            7 -> arrayOfNulls<IntBox>(size)
            8 -> arrayOfNulls<ActivityResult>(size)
            9 -> arrayOfNulls<IntentSenderRequest>(size)
            10 -> arrayOfNulls<ParcelBundle>(size)
            11 -> arrayOfNulls<ParcelEntry>(size)
            12 -> arrayOfNulls<ParcelTag>(size)
            13 -> arrayOfNulls<ParcelGroup>(size)
            14 -> arrayOfNulls<ParcelState>(size)
            15 -> arrayOfNulls<CalendarConstraints>(size)
            16 -> arrayOfNulls<DateValidatorPointForward>(size)
            17 -> arrayOfNulls<Month>(size)
            18 -> arrayOfNulls<ParcelKey>(size)
            19 -> arrayOfNulls<ParcelCounter>(size)
            20 -> arrayOfNulls<ParcelFlag>(size)
            21 -> arrayOfNulls<ParcelDim>(size)
            22 -> arrayOfNulls<ParcelOpt>(size)
            23 -> arrayOfNulls<ParcelOptB>(size)
            24 -> arrayOfNulls<ParcelImpl>(size)
            else -> arrayOfNulls<ParcelConfig>(size)
        } as Array<Any?>
    }
}
