/*
 * Collects unrelated helpers in a companion object of static functions, plus an abstract instance
 * part that chains Firebase tasks through reCAPTCHA when it is enabled. The NalBitReader
 * extensions consume bits in a fixed order, so each must be called exactly where its fields start,
 * and skipScalingList depends on readEscapedValue for its entry count. emitRange works out a start
 * group from a timeline and calls emitGroup for each group, sending TimedEvents to a Consumer.
 * interpolateColor converts channels through srgbToLinear and linearToSrgb, and the rest covers
 * index checks, URI query cleanup, Task and suspend-lambda bridging to coroutines, and display
 * queries.
 */
package app.util

import android.content.Context
import android.hardware.display.DisplayManager
import android.net.Uri
import android.util.TypedValue
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout

import bits.NalBitReader

import checks.Checks

import com.bumptech.glide.b_2
import com.pelrolia.quarante2tv.R
import com.pelrolia.quarante2tv.data.offline.OfflineDownloadStore
import com.pelrolia.quarante2tv.model.Video2
import com.pelrolia.quarante2tv.ui.common.ActionRunnable
import com.pelrolia.quarante2tv.ui.common.DownloadRunnable
import com.pelrolia.quarante2tv.ui.common.ItemActionListener
import com.pelrolia.quarante2tv.ui.common.PlaybackState
import com.pelrolia.quarante2tv.ui.common.ShowListener
import com.google.android.gms.internal.firebase_auth_api.zzahs
import com.google.android.gms.tasks.Task
import com.google.android.recaptcha.RecaptchaAction
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.b0_2

import common.Assertions
import common.Consumer

import app.callbacks.DispatchRunnable

import errors.FileErrors

import jobs.CompletedFailure
import jobs.JobStates

import kotlinx.coroutines.suspendCancellableCoroutine

import numbers.Interpolation

import recaptcha.RecaptchaContinuation

import scopes.ScopedCoroutine

import sheet.SheetDialog

import status.KeyStatus

import storage.StorageIOException

import tasks.DirectExecutor

import timeline.EventTimeline
import timeline.OutputOptions
import timeline.TimedEvents

import java.io.File
import java.io.IOException
import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.Locale
import java.util.concurrent.CancellationException

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.math.max

/**
 * Abstract base whose companion helpers need no instance; subclasses supply the abstract members,
 * and only createTask is used by the class's own code.
 */
abstract class ViewUtils {

