/*
 * Keeps per-device user data in one Preferences DataStore through its RxJava wrapper: liked ids,
 * watchlist ids with the time each was added, hidden history ids, playback progress per id, an
 * offline watch history and a user id. Id sets are stored as string sets of decimal ids, while the
 * maps and the history list are stored as Gson JSON strings that are parsed back on every read and
 * write. Read methods map dataStore.data(): those returning Flowable emit on every store change,
 * and those returning Single take only the first snapshot. Every write goes through
 * updateDataAsync, which parses the current Preferences, builds a changed mutable copy and saves
 * it, so each change sees one consistent snapshot. Callers get one shared instance from
 * getInstance.
 */
package com.pelrolia.quarante2tv.data.local

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.rxjava3.RxPreferenceDataStoreBuilder
import androidx.datastore.rxjava3.RxDataStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pelrolia.quarante2tv.model.PlaybackProgress
import com.pelrolia.quarante2tv.model.Video2
import com.pelrolia.quarante2tv.model.WatchHistoryEntry
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import java.util.Collections

class UserDataStore(context: Context) {

    private val gson: Gson = Gson()
    private val dataStore: RxDataStore<Preferences>

    init {
        // Only the application context is kept, so a store that lives as long as the process does
        // not hold on to a shorter-lived context.
        val applicationContext = context.applicationContext
        // No data migrations are registered; the store runs on the IO scheduler
        dataStore = RxPreferenceDataStoreBuilder(applicationContext, STORE_NAME).build()
    }

    /**
     * Emits the liked ids again after every store change; a missing key gives an empty set, and
     * strings that do not parse as Long are dropped by toLongSet.
     */
    fun loadLikes(): Flowable<Set<Long>> = dataStore.data().map { preferences: Preferences ->
        toLongSet(preferences[KEY_LIKED_IDS])
    }

    /**
     * Same read path as loadLikes, applied to the hidden-history id set.
     */
    fun observeHiddenHistoryIds(): Flowable<Set<Long>> = dataStore.data().map { preferences: Preferences ->
        toLongSet(preferences[KEY_HIDDEN_HISTORY_IDS])
    }

    /**
     * Reads only the first snapshot; a missing key reads as 0, the same value clearUserData
     * writes, so callers cannot tell a cleared id from one never set.
     */
    fun observeUserId(): Single<Long> = dataStore.data().firstOrError().map { preferences: Preferences ->
        preferences[KEY_USER_ID] ?: 0L
    }

    /** The stored user id, then each change of it. */
    fun observeUserIdChanges(): Flowable<Long> = dataStore.data().map { preferences: Preferences ->
        preferences[KEY_USER_ID] ?: 0L
    }.distinctUntilChanged()

    /**
     * Returns a mutable copy of the raw string ids from the first snapshot, or an empty set when
     * the key is missing; unlike loadWatchlist, no number parsing is done.
     */
    fun getWatchlistIdStrings() = dataStore.data().firstOrError().map { preferences: Preferences ->
        val ids = preferences[KEY_WATCHLIST_IDS]
        if (ids != null) HashSet<String>(ids) else HashSet<String>()
    }

    /**
     * Reads the id-to-added-time map once; for example stored JSON {"12":500,"x":5} yields
     * {12=500}, because the non-numeric key is skipped.
     */
    fun observeWatchlist(): Single<Map<Long, Long>> = dataStore.data().firstOrError().map { preferences: Preferences ->
        val map = HashMap<Long, Long>()
        val rawMap = parseLongMap(preferences[KEY_WATCHLIST_ADDED_JSON])
        for ((idRaw, epochMs) in rawMap) {
            try {
                // toLong throws NumberFormatException for a key that is not a number, and the
                // empty catch skips that entry.
                map[idRaw.toLong()] = epochMs
            } catch (e: Exception) {
            }
        }
        map
    }

