/*
 * Static helpers for avatars, search labels, dates, parcels, media-session token bundles, ranges
 * and argument checks, plus three abstract view-layout methods that subclasses implement. Most
 * helpers are independent and keep no state. The reflection Method fields and traceTagApp are
 * mutable static fields that start null or zero, and this code only declares them. Parcel and
 * bundle helpers come in matching pairs that must use the same keys and write order.
 */
package app.util3

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.os.Trace
import android.os.UserManager
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.ViewPropertyAnimator
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.versionedparcelable.ParcelImpl
import androidx.versionedparcelable.VersionedParcelable
import com.bumptech.glide.Glide
import com.pelrolia.quarante2tv.R
import com.pelrolia.quarante2tv.ui.common.PhotoFallbackListener
import com.pelrolia.quarante2tv.ui.search.SearchFilter
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Executor
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart

abstract class AvatarLoader {

    abstract fun animateAlpha(view: View, visibility: Int): ViewPropertyAnimator
    abstract fun getSpacing(): Int
    abstract fun calculateMargin(view: View, displayParams: ViewGroup.MarginLayoutParams): Int

    companion object {

        /**
         * Strings of 127 chars or fewer come back unchanged; a 200-char string is cut to its first
         * 127.
         */
        @JvmStatic
        fun truncateTo127(str: String): String =
            if (str.length <= 127) str else str.substring(0, 127)

        @JvmField
        var traceTagApp: Long = 0

        @JvmField
        var isTagEnabledMethod: java.lang.reflect.Method? = null

        @JvmField
        var traceBeginMethod: java.lang.reflect.Method? = null

        @JvmField
        var traceEndMethod: java.lang.reflect.Method? = null

        @JvmStatic
        fun getInitials(name: String?): String {
            // Null, empty or whitespace-only names yield "?".
            if (name.isNullOrBlank()) return "?"
            // Trimming first avoids an empty leading word; "  jean   paul " splits to ["jean",
            // "paul"].
            val words = name.trim().split("\\s+".toRegex())
            val sb = StringBuilder()
            for (word in words) {
                if (word.isNotEmpty()) {
                    // Takes each word's first code point and stops once the builder holds two
                    // chars, so "jean paul marie" gives "jp", then "JP" after uppercasing. A
                    // supplementary character takes two chars and fills the limit alone.
                    sb.appendCodePoint(word.codePointAt(0))
                    if (sb.length >= 2) break
                }
            }
            return sb.toString().uppercase(java.util.Locale.FRENCH)
        }

        @JvmStatic
        fun bindAvatar(
            ivAvatar: ImageView,
            tvInitials: TextView,
            fallbackInitials: String?,
            photoUrl: String?
        ) {
            // Always set the initials as default fallback
            tvInitials.text = getInitials(fallbackInitials)
            tvInitials.visibility = View.VISIBLE

            if (photoUrl.isNullOrBlank()) {
                // Show only initials
                Glide.with(ivAvatar).clear(ivAvatar)
                ivAvatar.visibility = View.GONE
                return
            }

            // Show photo, fallback to initials on error
            ivAvatar.visibility = View.VISIBLE

            // This method never hides the initials itself; both views are handed to the listener,
            // and the photo is circle-cropped.
            Glide.with(ivAvatar)
                .load(photoUrl)
                .circleCrop()
                .listener(PhotoFallbackListener(ivAvatar, tvInitials))
                .into(ivAvatar)
        }

        @JvmStatic
        fun logReflectionError(tag: String, exception: Exception) {
            // For reflective calls, the real failure is the cause. A RuntimeException cause is
            // rethrown as is, and any other cause, including an Error or null, is wrapped. All
            // other exceptions are only logged at verbose level, and the method returns normally.
            if (exception is java.lang.reflect.InvocationTargetException) {
                val cause = exception.cause
                if (cause is RuntimeException) {
                    throw cause
                }
                throw RuntimeException(cause)
            }
            android.util.Log.v("Trace", "Unable to call $tag via reflection", exception)
        }

        @JvmStatic
        fun hasNullValueForKey(bundle: Bundle, key: String): Boolean {
            // Bundle.get returns null both for a missing key and for a key stored as null;
            // containsKey tells them apart.
            return bundle.containsKey(key) && bundle.get(key) == null
        }

        @JvmStatic
        fun getSessionToken(message: Bundle): VersionedParcelable? {
            try {
                @Suppress("DEPRECATION")
                val tokenBundle: Bundle? =
                    message.getParcelable<Bundle>("android.support.v4.media.session.SESSION_TOKEN2")

                if (tokenBundle != null) {
                    // The inner bundle needs this class loader to unparcel the ParcelImpl stored
                    // under "a".
                    tokenBundle.setClassLoader(AvatarLoader::class.java.classLoader)

                    @Suppress("DEPRECATION")
                    val token = tokenBundle.getParcelable<Parcelable>("a")
                    // A null or wrong-typed entry throws here, and the catch below turns that into
                    // a null result, as it does for any RuntimeException.
                    if (token !is ParcelImpl) throw IllegalArgumentException("Invalid parcel")
                    return token.getVersionedParcel<VersionedParcelable>()
                }
            } catch (e: RuntimeException) {
            }
            return null
        }

        @JvmStatic
        fun putSessionToken(message: Bundle, token: VersionedParcelable?) {
            // A null token leaves the message untouched. The keys mirror getSessionToken so the
            // token can be read back.
            if (token == null) return
            val b = Bundle()
            b.putParcelable("a", ParcelImpl(token))
            message.putParcelable("android.support.v4.media.session.SESSION_TOKEN2", b)
        }

        @JvmStatic
        fun getSearchSortLabel(context: Context, sort: String?): String = when (sort) {
            "recent" -> context.getString(R.string.search_sort_recent)
            "oldest" -> context.getString(R.string.search_sort_oldest)
            "views" -> context.getString(R.string.search_sort_views)
            "likes" -> context.getString(R.string.search_sort_likes)
            else -> context.getString(R.string.search_sort_relevance)
        }

        @JvmStatic
        fun getSearchScopeLabel(context: Context, label: String): String = when (label) {
            "title" -> context.getString(R.string.search_scope_title)
            "category" -> context.getString(R.string.search_scope_category)
            "team" -> context.getString(R.string.search_scope_team)
            "description" -> context.getString(R.string.search_scope_description)
            else -> context.getString(R.string.search_scope_date)
        }

        @JvmStatic
        fun getPeriodChipLabel(context: Context, filters: SearchFilter): String =
            when {
                // A bound counts as set only when positive. customFrom=ts with customTo=0 picks
                // the "since" chip.
                filters.customFrom > 0 && filters.customTo > 0 -> context.getString(
                    R.string.search_chip_range,
                    formatDate(filters.customFrom),
                    formatDate(filters.customTo)
                )
                filters.customFrom > 0 -> context.getString(
                    R.string.search_chip_since,
                    formatDate(filters.customFrom)
                )
                filters.customTo > 0 -> context.getString(
                    R.string.search_chip_until,
                    formatDate(filters.customTo)
                )
                else -> context.getString(R.string.search_period_custom)
            }

        @JvmStatic
        fun formatDate(timestamp: Long): String {
            // A new formatter is built per call because SimpleDateFormat is not thread-safe.
            val sdf = SimpleDateFormat("d MMM yyyy", Locale.FRENCH)
            // UTC keeps the printed day from shifting with the device time zone. Timestamp 0
            // prints as 1 January 1970 in French abbreviated form.
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            return sdf.format(timestamp)
        }

        @JvmStatic
        fun toIntRange(start: Int, endExclusive: Int): IntRange {
            // endExclusive - 1 would overflow at Int.MIN_VALUE, so that case returns an empty
            // range. Otherwise (3, 7) gives 3..6 and (5, 5) gives the empty 5..4.
            if (endExclusive <= Int.MIN_VALUE) return IntRange.EMPTY
            return start..(endExclusive - 1)
        }

        @JvmStatic
        fun lastElement(graph: NavGraph): NavDestination {
            // Follows startDestinationId into nested graphs until a non-graph destination is
            // reached. If a lookup returns null, the sequence ends and the last graph visited is
            // returned.
            return generateSequence<NavDestination>(graph) {
                if (it is NavGraph) it.findNode(it.startDestinationId) else null
            }.last()
        }

        @JvmStatic
        fun colorToRgbaString(color:Int): String {
            val r = Color.red(color)
            val g = Color.green(color)
            val b = Color.blue(color)
            // Alpha is scaled to 0..1, and Locale.US forces a dot decimal separator. 0x80FF0000
            // gives "rgba(255,0,0,0.502)".
            val a = Color.alpha(color) / 255.0
            return String.format(Locale.US, "rgba(%d,%d,%d,%.3f)", r, g, b, a)
        }

        @JvmStatic
        fun withStep(range: IntRange, step: Int): IntProgression {
            if (step <= 0) throw IllegalArgumentException("Step must be positive, was: $step.")
            val first = range.first
            val last = range.last
            if (range.step <= 0) {
                return IntProgression.fromClosedRange(first, last, -step)
            }
            // fromClosedRange snaps last to a reachable value: 1..9 with step 3 yields 1, 4, 7.
            return IntProgression.fromClosedRange(first, last, step)
        }

        @JvmStatic
        fun writeNullableParcelable(dest: Parcel, value: Parcelable?) {
            // The 1/0 flag precedes the payload so readNullableParcelable knows whether to call
            // the creator. Both sides must use the same order.
            if (value != null) {
                dest.writeInt(1)
                value.writeToParcel(dest, 1)
            } else {
                dest.writeInt(0)
            }
        }

        @JvmStatic
        fun readNullableParcelable(source: Parcel, creator: Parcelable.Creator<*>): Any? {
            val hasValue = source.readInt()
            // Any nonzero flag means a value follows.
            return if (hasValue != 0) creator.createFromParcel(source) else null
        }

        @JvmStatic
        fun requireNonNegative(value: Int) {
            if (value < 0) throw IllegalArgumentException()
        }

        @JvmStatic
        fun equalsNullable(a: Any?, b: Any?): Boolean {
            // Identity covers both-null and same-object cases. A null a with a non-null b is
            // false; otherwise a.equals decides.
            return a === b || (a != null && a.equals(b))
        }

        @JvmStatic
        fun require(message: String, condition: Boolean) {
            if (!condition) throw IllegalArgumentException(message)
        }

        @JvmStatic
        fun coerceIn(value: Long, minimumValue: Long, maximumValue: Long): Long {
            // Equal bounds are allowed and return that bound. coerceIn(15, 0, 10) returns 10.
            if (minimumValue > maximumValue) {
                throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
            }
            return when {
                value < minimumValue -> minimumValue
                value > maximumValue -> maximumValue
                else -> value
            }
        }


        @JvmStatic
        fun requireNotNullWithMessage(value: Any?, message: String) {
            if (value == null) throw NullPointerException(message)
        }

        @JvmStatic
        fun collectionToString(
            array: Array<out Any?>,
            offset: Int,
            length: Int,
            thisCollection: Collection<*>
        ): String {
            // The capacity is only an initial estimate: two brackets plus three chars per element.
            val sb = StringBuilder(2 + (length * 3))
            sb.append('[')
            for (i in 0 until length) {
                if (i > 0) {
                    sb.append(", ")
                }
                val e = array[offset + i]
                // Printing the collection itself as a placeholder avoids endless recursion on
                // self-reference. A zero length gives "[]".
                if (e === thisCollection) sb.append("(this Collection)") else sb.append(e)
            }
            sb.append(']')
            return sb.toString()
        }

        @JvmStatic
        fun fillNulls(array: Array<Any?>, fromIndex: Int, toIndex: Int) {
            // Clears the half-open range [fromIndex, toIndex); equal indices clear nothing.
            for (i in fromIndex until toIndex) {
                array[i] = null
            }
        }

        @JvmStatic
        fun isFinite(value: Double): Boolean {
            // getExponent returns 1024 for NaN and infinities, and at most 1023 for every finite
            // value, including zero and subnormals.
            return Math.getExponent(value) <= 1023
        }
    }
}