    companion object {

        /**
         * Returns a hash code for a [Long] value by xor-ing its high and low 32 bits.
         */
        @JvmStatic
        fun hashLong(value: Long): Int {
            // Example: 0x0000000100000002 gives 0x...00000003 after the xor, and toInt keeps only
            // the low 32 bits, so the result is 3.
            return value.xor(value.ushr(32)).toInt()
        }

        /**
         * Creates a new [Lazy] instance with the specified [initializer] function and thread-safety [mode].
         */
        @JvmStatic
        fun <T> CreateLazy(
            mode: LazyThreadSafetyMode,
            initializer: () -> T
        ): Lazy<T> {
            // Thin wrapper over Kotlin's lazy, so the chosen mode alone decides whether the
            // initializer may run more than once under contention.
            return lazy(mode, initializer)
        }

        /**
         * Creates a new synchronized [Lazy] instance with the specified [initializer] function.
         */
        @JvmStatic
        fun <T> NewSynchronizedLazy(initializer: () -> T): Lazy<T> {
            // The one-argument lazy uses LazyThreadSafetyMode.SYNCHRONIZED, so the initializer
            // runs at most once across threads.
            return lazy(initializer)
        }

        /**
         * Provides a simple linear interpolation between [a] and [b], where [fraction] is a value
         * between 0 and 1. A value of 0 will return [a] and a value of 1 will return [b].
         */
        @JvmStatic
        fun Lerp(a: Float, b: Float, fraction: Float): Float {
            // Nothing is clamped, so fractions outside 0..1 extrapolate; example a=2, b=10,
            // fraction=0.25 gives 10*0.25 + 2*0.75 = 4.
            return (b * fraction ) + (a * (1.0f - fraction))
        }

        /**
         * Returns the keys whose status has neither flag set and that match [predicate].
         */
        @JvmStatic
        inline fun Map<String, KeyStatus?>.FilterKeys(predicate: (String) -> Boolean): ArrayList<String> {
            // LinkedHashMap keeps the map's iteration order, so the returned keys come out in that
            // order too.
            val mapA: MutableMap<String, KeyStatus?> = LinkedHashMap()
            for (entry in this) {
                val value = entry.value
                // A null status makes the !! throw NullPointerException, so every value must be
                // non-null.
                val flag: Boolean = value?.primaryFlag!!
                if (!flag && !value!!.secondaryFlag) {
                    mapA[entry.key] = entry.value
                }
            }
            // The predicate is applied only after the flag test, so it never sees keys whose
            // status has either flag set.
            return mapA.keys.filterTo(ArrayList(), predicate)
        }


        /** Writes the events of the specified group to metadataOutput. */
        @JvmStatic
        fun emitGroup(
            callback: EventTimeline, groupIndex: Int, metadataOutput: Consumer
        ) {
            // The group is found by index, but its events are looked up by the group's start time.
            val groupStartUs = callback.getEventTime(groupIndex)
            val groupTimestampsUs = callback.getEvents(groupStartUs)
            if (groupTimestampsUs.isEmpty()) {
                // Ignore groups which have no events.
                return
            }
            // The last group has no following event time to measure its duration against, so it
            // throws unless its events were empty and it already returned above.
            val lastIndex = callback.getEventCount() - 1
            if (groupIndex == lastIndex) {
                throw IllegalStateException()
            }
            val nextGroupStartUs = callback.getEventTime(groupIndex + 1)
            // Example: groups starting at 10 and 25 give a duration of 15; equal or falling times
            // give zero or less and are skipped.
            val durationUs = nextGroupStartUs - callback.getEventTime(groupIndex)
            if (durationUs <= 0) {
                return
            }
            metadataOutput.accept(TimedEvents(groupStartUs, durationUs, groupTimestampsUs))
        }


        /**
         * Reads a value made of up to three fields. A field whose bits are all set means that the
         * next field follows and is added to the value.
         *
         * @return the value, or -1 if there are not enough bits left.
         */
        @JvmStatic
        fun NalBitReader.readEscapedValue(
            firstLength: Int,
            secondLength: Int,
            thirdLength: Int
        ): Int {
            // Each length is limited to 31 so that 1 shl length stays within a 32-bit Int.
            Assertions.checkArgument(
                max(max(firstLength,
                    secondLength),
                    thirdLength)
                        <= 31
            )

            val firstEscape = (1 shl firstLength) - 1
            val secondEscape = (1 shl secondLength) - 1
            // Makes sure the largest possible sum does not overflow.
            Checks.checkedAdd(Checks.checkedAdd(firstEscape, secondEscape), 1 shl thirdLength)
            // A reader with fewer bits than the first field reads nothing and returns -1.
            if (this.bitsLeft() >= firstLength) {
                var value = this.readBits(firstLength)
                // Only an all-ones first field pulls in the second field; any other value is
                // returned as it is.
                if (value == firstEscape) {
                    if (this.bitsLeft() < secondLength) {
                        return -1
                    }
                    val second = this.readBits(secondLength)
                    value += second
                    if (second == secondEscape) {
                        if (this.bitsLeft() < thirdLength) {
                            return -1
                        }
                        // Example with lengths 5, 8 and 16: reading 31, then 255, then 7 gives 31
                        // + 255 + 7 = 293, while reading 31 then 10 returns 41.
                        return this.readBits(thirdLength) + value
                    }
                }
                return value
            }
            return -1
        }

        /** Returns the input URI with CMCD query parameters stripped out, if they are present.  */
        @JvmStatic
        fun stripCmcdParams(uri: Uri): Uri {
            // URIs without a CMCD parameter come back as the same object, with nothing rebuilt.
            if (uri.getQueryParameter("CMCD") == null) {
                return uri
            }

            val uriBuilder = uri.buildUpon()
            // The whole query is cleared and rebuilt, because the builder cannot drop a single
            // parameter.
            uriBuilder.clearQuery()
            // Each name's values are appended together, so "a=1&CMCD=x&b=3&a=2" becomes
            // "a=1&a=2&b=3": repeats are kept, but interleaved names end up grouped by name.
            for (paramName in uri.queryParameterNames) {
                if (paramName != "CMCD") {
                    for (value in uri.getQueryParameters(paramName)) {
                        uriBuilder.appendQueryParameter(paramName, value)
                    }
                }
            }
            return uriBuilder.build()
        }

        /** Skips two fixed fields followed by two fields that are present only when their flag is set.  */
        @JvmStatic
        fun NalBitReader.SkipHrdFlags() {
            // Always consumes the 3 and 8 fixed bits and the two flags, so the call uses between
            // 13 and 24 bits depending on the flags.
            this.skipBits(3)
            this.skipBits(8)
            val firstPresent = this.readBit()
            val secondPresent = this.readBit()
            // Both flags are read before either optional field, so the 5-bit field, when present,
            // comes right after the second flag.
            if (firstPresent) {
                this.skipBits(5)
            }
            if (secondPresent) {
                this.skipBits(6)
            }
        }



        /** Skips scaling_list_data()  */
        @JvmStatic
        fun NalBitReader.skipScalingList() {
            // The 2-bit type picks the layout: 0 skips 6 bits, 1 skips fixed 7-bit entries, 2
            // parses each entry, and 3 reads nothing more.
            val scalingListModelSerializationType: Int = this.readBits(2);
            if (scalingListModelSerializationType == 0) {
                this.skipBits(6);
            } else {
                // readEscapedValue returns -1 when bits run out, so the count becomes 0 and
                // nothing is skipped; a read of 3 gives 4 entries.
                val nextCoefValue: Int = readEscapedValue(5, 8, 16) + 1;
                when (scalingListModelSerializationType) {
                    1 -> {
                        // Example: 4 entries skip 28 bits.
                        this.skipBits(7 * nextCoefValue)
                    }

                    2 -> {
                        var length1: Int
                        var length2: Int
                        var length3: Int
                        val hasDeltaFlag = this.readBit()
                        // The flag chooses field widths for every entry: set gives a multiplier of
                        // 1 and widths 7 and 8, clear gives a multiplier of 5 and widths 5 and 6.
                        if (hasDeltaFlag) {
                            length1 = 1;
                            length2 = 7;
                            length3 = 8;
                        } else {
                            length1 = 5;
                            length2 = 5;
                            length3 = 6;
                        }
                        var i = 0
                        // The counter can move by two in one pass, so the loop ends once it
                        // reaches or passes the count.
                        while (i < nextCoefValue) {
                            var delta: Int
                            if (this.readBit()) {
                                this.skipBits(7);
                                delta = 0;
                            } else {
                                // The && short-circuits, so the length2 field is read only when
                                // the 2-bit value is 3, and this keeps the bit position right;
                                // since the multiplier is 1 or 5, the test is just whether that
                                // field is nonzero.
                                if (this.readBits(2) == 3 && this.readBits(length2) * length1 != 0) {
                                    this.readExpGolombCode()
                                }
                                // Example without the delta flag: a raw 6-bit value of 4 gives a
                                // delta of 20, which is neither 0 nor 180, so one more Exp-Golomb
                                // code is read.
                                delta = this.readBits(length3) * length1;
                                if (delta != 0 && delta != 180) {
                                    this.readExpGolombCode()
                                }
                                this.readExpGolombCode()
                            }
                            // A set flag here makes the next entry be skipped as well.
                            if (delta != 0 && delta != 180 && this.readBit()) {
                                i++
                            }
                            i++
                        }
                    }

                    else -> {}
                }
            }
        }

        /**
         * Runs [function] with [result] as receiver and [res] as completion, returning the final
         * state of [res] or [COROUTINE_SUSPENDED] if it has not completed yet.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T> executeSuspending(
           res: ScopedCoroutine<T>,
           result: ScopedCoroutine<T>,
           function: suspend ScopedCoroutine<T>.() -> T
        ): Any? {
            // A suspend lambda with a receiver can be called directly as a two-argument function
            // taking the receiver and a continuation, so this starts it without creating a new
            // coroutine.
            val outcome: Any? = try {
                (function as (ScopedCoroutine<T>, Continuation<T>) -> Any?)(result, res)
            } catch (e: Throwable) {
                // A synchronous throw becomes a failed state, so it goes through completeOnce like
                // any other outcome rather than escaping straight away.
                CompletedFailure(false, e)
            }
            val suspended = COROUTINE_SUSPENDED
            if (outcome === suspended) {
                return suspended
            }
            // completeOnce on res decides the final state; the checks below translate that state
            // back into a return value, a suspension marker or a throw.
            val state = res.completeOnce(outcome)
            // When the job is still waiting for children, the caller sees a suspension, just as if
            // the lambda itself had suspended.
            if (state === JobStates.WAITING_CHILDREN) {
                return suspended
            }
            // A failure, whether thrown by the lambda or recorded by completeOnce, is rethrown
            // with its original cause.
            if (state is CompletedFailure) {
                throw state.cause
            }
            return JobStates.unboxState(state)
        }
        /** Writes the events of the groups selected by `options` to `metadataOutput`.  */
        @JvmStatic
        fun emitRange(
            data: EventTimeline, options: OutputOptions, metadataOutput: Consumer
        ) {
            val startTimeUs = options.startTimeUs
            var startIndex: Int
            // -9223372036854775807 marks an unset start time.
            if (startTimeUs == -9223372036854775807L) {
                startIndex = 0
            } else {
                // No later event gives -1, which is mapped to the event count, so the main loop
                // below emits nothing.
                startIndex = data.getNextEventIndex(startTimeUs)
                if (startIndex == -1) {
                    startIndex = data.getEventCount()
                }
                // A group that starts exactly at the start time is stepped back onto, so it is
                // emitted whole rather than skipped.
                if (startIndex > 0 && data.getEventTime(startIndex - 1) == startTimeUs) {
                    startIndex--
                }
            }
            var emittedPartialGroup = false
            // With a start time between two group starts, the events active at that time are
            // emitted first, cut so they run from the start time to the next group start.
            if (startTimeUs != -9223372036854775807L && startIndex < data.getEventCount()) {
                val events = data.getEvents(startTimeUs)
                val nextEventTimeUs = data.getEventTime(startIndex)
                if (!events.isEmpty()) {
                    // Example: groups at 0, 10 and 20 with a start of 15; if getNextEventIndex
                    // gives 2 and events exist at 15, this emits [15, 20) and marks a partial
                    // group.
                    val partialStartUs = options.startTimeUs
                    if (partialStartUs < nextEventTimeUs) {
                        metadataOutput.accept(
                            TimedEvents(partialStartUs, nextEventTimeUs - partialStartUs, events)
                        )
                        emittedPartialGroup = true
                    }
                }
            }

            val numGroups = data.getEventCount()
            // Groups from the start index to the end go to emitGroup, which also checks that each
            // group has events and a positive duration.
            for (groupIndex in startIndex..<numGroups) {
                emitGroup(data, groupIndex, metadataOutput)
            }

            // outputAll wraps around, emitting the groups before the start so the whole timeline
            // is covered.
            if (options.outputAll) {
                var endIndex = startIndex
                if (emittedPartialGroup) {
                    // The group that was cut belongs just before startIndex; it is left out of the
                    // loop and its earlier part is emitted separately below.
                    endIndex = (startIndex - 1)
                }
                for (groupIndex in 0..<endIndex) {
                    emitGroup(data, groupIndex, metadataOutput)
                }
                // In the example this emits group 0 whole, then group 1 from 10 with duration 15 -
                // 10 = 5, completing the part that was cut off before.
                if (emittedPartialGroup) {
                    val events = data.getEvents(startTimeUs)
                    val groupStartUs = data.getEventTime(endIndex)
                    val durationUs = startTimeUs - data.getEventTime(endIndex)
                    metadataOutput.accept(
                        TimedEvents(
                            groupStartUs,
                            durationUs,
                            events
                        )
                    )
                }
            }
        }



        /**
         * Returns the one-based value for the given zero-based index, or 1 if the index is out of range.
         */
        @JvmStatic
        fun oneBasedValueOf(number: Int): Int {
            // Indexes 0 to 5 map to 1 to 6; any other index, such as -1 or 7, falls through to 1.
            val values = intArrayOf(1, 2, 3, 4, 5, 6)
            for (value in values) {
                if (value - 1 == number) {
                    return value
                }
            }
            return 1
        }

        /** Converts from the 'srgb' colorspace to the 'linear' colorspace.  */
        @JvmStatic
        fun srgbToLinear(component: Float): Float {
            // Below the threshold the curve is linear; example 0.5 takes the power branch, (0.555
            // / 1.055)^2.4 ≈ 0.214.
            if (component <= 0.04045f) {
                return component / 12.92f
            } else {
                return Math.pow(((component + 0.055f) / 1.055f).toDouble(), 2.4f.toDouble()).toFloat()
            }
        }

        /** Converts from the 'linear' colorspace to the 'srgb' colorspace.  */
        @JvmStatic
        fun linearToSrgb(component: Float): Float {
            // Inverse of srgbToLinear: 0.214 goes back to about 0.5, and inputs at or below the
            // threshold are scaled linearly.
            if (component <= 0.0031308f) {
                return component * 12.92f
            } else {
                return (Math.pow(component.toDouble(), (1f / 2.4f).toDouble()) * 1.055f.toDouble()
                        - 0.055f.toDouble()).toFloat()
            }
        }

        /**
         * Runs [action] for this file, wrapping I/O errors other than [StorageIOException]
         * together with this file.
         *
         * @return Result of the action
         */
        @JvmStatic
        suspend fun <R> File.readFile(
            action: suspend () -> R,
        ): R {
            try {
                // Only IOException is handled; other exceptions, and cancellation, pass through
                // unchanged.
                return action()
            } catch (e: IOException) {
                // A StorageIOException is rethrown as it is; every other I/O error is replaced by
                // the result of FileErrors.wrap for this file.
                if (e !is StorageIOException) {
                    throw if (exists()) {
                        if (isFile) {
                            if (canRead()) {
                                if (canWrite()) FileErrors.wrap(this, e) else FileErrors.wrap(this, e)
                            } else {
                                if (canWrite()) FileErrors.wrap(this, e) else FileErrors.wrap(this, e)
                            }
                        } else {
                            if (canRead()) {
                                if (canWrite()) FileErrors.wrap(this, e) else FileErrors.wrap(this, e)
                            } else {
                                if (canWrite()) FileErrors.wrap(this, e) else FileErrors.wrap(this, e)
                            }
                        }
                    } else {
                        FileErrors.wrap(this, e)
                    }
                }
                throw e
            }
        }

        /**
         * Appends string generated from the `value` according to `transform` function if any
         * or toString otherwise.
         */
        @JvmStatic
        fun appendTo(`this`: StringBuilder, value: Any?, transform: ((Any?) -> CharSequence)?) {
            // A non-null transform takes priority, even for values that are already text.
            if (transform != null) {
                `this`.append(transform(value));
            }
            else if (value == null || value is CharSequence) {
                // A null value goes through append(CharSequence), which appends the text "null".
                `this`.append(value as CharSequence?);
            }
            else if (value is Char) {
                // Char uses the char overload, so one character is appended, not its numeric code.
                `this`.append(value);
            }
            else {
                `this`.append(value.toString());
            }
        }

        /**
         * Awaits for completion of the task without blocking a thread.
         *
         * If the task is already complete, its result is returned or its failure is thrown right away.
         */
        @JvmStatic
        suspend fun <T> Task<T>.await(): T {
            // A task that is already complete is handled without suspending: its exception is
            // thrown first, then a cancellation, otherwise its result is returned.
            if (isComplete) {
                exception?.let { throw it }
                if (isCanceled) {
                    throw CancellationException("Task $this was cancelled normally.")
                }
                return result
            }
            // The listener runs through DirectExecutor and resumes the continuation once, choosing
            // failure, cancellation or result in the same order as the complete-task path.
            return suspendCancellableCoroutine { continuation ->
                addOnCompleteListener(DirectExecutor) { completed ->
                    val failure = completed.exception
                    if (failure != null) {
                        continuation.resumeWithException(failure)
                    } else if (completed.isCanceled) {
                        // A cancelled task cancels the awaiting coroutine, so the caller gets a
                        // CancellationException.
                        continuation.cancel()
                    } else {
                        continuation.resume(completed.result)
                    }
                }
            }
        }

        /**
         * Checks that [startIndex] and [endIndex] are in the range of [0..size] and that
         * [startIndex] is not greater than [endIndex].
         */
        @JvmStatic
        fun checkRangeIndexes(startIndex: Int, endIndex: Int, size: Int) {
            // Bounds are checked first, so start -1, end 9, size 4 reports
            // IndexOutOfBoundsException even though start is also below end.
            if (startIndex < 0 || endIndex > size) {
                throw IndexOutOfBoundsException("startIndex: $startIndex, endIndex: $endIndex, size: $size")
            }
            // Example: start 3, end 2, size 4 passes the bounds test and fails here with
            // IllegalArgumentException.
            if (startIndex > endIndex) {
                throw IllegalArgumentException("startIndex: $startIndex > endIndex: $endIndex")
            }
        }

        /**
         * Throws NullPointerException carrying the given message when the value is null, and does
         * nothing otherwise.
         */
        @JvmStatic
        fun checkNotNull(value: Any?, message: String) {
            if (value == null) {
                throw NullPointerException(message)
            }
        }

        /**
         * Checks that [fromIndex] and [toIndex] are in the range of [0..size] and throws
         * an [IndexOutOfBoundsException] if that's not the case.
         */
        @JvmStatic
        fun checkFromToIndexes(fromIndex: Int, toIndex: Int, size: Int) {
            // Same rules and exception types as checkRangeIndexes, only with the from/to wording
            // in the messages.
            if (fromIndex < 0 || toIndex > size) {
                throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
            }
            if (fromIndex > toIndex) {
                throw IllegalArgumentException("fromIndex: $fromIndex > toIndex: $toIndex")
            }
        }

        /**
         * Concatenates the given arrays into a single array.
         */
        @JvmStatic
        fun concatLongArrays(vararg arrays: LongArray): LongArray {
            // Summing in a Long lets a total above Int.MAX_VALUE be noticed instead of wrapping
            // silently.
            var totalLength: Long = 0
            for (array in arrays) {
                totalLength += array.size.toLong()
            }
            // toInt truncates, so comparing it back with the Long total is the check that the
            // count fits in an Int.
            val length = totalLength.toInt()
            Checks.checkArgument(
                totalLength,
                "the total number of elements (%s) in the arrays must fit in an int",
                totalLength == length.toLong()
            )
            val result = LongArray(length)
            var offset = 0
            for (array in arrays) {
                // Each array is copied right after the one before; sizes 2 and 3 go to offsets 0
                // and 2 of a 5-element result, and no arrays give an empty array.
                System.arraycopy(array, 0, result, offset, array.size)
                offset += array.size
            }
            return result
        }

        /**
         * Blends [startColor] towards [endColor] by [fraction], interpolating the color channels
         * in linear color space.
         */
        @JvmStatic
        fun interpolateColor(startColor: Int, fraction: Float, endColor: Int): Int {
            // Equal colors and fractions at or below 0 return the start color unchanged, and
            // fractions at or above 1 return the end color, so no channel math runs.
            if (startColor == endColor || fraction <= 0.0f) {
                return startColor
            }
            if (fraction >= 1.0f) {
                return endColor
            }
            // Masking with 0xff after the shift drops the sign bits that shr copies in when the
            // alpha byte is 0x80 or more.
            val startAlpha = ((startColor shr 24) and 0xff) / 255.0f
            val startRed = srgbToLinear(((startColor shr 16) and 0xff) / 255.0f)
            val startGreen = srgbToLinear(((startColor shr 8) and 0xff) / 255.0f)
            val startBlue = srgbToLinear((startColor and 0xff) / 255.0f)
            val endRed = srgbToLinear(((endColor shr 16) and 0xff) / 255.0f)
            val endGreen = srgbToLinear(((endColor shr 8) and 0xff) / 255.0f)
            val endBlue = srgbToLinear((endColor and 0xff) / 255.0f)
            // Alpha is blended as it is, while the RGB channels are blended after conversion to
            // linear space, which keeps midpoints from looking too dark.
            val alpha = Interpolation.blend(((endColor shr 24) and 0xff) / 255.0f, startAlpha, fraction, startAlpha)
            val red = Interpolation.blend(endRed, startRed, fraction, startRed)
            val green = Interpolation.blend(endGreen, startGreen, fraction, startGreen)
            val blue = Interpolation.blend(endBlue, startBlue, fraction, startBlue)
            val redOut = linearToSrgb(red) * 255.0f
            val greenOut = linearToSrgb(green) * 255.0f
            val blueOut = linearToSrgb(blue) * 255.0f
            // Each channel is rounded to 0..255 and packed back as ARGB, with alpha in bits 24 to
            // 31.
            val alphaBits = Math.round(alpha * 255.0f) shl 24
            val colorBits = (Math.round(redOut) shl 16) or alphaBits or (Math.round(greenOut) shl 8)
            return Math.round(blueOut) or colorBits
        }

        /**
         * Returns `true` if the default display reports Dolby Vision among its supported HDR types.
         */
        @JvmStatic
        fun Context.supportsDolbyVision(): Boolean {
            // A missing display service or display gives false rather than an exception.
            val displayManager = getSystemService(Context.DISPLAY_SERVICE) as DisplayManager?;
            // Display id 0 is the default display, so secondary displays are never checked.
            val display = displayManager?.getDisplay(0);
            if (display == null || !display.isHdr) {
                return false;
            }
            val hdrCapabilities = display.getHdrCapabilities();
            for (hdrType in hdrCapabilities.supportedHdrTypes) {
                if (hdrType == Display.HdrCapabilities.HDR_TYPE_DOLBY_VISION) {
                    return true;
                }
            }
            return false;
        }

        @JvmStatic
        fun Context.getDialogFixedWidth(): Int {
            val metrics = resources.displayMetrics;
            // Width less than height counts as portrait; a square screen counts as landscape.
            val isPortrait = metrics.widthPixels < metrics.heightPixels;
            val tv = TypedValue()
            // Portrait reads the minor fixed width and landscape the major one, resolving any
            // resource reference.
            this.getResources().getValue(if (isPortrait)  R.dimen.mr_dialog_fixed_width_minor else R.dimen.mr_dialog_fixed_width_major, tv, true);
            // A dimension becomes pixels, and a fraction is applied to the screen width, so 0.8 on
            // a 1000-pixel-wide screen gives 800.
            return if (tv.type == TypedValue.TYPE_DIMENSION) {
                tv.getDimension(metrics)
            } else if (tv.type == TypedValue.TYPE_FRACTION) {
                tv.getFraction(metrics.widthPixels.toFloat(), metrics.widthPixels.toFloat())
            } else {
                // Any other value type returns WRAP_CONTENT (-2) straight away, which callers must
                // treat as a layout flag, not a width.
                return ViewGroup.LayoutParams.WRAP_CONTENT
            }.toInt()
        }
    }