    /**
     * Emits the id-to-progress map on every store change, skipping keys that are not numbers as
     * observeWatchlist does.
     */
    fun loadProgress(): Flowable<Map<Long, PlaybackProgress>> = dataStore.data().map { preferences: Preferences ->
        val map = HashMap<Long, PlaybackProgress>()
        val rawMap = parsePlaybackProgress(preferences[KEY_PLAYBACK_PROGRESS_JSON])
        for ((idRaw, progress) in rawMap) {
            try {
                map[idRaw.toLong()] = progress
            } catch (e: Exception) {
            }
        }
        map
    }

    /** The offline history, once. */
    fun observeHistory(): Single<MutableList<WatchHistoryEntry?>> = observeOfflineHistory().firstOrError()

    /**
     * Emits the parsed history on every store change, in the order recordHistory saved it, newest
     * first; entries may be null as the list type allows.
     */
    fun observeOfflineHistory() = dataStore.data().map { preferences: Preferences ->
        parseOfflineHistory(preferences[KEY_OFFLINE_HISTORY_JSON])
    }

    /**
     * Null, blank or malformed JSON and a JSON null all give an empty map, so callers never handle
     * null and a write that re-saves the map replaces a corrupt value with a fresh one.
     */
    fun parseLongMap(json: String?): HashMap<String, Long> {
        if (json != null && !json.trim().isEmpty()) {
            try {
                val type = object : TypeToken<Map<String, Long>>() {}.type
                // Gson returns null for input such as the literal null, which is handled just
                // below.
                val map: Map<String, Long>? = gson.fromJson(json, type)
                if (map != null) {
                    return HashMap(map)
                }
                return HashMap()
            } catch (e: Exception) {
                return HashMap()
            }
        }
        return HashMap()
    }

    /**
     * Returns the list Gson built rather than a copy, which lets recordHistory edit it in place
     * before saving; empty or malformed input gives a new empty list.
     */
    fun parseOfflineHistory(json: String?): MutableList<WatchHistoryEntry?> {
        if (json != null && !json.trim().isEmpty()) {
            try {
                val type = object : TypeToken<MutableList<WatchHistoryEntry?>>() {}.type
                val list: MutableList<WatchHistoryEntry?>? = gson.fromJson(json, type)
                if (list != null) {
                    return list
                }
                return ArrayList()
            } catch (e: Exception) {
                return ArrayList()
            }
        }
        return ArrayList()
    }

    /**
     * Same fallback rules as parseLongMap, keyed by the id as a string.
     */
    fun parsePlaybackProgress(json: String?): HashMap<String, PlaybackProgress> {
        if (json != null && !json.trim().isEmpty()) {
            try {
                val type = object : TypeToken<Map<String, PlaybackProgress>>() {}.type
                val map: Map<String, PlaybackProgress>? = gson.fromJson(json, type)
                if (map != null) {
                    return HashMap(map)
                }
                return HashMap()
            } catch (e: Exception) {
                return HashMap()
            }
        }
        return HashMap()
    }

    /**
     * Any earlier entry for positionId is replaced, since the map is keyed by the id string.
     */
    fun saveProgress(positionId: Long, progress: PlaybackProgress): Completable {
        val single = dataStore.updateDataAsync { preferences: Preferences ->
            val mutable = preferences.toMutablePreferences()
            var rawMap = parsePlaybackProgress(preferences[KEY_PLAYBACK_PROGRESS_JSON])
            rawMap[positionId.toString()] = progress

            // Keep only the first MAX_PLAYBACK_PROGRESS entries in comparator order
            if (rawMap.size > MAX_PLAYBACK_PROGRESS) {
                val sorted = ArrayList(rawMap.entries)
                // The comparator sorts by updatedAt newest first; with the limit of 200, a 201st
                // entry makes indexes 0 to 199 survive and drops the single oldest, which can be
                // the one just saved if its updatedAt is the oldest.
                Collections.sort(sorted) { a, b -> b.value.updatedAt.compareTo(a.value.updatedAt) }
                rawMap = HashMap()
                for (i in 0 until MAX_PLAYBACK_PROGRESS) {
                    rawMap[sorted[i].key] = sorted[i].value
                }
            }

            mutable.set(KEY_PLAYBACK_PROGRESS_JSON, gson.toJson(rawMap))
            Single.just<Preferences>(mutable)
        }
        // ignoreElement drops the saved Preferences, so callers only see completion or an error.
        return single.ignoreElement()
    }

