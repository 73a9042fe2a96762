/*
 * Keeps the signed-in user's profile in step with the server through ApiService calls, each
 * enqueued with a callback object that is given this repository and, for edits, an error string
 * id. storeProfile saves an account to SessionStore and then posts ProfileUpdated on the event
 * bus. Avatar uploads run on a single background thread: the image is read, downsampled, turned
 * upright from its EXIF orientation and JPEG-compressed, then sent as a multipart part. The
 * companion accessors let Java callbacks in this package reach storeProfile and the application
 * context.
 */
package com.pelrolia.quarante2tv.data.auth

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.pelrolia.quarante2tv.R
import com.pelrolia.quarante2tv.data.remote.ApiService
import com.pelrolia.quarante2tv.model.UserAccount
import com.pelrolia.quarante2tv.ui.account.BioSaveCallback
import com.pelrolia.quarante2tv.ui.account.NameSaveCallback
import com.pelrolia.quarante2tv.ui.account.ResultMessageCallback
import events.EventBus
import events.ProfileUpdated
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.concurrent.Executors
import kotlin.math.max
import kotlin.math.min
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import ports.SessionRepository

internal class ProfileRepository(
    context: Context,
    private val api: ApiService,
    private val session: SessionRepository,
    private val events: EventBus
) {
    /**
     * Avatar work runs off the main thread, so UI callbacks are posted through this handler.
     */
    private val main = Handler(Looper.getMainLooper())
    /**
     * One worker thread, so avatar jobs run one at a time in the order they are submitted.
     */
    private val imageWork = Executors.newSingleThreadExecutor()
    private val app = context.applicationContext

    fun refreshProfile() {
        // Without a session, no request is made and nothing changes.
        if (!SessionStore.isLoggedIn) return
        api.me().enqueue(ProfileFetchCallback(this))
    }

    fun storeProfile(account: UserAccount) {
        SessionStore.saveUser(account)
        events.post(ProfileUpdated(account))
    }

    fun updateDisplayName(displayName: String, callback: NameSaveCallback) {
        // Leading and trailing spaces are trimmed before sending; the bio is trimmed the same way.
        api.updateProfile(displayName.trim())
            .enqueue(ProfileUpdateCallback(this, callback, R.string.account_error_name))
    }

    fun deleteAvatar(callback: ResultMessageCallback) {
        api.removeAvatar()
            .enqueue(ProfileUpdateCallback(this, callback, R.string.account_error_avatar))
    }

    fun uploadAvatarAsync(uri: Uri, callback: ResultMessageCallback) {
        imageWork.execute {
            val imageBytes = readAvatarBytes(uri)
            // Null covers an unopenable stream, an undecodable image, and any caught exception or
            // out-of-memory error.
            if (imageBytes == null) {
                main.post { callback.showMessage(app.getString(R.string.account_error_avatar)) }
                return@execute
            }
            val mediaType = try {
                "image/jpeg".toMediaTypeOrNull()
            } catch (_: IllegalArgumentException) {
                null
            }
            val requestBody = imageBytes.toRequestBody(
                mediaType,
                0,
                imageBytes.size
            )
            val body = MultipartBody.Part.createFormData(
                "avatar",
                "avatar.jpg",
                requestBody
            )
            // Enqueued from the worker thread; the call itself runs asynchronously.
            api.updateAvatar(body)
                .enqueue(ProfileUpdateCallback(this, callback, R.string.account_error_avatar))
        }
    }

    fun updateBio(text: String, callback: BioSaveCallback) {
        api.updateBio(text.trim())
            .enqueue(ProfileUpdateCallback(this, callback, R.string.account_error_bio))
    }

    /**
     * Turns every read, decode or memory failure into null after logging, so the caller shows a
     * single error message.
     */
    private fun readAvatarBytes(uri: Uri): ByteArray? {
        return try {
            decodeAvatarBytes(uri)
        } catch (e: IOException) {
            Log.w(TAG, "Lecture de l'avatar impossible", e)
            null
        } catch (e: RuntimeException) {
            Log.w(TAG, "Lecture de l'avatar impossible", e)
            null
        } catch (e: OutOfMemoryError) {
            Log.w(TAG, "Lecture de l'avatar impossible", e)
            null
        }
    }

    @Throws(IOException::class)
    private fun decodeAvatarBytes(uri: Uri): ByteArray? {
        // The first pass reads only the dimensions, not pixels; each pass opens a new stream
        // because decoding consumes it.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        val boundsInput = app.contentResolver.openInputStream(uri) ?: return null
        boundsInput.use { input ->
            BitmapFactory.decodeStream(input, null, bounds)
        }
        // Non-positive dimensions mean the data could not be decoded as an image.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null

        val targetSize = 768
        val largestSide = max(bounds.outWidth, bounds.outHeight)
        // Power-of-two subsampling: a 4000x3000 image gives 4000/768 = 5, highestOneBit(5) = 4,
        // decoding to 1000x750. Any side under 768 gives 0, clamped to 1.
        val sampleSize = max(1, Integer.highestOneBit(largestSide / targetSize))
        val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
        val decoded = app.contentResolver.openInputStream(uri)?.use { input ->
            BitmapFactory.decodeStream(input, null, options)
        } ?: return null

        // An unreadable EXIF block only means no rotation is applied.
        val rotationDegrees = try {
            app.contentResolver.openInputStream(uri)?.use { input ->
                rotationOf(ExifInterface(input).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
                ))
            } ?: 0
        } catch (_: IOException) {
            0
        }

        // Finishes the resize exactly: 1000x750 scales by 0.768 to 768x576. Images already within
        // 768 get scale 1 and are never enlarged.
        val scale = min(1f, targetSize.toFloat() / max(decoded.width, decoded.height))
        val matrix = Matrix().apply {
            postScale(scale, scale)
            // Rotation is applied after scaling, so the final bitmap is upright.
            if (rotationDegrees != 0) postRotate(rotationDegrees.toFloat())
        }
        val prepared = Bitmap.createBitmap(
            decoded,
            0,
            0,
            decoded.width,
            decoded.height,
            matrix,
            true
        )
        val out = ByteArrayOutputStream()
        prepared.compress(Bitmap.CompressFormat.JPEG, 88, out)
        // Bitmap.createBitmap can return the source itself when the matrix changes nothing, so
        // prepared is recycled only when it is a distinct bitmap.
        if (prepared != decoded) prepared.recycle()
        decoded.recycle()
        return out.toByteArray()
    }

    companion object {
        private const val TAG = "ProfileRepository"

        /**
         * Flipped and transposed orientations fall to 0, so they get no rotation.
         */
        private fun rotationOf(orientation: Int): Int = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }

        /** Accessors for the Java callbacks of this package. */
        @JvmStatic fun storeProfile(repository: ProfileRepository, account: UserAccount) = repository.storeProfile(account)

        /**
         * Gives the Java callbacks the application context, for example to load strings.
         */
        @JvmStatic fun getApp(repository: ProfileRepository): Context = repository.app
    }

}