    /**
     * Either path ends in a Task chained through b0_2 together with the continuation whose owner
     * is set to this instance.
     */
    fun runWithRecaptcha(auth: FirebaseAuth, value: String, action: RecaptchaAction): Task<*> {
        val continuation = RecaptchaContinuation(9)
        continuation.owner = this
        // The field k of auth is read under auth's own lock.
        val manager = synchronized(auth) {
            auth.k
        }
        // With k null, or the check below false, the code falls through to the path built from
        // createTask(null).
        if (manager != null) {
            // Goes through the reCAPTCHA verification first when it is enabled for the email/password provider.
            val enabled = synchronized(manager.b) {
                val config = manager.d as zzahs?
                config != null && config.zzc("EMAIL_PASSWORD_PROVIDER")
            }
            if (enabled) {
                val task = manager.u(value, false, action)
                val next = b0_2(value, manager, action, continuation, 25)
                return task.continueWithTask(continuation).continueWithTask(next)
            }
        }
        // Without verification, the chain starts from the subclass's createTask(null), and the
        // b0_2 step is given the action, auth, value and continuation through its fields.
        val task = createTask(null)
        val next = b0_2(24, false)
        next.c = action
        next.d = auth
        next.b = value
        next.e = continuation
        return task.continueWithTask(next)
    }

