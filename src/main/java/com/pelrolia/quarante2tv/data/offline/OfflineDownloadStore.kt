/*
 * Keeps the offline download catalogue as an in-memory map of DownloadItem keyed by video id. The
 * map is mirrored to a JSON index in internal storage and published to observers as a sorted list
 * through LiveData. On construction it moves files out of the old cache folder and loads the
 * index. With a readable index it prunes vanished entries and stray files; otherwise it rebuilds
 * entries from the .mp4 files on disk. Downloads run as WorkManager unique works named WORK_PREFIX
 * plus the id. Each status change edits the map under the instance lock, then persists and
 * publishes; index writes and constraint updates share one background thread, so they run in the
 * order requested.
 */
package com.pelrolia.quarante2tv.data.offline

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.pelrolia.quarante2tv.R
import com.pelrolia.quarante2tv.model.Video2
import com.pelrolia.quarante2tv.utils.ConnectivityUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedHashMap
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class OfflineDownloadStore(private val app: Context) {

    private val gson = Gson()

    // Exécuteur séquentiel des tâches de fond (index, contraintes, vérifications).
    private val io = Executors.newSingleThreadExecutor()

    // Éléments indexés par id de vidéo, dans l'ordre d'insertion.
    private val items = LinkedHashMap<Long, DownloadItem>()
    /**
     * Updated only with postValue in publish, so it can be refreshed from any thread.
     */
    private val live = MutableLiveData<List<DownloadItem>>(Collections.emptyList())

    // Dossier et index vivent dans le stockage interne.
    private val dir: File = File(app.filesDir, "offline").apply { mkdirs() }
    /**
     * The index sits beside the download folder rather than inside it, so the stray-file sweep in
     * init never deletes it.
     */
    private val indexFile = File(app.filesDir, "offline_index.json")
    private val prefs: SharedPreferences = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    /**
     * Defaults to true, so a fresh install requires an unmetered network until the user changes
     * it.
     */
    private val wifiOnly = MutableLiveData(prefs.getBoolean(KEY_WIFI_ONLY, true))

    init {
        // Vidéos de l'ancien dossier, hérité du cache.
        val oldDir = File(app.cacheDir, "offline")
        val oldFiles = oldDir.listFiles()
        if (oldFiles != null) {
            for (file in oldFiles) {
                val target = File(dir, file.name)
                // A name already present in the new folder is left in the old one rather than
                // overwriting it.
                if (!target.exists() && !file.renameTo(target)) {
                    Log.w(TAG, "Migration impossible : ${file.name}")
                }
            }
            val remaining = oldDir.listFiles()
            // The old folder is removed only once empty, so any file skipped above keeps it alive.
            if (remaining == null || remaining.isEmpty()) oldDir.delete()
        }
        // Un index illisible est mis de côté et l'index est reconstruit depuis
        // les fichiers du disque.
        val status = if (!indexFile.exists()) {
            FileIntegrityStatus.MISSING
        } else try {
            InputStreamReader(FileInputStream(indexFile), StandardCharsets.UTF_8).use { reader ->
                val type = object : TypeToken<List<DownloadItem?>>() {}.type
                val loaded: List<DownloadItem?> = gson.fromJson(reader, type)
                    ?: throw IllegalStateException("index vide")
                synchronized(this) {
                    // Entries without a video are dropped, and when two entries share an id the
                    // later one wins.
                    for (item in loaded) if (item != null && item.video != null) {
                        items[item.video!!.id] = item
                    }
                }
            }
            FileIntegrityStatus.OK
        } catch (e: Exception) {
            Log.w(TAG, "Index illisible : mis de côté, reconstruction depuis le disque", e)
            // Sauvegarde de l'index illisible, qui n'est plus relu ensuite.
            val renamed = File(indexFile.path + ".corrupt")
            // Only one backup is kept: an older .corrupt file is deleted first so the rename can
            // succeed.
            renamed.delete()
            indexFile.renameTo(renamed)
            synchronized(this) { items.clear() }
            FileIntegrityStatus.CORRUPT
        }
        if (status == FileIntegrityStatus.OK) {
            // Index sain : on retire les éléments terminés dont le .mp4 a disparu.
            val changed: Boolean
            synchronized(this) {
                val orphans = ArrayList<Long>()
                for (item in items.values) {
                    // Only finished items are checked; queued or running items stay even when no
                    // .mp4 exists yet.
                    if (item.isDone && !getVideoFile(item.video!!.id).exists()) orphans.add(item.video!!.id)
                    // Une vignette disparue n'efface pas le téléchargement, mais corrige
                    // le drapeau pour ne pas afficher une image cassée.
                    if (item.hasThumb && !getThumbFile(item.video!!.id).exists()) item.hasThumb = false
                }
                for (id in orphans) items.remove(id)
                changed = orphans.isNotEmpty()
            }
            // Supprime les fichiers qu'aucun élément n'identifie, .mp4.part compris.
            val onDisk = dir.listFiles()
            if (onDisk != null) {
                for (file in onDisk) {
                    // The id is the part before the first dot, so "123.mp4.part" and "123.jpg"
                    // both map to 123; a name like "abc.jpg" fails parsing, id stays -1 and the
                    // file is deleted unless -1 is a key.
                    var name = file.name
                    val dot = name.indexOf('.')
                    var id = -1L
                    try {
                        if (dot > 0) name = name.substring(0, dot)
                        id = name.toLong()
                    } catch (ignored: NumberFormatException) { }
                    val known: Boolean
                    synchronized(this) { known = items.containsKey(id) }
                    if (!known) file.delete()
                }
            }
            // Only removed orphans trigger a write; thumbnail flag corrections alone reach disk
            // with the next persist.
            if (changed) persistIndex()
        } else {
            // Index absent ou corrompu : reconstruit tout depuis les .mp4 du disque.
            val list = dir.list()
            val recovered = ArrayList<Long>()
            if (list != null) {
                for (name in list) {
                    if (name == null || !name.endsWith(".mp4")) continue
                    // Strips ".mp4", so "42.mp4" gives "42".
                    val digits = name.substring(0, name.length - 4)
                    // N'accepte que des noms faits de chiffres.
                    if (digits.isEmpty() || !digits.chars().allMatch { c -> c in '0'.code..'9'.code }) continue
                    val id: Long
                    // Digit strings too long for a Long, for example twenty digits, fail here and
                    // are skipped.
                    try { id = digits.toLong() } catch (ignored: NumberFormatException) { continue }
                    // An id of 0 is excluded, matching the positive ids that enqueue accepts.
                    if (id > 0 && !recovered.contains(id)) recovered.add(id)
                }
            }
            var anyRecovered = false
            for (id in recovered) {
                val file = getVideoFile(id)
                synchronized(this) {
                    if (items.containsKey(id)) return@synchronized  // déjà présent, ne pas toucher
                    // Vidéo minimale décodée par Gson : l'id et un titre générique.
                    val recoveredTitle = app.getString(R.string.offline_recovered_title, id)
                    // The title is passed through gson.toJson so quotes or backslashes in the
                    // string resource are escaped and the JSON stays valid.
                    val video = gson.fromJson(
                        "{\"id\":$id,\"title\":${gson.toJson(recoveredTitle)}}",
                        Video2::class.java
                    )
                    val item = DownloadItem(video)
                    item.status = DownloadStatus.DONE
                    item.totalBytes = file.length()
                    item.downloadedBytes = file.length()
                    item.completedAt = file.lastModified()
                    item.queuedAt = file.lastModified()
                    // La vignette est reprise si son fichier existe encore.
                    item.hasThumb = getThumbFile(id).exists()
                    items[id] = item
                    anyRecovered = true
                }
            }
            if (anyRecovered) Log.w(TAG, "Index reconstruit depuis le disque")
            // Écrit l'index reconstruit, ou en crée un s'il n'existe pas encore.
            if (anyRecovered || !indexFile.exists()) persistIndex()
        }
        publish()
    }

    fun getDownloadDir(): File = dir

    fun getThumbFile(videoId: Long): File = File(dir, "$videoId.jpg")

    /**
     * Returns a file URI only for a finished download with its file present; otherwise the given
     * URL, which may be null.
     */
    fun getPlaybackUri(videoId: Long, fallbackUrl: String?): String? =
        if (videoId > 0 && isDownloaded(videoId)) Uri.fromFile(getVideoFile(videoId)).toString()
        else fallbackUrl

    @Synchronized
    fun isDownloaded(id: Long): Boolean {
        val item = items[id]
        // Checks the disk as well, so a file removed outside the store reports false even if the
        // item says done.
        return item != null && item.isDone && getVideoFile(id).exists()
    }

    @Synchronized
    fun getItem(id: Long): DownloadItem? = items[id]?.copy()

    @Synchronized
    fun getCompletedBytes(): Long {
        var total = 0L
        // Sums the recorded size of finished items only; partial downloads do not count.
        for (item in items.values) if (item.isDone) total += item.totalBytes
        return total
    }

    @Synchronized
    fun countCompleted(): Int {
        var count = 0
        for (item in items.values) if (item.isDone) count++
        return count
    }

    fun getLive(): MutableLiveData<List<DownloadItem>> = live

    /**
     * Reads the preference directly, so it reflects setWifiOnly at once because apply updates the
     * in-memory preferences before writing.
     */
    fun isWifiOnly(): Boolean = prefs.getBoolean(KEY_WIFI_ONLY, true)

    fun getWifiOnly(): MutableLiveData<Boolean> = wifiOnly

    // Le changement de réseau autorisé vaut aussi pour les téléchargements en cours :
    // leurs contraintes réseau sont mises à jour.
    fun setWifiOnly(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_WIFI_ONLY, enabled).apply()
        // Setting the value directly means setWifiOnly must be called on the main thread.
        wifiOnly.value = enabled
        // Runs after the preference is saved, because buildWorkRequest reads isWifiOnly to choose
        // the network type.
        io.execute { updateMeteredConstraints() }
    }

    fun enqueue(video: Video2) {
        val id = video.id
        // Ignores non-positive ids and URLs that are empty after trimming spaces and control
        // characters.
        if (id <= 0 || video.videoUrl == null || video.videoUrl!!.trim { it <= ' ' }.isEmpty()) return
        synchronized(this) {
            val existing = items[id]
            // Enqueueing an item that is already present and not failed does nothing; only failed
            // items are replaced.
            if (existing != null && existing.status != DownloadStatus.FAILED) return
            val item = DownloadItem(video.copy())
            // A retried item loses any earlier metered exemption.
            item.allowMetered = false
            // Removing before inserting moves the id to the end of the insertion order; a plain
            // put on an existing key would keep its old place.
            items.remove(id)
            items[id] = item
        }
        persistIndex()
        publish()
        // REPLACE : relancer un échec remplace l'ancien work encore planifié.
        WorkManager.getInstance(app).enqueueUniqueWork(
            WORK_PREFIX + id,
            ExistingWorkPolicy.REPLACE,
            buildWorkRequest(id, false, null)
        )
    }

    // Élément en file, limité au Wi-Fi sans dérogation, alors que l'appareil est
    // en ligne sans réseau non mesuré.
    fun canStartDownload(item: DownloadItem): Boolean =
        item.status == DownloadStatus.QUEUED &&
            isWifiOnly() &&
            !item.allowMetered &&
            ConnectivityUtils.isOnline(app) &&
            !ConnectivityUtils.isOnUnmeteredNetwork(app)

    // Ce téléchargement-ci, et lui seul, a le droit d'utiliser un réseau mesuré.
    fun allowMeteredDownload(id: Long) {
        val targetId: Long
        synchronized(this) {
            // Only items for which isActive holds get the exemption; others are left untouched.
            val item = items[id] ?: return
            if (!item.isActive) return
            item.allowMetered = true
            targetId = id
        }
        persistIndex()
        publish()
        // Les contraintes du work sont fixées à l'enfilement : elles sont mises à
        // jour plutôt que de se contenter du drapeau.
        io.execute { updateConstraints(targetId, true) }
    }

    fun retry(id: Long) {
        val item: DownloadItem
        synchronized(this) {
            item = items[id] ?: return
            if (item.status != DownloadStatus.FAILED) return
        }
        // enqueue accepts the item because its status is FAILED, replacing both the entry and any
        // scheduled work.
        enqueue(item.video!!)
    }

    // Une vidéo téléchargée et vue est supprimée.
    fun onVideoWatched(videoId: Long) {
        val done: Boolean
        synchronized(this) {
            val item = items[videoId]
            done = item != null && item.isDone
        }
        if (done) {
            Log.d(TAG, "Vidéo $videoId vue en entier : suppression du téléchargement")
            // Removes the entry and its video, partial and thumbnail files.
            cancelDownload(videoId)
        }
    }

    fun markQueued(id: Long) {
        synchronized(this) {
            val item = items[id] ?: return
            item.status = DownloadStatus.QUEUED
        }
        persistIndex()
        publish()
    }

    fun markDownloading(id: Long) {
        synchronized(this) {
            val item = items[id] ?: return
            item.status = DownloadStatus.DOWNLOADING
            item.error = null
        }
        persistIndex()
        publish()
    }

    fun updateProgress(id: Long, downloaded: Long, total: Long) {
        synchronized(this) {
            val item = items[id] ?: return
            item.downloadedBytes = downloaded
            item.totalBytes = total
        }
        // Progress is published but not persisted; the byte counts reach disk with the next index
        // write.
        publish()
    }

    fun markThumbReady(id: Long) {
        synchronized(this) {
            val item = items[id]
            if (item != null) item.hasThumb = true
        }
        persistIndex()
        publish()
    }

    @Synchronized
    fun getThumbnailPath(id: Long): String? {
        val item = items[id]
        val file = getThumbFile(id)
        return if (item != null && item.hasThumb && file.exists()) file.absolutePath else null
    }

    fun markDone(id: Long, totalBytes: Long) {
        synchronized(this) {
            val item = items[id] ?: return
            item.status = DownloadStatus.DONE
            item.totalBytes = totalBytes
            item.downloadedBytes = totalBytes
            item.completedAt = System.currentTimeMillis()
            item.error = null
        }
        persistIndex()
        publish()
    }

    fun markFailed(id: Long, error: String?) {
        synchronized(this) {
            val item = items[id] ?: return
            item.status = DownloadStatus.FAILED
            item.error = error
        }
        // The partial file is discarded whenever a download fails.
        getPartFile(id).delete()
        persistIndex()
        publish()
    }

    // Passe en échec les téléchargements actifs qu'aucun work non terminé ne porte plus.
    private fun markInterrupted() {
        val active = ArrayList<Long>()
        synchronized(this) {
            for (item in items.values) if (item.isActive) active.add(item.video!!.id)
        }
        for (id in active) {
            try {
                val infos = WorkManager.getInstance(app)
                    .getWorkInfosForUniqueWork(WORK_PREFIX + id).get()
                var stillRunning = false
                for (info in infos) if (!info.state.isFinished) stillRunning = true
                // An item whose unique work is absent or entirely finished is marked failed with
                // "interrupted".
                if (!stillRunning) markFailed(id, "interrupted")
            } catch (e: Exception) {
                Log.w(TAG, "État du téléchargement $id inconnu", e)
            }
        }
    }

    fun cancelDownload(id: Long) {
        // The work is cancelled before the entry and files are removed.
        WorkManager.getInstance(app).cancelUniqueWork(WORK_PREFIX + id)
        synchronized(this) { items.remove(id) }
        getVideoFile(id).delete()
        getPartFile(id).delete()
        getThumbFile(id).delete()
        persistIndex()
        publish()
    }

    // KEEP : une planification existante est conservée.
    fun scheduleCleanup() {
        // Cleanup is requested every 12 hours.
        val request = PeriodicWorkRequest.Builder(
            OfflineCleanupWorker::class.java, 12, TimeUnit.HOURS
        ).build()
        WorkManager.getInstance(app).enqueueUniquePeriodicWork(
            CLEANUP_WORK, ExistingPeriodicWorkPolicy.KEEP, request
        )
        io.execute { markInterrupted() }
    }

    fun publish() {
        val snapshot = ArrayList<DownloadItem>()
        synchronized(this) {
            for (item in items.values) snapshot.add(item.copy())
        }
        snapshot.sortWith(DownloadOrderComparator())
        // postValue may merge rapid calls, so observers can see only the latest snapshot.
        live.postValue(snapshot)
    }

    fun persistIndex() {
        val snapshot = ArrayList<DownloadItem>()
        synchronized(this) {
            // The snapshot is taken on the calling thread, so each queued write holds the state at
            // call time; since the executor is sequential, the last write queued is the last one
            // written.
            for (item in items.values) snapshot.add(item.copy())
        }
        io.execute { writeIndex(snapshot) }
    }

    private fun writeIndex(snapshot: List<DownloadItem>) {
        val tmp = File(indexFile.path + ".tmp")
        try {
            OutputStreamWriter(FileOutputStream(tmp), StandardCharsets.UTF_8).use { writer ->
                gson.toJson(snapshot, snapshot.javaClass, writer)
            }
        } catch (e: Exception) {
            Log.w(TAG, "Écriture de l'index impossible", e)
            // On a failed write the existing index is left as it was.
            return
        }
        // rename atomique : un arrêt en plein dans l'écriture garde l'ancien index.
        tmp.renameTo(indexFile)
    }

    fun purgeExpired() {
        val now = System.currentTimeMillis()
        val expired = ArrayList<Long>()
        synchronized(this) {
            for (item in items.values) {
                // Finished items go at their expiryTime; failed ones once TTL_MS has passed since
                // queuedAt, for example a failure queued eight days ago, since eight days is at
                // least seven.
                if ((item.isDone && now >= item.expiryTime) ||
                    (item.status == DownloadStatus.FAILED && now - item.queuedAt >= TTL_MS)
                ) {
                    expired.add(item.video!!.id)
                }
            }
        }
        for (id in expired) cancelDownload(id)
        if (expired.isNotEmpty()) {
            Log.d(TAG, "${expired.size} téléchargement(s) expiré(s) supprimé(s)")
        }
    }

    private fun updateMeteredConstraints() {
        val affected = ArrayList<Long>()
        synchronized(this) {
            for (item in items.values) {
                // Items that already have a metered exemption keep their CONNECTED constraint.
                if (item.isActive && !item.allowMetered) affected.add(item.video!!.id)
            }
        }
        for (id in affected) updateConstraints(id, false)
        publish()
    }

    // Met à jour les contraintes des works non terminés en gardant leur UUID.
    fun updateConstraints(id: Long, allowMetered: Boolean) {
        try {
            val infos = WorkManager.getInstance(app)
                .getWorkInfosForUniqueWork(WORK_PREFIX + id).get()
            for (info in infos) {
                // Finished works are skipped; only pending or running ones get new constraints.
                if (info.state.isFinished) continue
                // Passing the existing work id is what lets updateWork replace the request in
                // place.
                WorkManager.getInstance(app).updateWork(buildWorkRequest(id, allowMetered, info.id))
            }
        } catch (e: Exception) {
            Log.w(TAG, "Contraintes du téléchargement $id non mises à jour", e)
        }
    }

    fun buildWorkRequest(id: Long, allowMetered: Boolean, reuseId: UUID?): OneTimeWorkRequest {
        // UNMETERED only when Wi-Fi only is on and no exemption applies; for example, Wi-Fi only
        // off gives CONNECTED regardless of allowMetered.
        val network = if (isWifiOnly() && !allowMetered) NetworkType.UNMETERED else NetworkType.CONNECTED
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(network)
            .setRequiresStorageNotLow(true)
            .build()
        val builder = OneTimeWorkRequest.Builder(DownloadWorker::class.java)
            .setConstraints(constraints)
            .setInputData(workDataOf("video_id" to id))
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 15, TimeUnit.SECONDS)
            .addTag(WORK_PREFIX)
        if (reuseId != null) builder.setId(reuseId)
        return builder.build()
    }

    fun getVideoFile(videoId: Long): File = File(dir, "$videoId.mp4")

    fun getPartFile(videoId: Long): File = File(dir, "$videoId.mp4.part")

    companion object {
        const val WORK_PREFIX = "offline_download_"
        private const val TAG = "DownloadStore"
        private const val PREFS = "offline_prefs"
        private const val KEY_WIFI_ONLY = "wifi_only"
        private const val CLEANUP_WORK = "offline_cleanup"

        @JvmField
        val TTL_MS = TimeUnit.DAYS.toMillis(7)

        @Volatile
        private var instance: OfflineDownloadStore? = null

        @JvmStatic
        fun getInstance(context: Context): OfflineDownloadStore {
            // Double-checked locking on the volatile field; the application context is kept so no
            // shorter-lived context is retained.
            if (instance == null) {
                synchronized(OfflineDownloadStore::class.java) {
                    if (instance == null) {
                        instance = OfflineDownloadStore(context.applicationContext)
                    }
                }
            }
            return instance!!
        }
    }
}