    /**
     * The JSON is rewritten only when the id was present, so removing an unknown id saves the
     * snapshot unchanged.
     */
    fun removeProgress(id: Long): Completable {
        val single = dataStore.updateDataAsync { preferences: Preferences ->
            val mutable = preferences.toMutablePreferences()
            val map = parsePlaybackProgress(preferences[KEY_PLAYBACK_PROGRESS_JSON])
            if (map.remove(id.toString()) != null) {
                mutable.set(KEY_PLAYBACK_PROGRESS_JSON, gson.toJson(map))
            }
            Single.just<Preferences>(mutable)
        }
        return single.ignoreElement()
    }

    /**
     * Updates both stores of the watchlist: the id set is always rewritten, while the added-time
     * map is rewritten only when it held the id.
     */
    fun removeFromWatchlist(id: Long): Completable {
        val single = dataStore.updateDataAsync { preferences: Preferences ->
            val mutable = preferences.toMutablePreferences()
            val ids = HashSet<String>(preferences[KEY_WATCHLIST_IDS] ?: emptySet())
            ids.remove(id.toString())
            mutable.set(KEY_WATCHLIST_IDS, ids)
            val addedTimes = parseLongMap(preferences[KEY_WATCHLIST_ADDED_JSON])
            if (addedTimes.remove(id.toString()) != null) {
                mutable.set(KEY_WATCHLIST_ADDED_JSON, gson.toJson(addedTimes))
            }
            Single.just<Preferences>(mutable)
        }
        return single.ignoreElement()
    }

    /**
     * Replaces the whole progress map without merging with stored entries and without the size
     * limit that saveProgress applies.
     */
    fun replaceProgress(values: Map<out Long, PlaybackProgress?>): Completable {
        val single = dataStore.updateDataAsync { preferences: Preferences ->
            val mutable = preferences.toMutablePreferences()
            val next = HashMap<String, PlaybackProgress?>()
            for ((id, progress) in values) {
                next[id.toString()] = progress
            }
            mutable.set(KEY_PLAYBACK_PROGRESS_JSON, gson.toJson(next))
            Single.just<Preferences>(mutable)
        }
        return single.ignoreElement()
    }

    /**
     * Rebuilds the watchlist from the list: null and non-positive ids are dropped and duplicates
     * collapse; for example stored times {"5":100} with values [5, 7, null, -1] give ids {5, 7}
     * and times {5:100, 7:now}, and times of ids not in the list are discarded. A null list
     * empties the watchlist.
     */
    fun replaceWatchlist(values: List<Long?>?): Completable {
        val single = dataStore.updateDataAsync { preferences: Preferences ->
            val mutable = preferences.toMutablePreferences()
            val addedTimes = parseLongMap(preferences[KEY_WATCHLIST_ADDED_JSON])
            val nextAddedTimes = HashMap<String, Long>()
            val nextIds = HashSet<String>()
            // One timestamp is taken for all ids new in this call, so they share the same added
            // time.
            val now = System.currentTimeMillis()
            if (values != null) {
                for (id in values) {
                    if (id != null && id > 0L) {
                        val key = id.toString()
                        nextIds.add(key)
                        nextAddedTimes[key] = addedTimes[key] ?: now
                    }
                }
            }
            mutable.set(KEY_WATCHLIST_IDS, nextIds)
            mutable.set(KEY_WATCHLIST_ADDED_JSON, gson.toJson(nextAddedTimes))
            Single.just<Preferences>(mutable)
        }
        return single.ignoreElement()
    }