    /**
     * The abstract members from here on are implemented by subclasses and are not called by the
     * shown code of this class, except createTask.
     */
    abstract fun acceptsValue(value: Float): Boolean

    abstract fun acceptsClass(type: Class<*>): Boolean

    abstract fun acceptsView(view: View): Boolean

    abstract fun acceptsValues(first: Float, second: Float): Boolean

    abstract fun acceptsViewValue(view: View, value: Float): Boolean

    abstract fun setMargin(params: ViewGroup.MarginLayoutParams, margin: Int)

    abstract fun setMargins(params: ViewGroup.MarginLayoutParams, first: Int, second: Int)

    /**
     * Called by runWithRecaptcha with null to supply the first task of the chain when verification
     * is not used.
     */
    abstract fun createTask(value: String?): Task<Any?>

    abstract fun getMargin(params: ViewGroup.MarginLayoutParams): Int

    abstract fun getOffsetFor(position: Int): Float

    abstract fun findAccessor(type: Class<*>, field: Field): Method

    abstract fun findConstructor(type: Class<*>): Constructor<*>

    abstract fun getOppositeMargin(params: ViewGroup.MarginLayoutParams): Int

    abstract fun getStartPosition(): Int

    abstract fun getEndPosition(): Int

    abstract fun getMinPosition(): Int

    abstract fun getMaxPosition(): Int

    abstract fun getViewPosition(view: View): Int

    abstract fun getParentPosition(parent: CoordinatorLayout): Int

    abstract fun getComponentNames(type: Class<*>): Array<String>

    abstract fun getEdgePosition(): Int
}