    /**
     * Adds or removes the id string; the set is written back in both cases, even when nothing
     * changed.
     */
    fun setLiked(id: Long, liked: Boolean): Completable {
        val single = dataStore.updateDataAsync { preferences: Preferences ->
            val mutable = preferences.toMutablePreferences()
            val next = HashSet<String>(preferences[KEY_LIKED_IDS] ?: emptySet())
            if (liked) {
                next.add(id.toString())
            } else {
                next.remove(id.toString())
            }
            mutable.set(KEY_LIKED_IDS, next)
            Single.just<Preferences>(mutable)
        }
        return single.ignoreElement()
    }

    /**
     * Same add-or-remove pattern as setLiked, on the hidden-history set.
     */
    fun setHistoryHidden(id: Long, hidden: Boolean): Completable {
        val single = dataStore.updateDataAsync { preferences: Preferences ->
            val mutable = preferences.toMutablePreferences()
            val next = HashSet<String>(preferences[KEY_HIDDEN_HISTORY_IDS] ?: emptySet())
            if (hidden) next.add(id.toString()) else next.remove(id.toString())
            mutable.set(KEY_HIDDEN_HISTORY_IDS, next)
            Single.just<Preferences>(mutable)
        }
        return single.ignoreElement()
    }

    /**
     * Overwrites the id; observeUserIdChanges emits only when the stored value differs from the
     * previous one.
     */
    fun setUserId(id: Long): Completable {
        val single = dataStore.updateDataAsync { preferences: Preferences ->
            val mutable = preferences.toMutablePreferences()
            mutable.set(KEY_USER_ID, id)
            Single.just<Preferences>(mutable)
        }
        return single.ignoreElement()
    }

    /**
     * Moves the video to the front: the first entry with a matching video id is removed, a new
     * entry stamped with the current time goes to index 0, and the list is cut to 20, so with 20
     * stored entries and a new video the oldest one is dropped.
     */
    fun recordHistory(video: Video2): Completable {
        val single = dataStore.updateDataAsync { preferences: Preferences ->
            val mutable = preferences.toMutablePreferences()
            val current = parseOfflineHistory(preferences[KEY_OFFLINE_HISTORY_JSON])
            for (i in current.indices) {
                val entryVideo = current[i]?.video
                if (entryVideo != null && entryVideo.id == video.id) {
                    current.removeAt(i)
                    break
                }
            }
            current.add(0, WatchHistoryEntry(System.currentTimeMillis(), video))
            // The first MAX_OFFLINE_HISTORY entries are copied into a new list before they are
            // serialised.
            val trimmed = if (current.size > MAX_OFFLINE_HISTORY) ArrayList(current.subList(0, MAX_OFFLINE_HISTORY)) else current
            mutable.set(KEY_OFFLINE_HISTORY_JSON, gson.toJson(trimmed))
            Single.just<Preferences>(mutable)
        }
        return single.ignoreElement()
    }

    /**
     * A positive epochMs always overwrites the added time; 0 or a negative value keeps an existing
     * time, or stamps the current time for an id not yet in the map.
     */
    fun addToWatchlist(id: Long, epochMs: Long): Completable {
        val single = dataStore.updateDataAsync { preferences: Preferences ->
            val mutable = preferences.toMutablePreferences()
            val ids = HashSet<String>(preferences[KEY_WATCHLIST_IDS] ?: emptySet())
            val key = id.toString()
            ids.add(key)
            mutable.set(KEY_WATCHLIST_IDS, ids)
            val map = parseLongMap(preferences[KEY_WATCHLIST_ADDED_JSON])
            if (epochMs > 0L) {
                map[key] = epochMs
            } else if (!map.containsKey(key)) {
                map[key] = System.currentTimeMillis()
            }
            mutable.set(KEY_WATCHLIST_ADDED_JSON, gson.toJson(map))
            Single.just<Preferences>(mutable)
        }
        return single.ignoreElement()
    }

    // Clears watchlist, history, playback progress and resets the user id; liked ids are kept
    fun clearUserData(): Completable {
        val single = dataStore.updateDataAsync { preferences: Preferences ->
            val mutable = preferences.toMutablePreferences()
            mutable.remove(KEY_WATCHLIST_IDS)
            mutable.remove(KEY_WATCHLIST_ADDED_JSON)
            mutable.remove(KEY_OFFLINE_HISTORY_JSON)
            mutable.remove(KEY_PLAYBACK_PROGRESS_JSON)
            // The hidden-history ids are cleared here as well.
            mutable.remove(KEY_HIDDEN_HISTORY_IDS)
            // The id is set to 0 rather than removed; readers map a missing key to 0, so both look
            // the same.
            mutable.set(KEY_USER_ID, 0L)
            Single.just<Preferences>(mutable)
        }
        return single.ignoreElement()
    }

    /**
     * Clears only the history list and the hidden-history ids; progress, watchlist, likes and the
     * user id stay.
     */
    fun clearHistory(): Completable {
        val single = dataStore.updateDataAsync { preferences: Preferences ->
            val mutable = preferences.toMutablePreferences()
            mutable.remove(KEY_OFFLINE_HISTORY_JSON)
            mutable.remove(KEY_HIDDEN_HISTORY_IDS)
            Single.just<Preferences>(mutable)
        }
        return single.ignoreElement()
    }

    /**
     * Emits the watchlist ids on every store change, parsed by toLongSet.
     */
    fun loadWatchlist(): Flowable<Set<Long>> = dataStore.data().map { preferences: Preferences ->
        toLongSet(preferences[KEY_WATCHLIST_IDS])
    }

    companion object {
        @Volatile
        private var instance: UserDataStore? = null

        /**
         * Double-checked locking: the volatile read skips the lock once an instance exists, and
         * the check inside the lock ensures racing threads build only one, since DataStore permits
         * one active instance per file in a process.
         */
        @JvmStatic
        fun getInstance(context: Context): UserDataStore {
            return instance ?: synchronized(UserDataStore::class.java) {
                instance ?: UserDataStore(context).also { instance = it }
            }
        }

        // Parses stored id strings, skipping values that are not numbers
        fun toLongSet(set: Set<String>?): HashSet<Long> {
            val result = HashSet<Long>()
            if (set != null) {
                for (value in set) {
                    try {
                        // toLong throws for a string that is not a number, and the catch skips it.
                        result.add(value.toLong())
                    } catch (e: Exception) {
                    }
                }
            }
            return result
        }

        /**
         * Cap applied only by saveProgress; replaceProgress does not enforce it.
         */
        private const val MAX_PLAYBACK_PROGRESS = 200

        /**
         * Cap applied by recordHistory when it inserts a new entry.
         */
        private const val MAX_OFFLINE_HISTORY = 20

        /**
         * These three keys hold string sets of decimal ids.
         */
        private val KEY_WATCHLIST_IDS = stringSetPreferencesKey("watchlist_ids")
        private val KEY_LIKED_IDS = stringSetPreferencesKey("liked_ids")
        private val KEY_HIDDEN_HISTORY_IDS = stringSetPreferencesKey("hidden_history_ids")

        /**
         * JSON map from id string to the epoch millisecond time the id was added.
         */
        private val KEY_WATCHLIST_ADDED_JSON = stringPreferencesKey("watchlist_added_json")

        /**
         * JSON list of WatchHistoryEntry, newest first.
         */
        private val KEY_OFFLINE_HISTORY_JSON = stringPreferencesKey("offline_history_json")

        /**
         * JSON map from id string to PlaybackProgress.
         */
        private val KEY_PLAYBACK_PROGRESS_JSON = stringPreferencesKey("playback_progress_json")
        /**
         * Set to 0 by clearUserData.
         */
        private val KEY_USER_ID = longPreferencesKey("user_id")

        /** File name of the store (files/datastore/user_data.preferences_pb). */
        private const val STORE_NAME = "user_data"
    }
}
