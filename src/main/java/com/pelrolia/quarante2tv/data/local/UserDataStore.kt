package com.pelrolia.quarante2tv.data.local

import android.content.Context
import bd.SortComparator
import com.pelrolia.quarante2tv.model.PlaybackProgress
import com.pelrolia.quarante2tv.model.Video2
import com.pelrolia.quarante2tv.model.WatchHistoryEntry
import ed.t1_2
import fe.o_2
import fe.q_2
import j1.e0_2
import j1.h0_2
import ke.n_2
import qg.c0_2
import xe.k
import java.util.Collections

class UserDataStore(context: Context) {

    private val gson: n_2 = n_2()
    private val dataStore: p1.a_2

    init {
        val applicationContext = context.applicationContext
        val ioScheduler = pf.e_2.a
        // No data migrations are registered
        val migrations = ArrayList<Nothing>()
        // Scope running on the IO scheduler with a supervisor job
        val scope = c0_2.b(s9.f_2.F(yg.d_2(ioScheduler), c0_2.c()))
        val produceFile = q_2(applicationContext, 2)
        val storage = h0_2(n1.g_2.a, b5.j(10), l6.f_2(1, produceFile))
        val initTasks = com.bumptech.glide.d_2.A(o_2(migrations, null, 4))
        val delegate = e0_2(storage, initTasks, p6.f_2(), scope)
        dataStore = p1.a_2(n1.c_2(n1.c_2(delegate)), scope)
    }

    fun observeLikedIds() = ff.g_2(dataStore.a()) { preferences: n1.a_2 ->
        toLongSet(preferences.c(KEY_LIKED_IDS))
    }

    fun observeHiddenHistoryIds() = ff.g_2(dataStore.a()) { preferences: n1.a_2 ->
        toLongSet(preferences.c(KEY_HIDDEN_HISTORY_IDS))
    }

    fun getUserId() = hf.b_2(ff.b_2(dataStore.a(), 0), { preferences: n1.a_2 ->
        preferences.c(KEY_USER_ID) ?: 0L
    }, 1)

    fun getWatchlistIdStrings() = hf.b_2(ff.b_2(dataStore.a(), 0), { preferences: n1.a_2 ->
        val ids = preferences.c(KEY_WATCHLIST_IDS)
        // The stored set is copied into a new HashSet, so the caller gets a mutable set that is
        // independent of the preferences snapshot.
        if (ids != null) HashSet<String>(ids) else HashSet<String>()
    }, 1)

    fun getWatchlistAddedTimes() = hf.b_2(ff.b_2(dataStore.a(), 0), { preferences: n1.a_2 ->
        val map = HashMap<Long, Long>()
        val rawMap = parseLongMap(preferences.c(KEY_WATCHLIST_ADDED_JSON))
        // Keys are stored as strings because the JSON map keys are strings. A key that does not
        // parse as a Long is skipped instead of failing the whole read.
        for ((idRaw, epochMs) in rawMap) {
            try {
                map[idRaw.toLong()] = epochMs
            } catch (e: Exception) {
            }
        }
        map
    }, 1)

    fun getPlaybackProgress() = hf.b_2(ff.b_2(dataStore.a(), 0), { preferences: n1.a_2 ->
        val map = HashMap<Long, PlaybackProgress>()
        val rawMap = parsePlaybackProgress(preferences.c(KEY_PLAYBACK_PROGRESS_JSON))
        // As with the watchlist times, entries whose key is not a numeric id are dropped silently.
        for ((idRaw, progress) in rawMap) {
            try {
                map[idRaw.toLong()] = progress
            } catch (e: Exception) {
            }
        }
        map
    }, 1)

    fun observeOfflineHistory() = ff.g_2(dataStore.a()) { preferences: n1.a_2 ->
        parseOfflineHistory(preferences.c(KEY_OFFLINE_HISTORY_JSON))
    }

    /**
     * Null, blank, malformed and JSON-null input all yield an empty map, so callers never see null
     * or an exception. The result is a HashMap copy that callers may mutate.
     */
    fun parseLongMap(json: String?): HashMap<String, Long> {
        if (json != null && !json.trim().isEmpty()) {
            try {
                val type = object : re.a_2<Map<String, Long>>() {}.b()
                val map = gson.c(json, re.a_2<Map<String, Long>>(type))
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
     * Null, blank, malformed and JSON-null input give an empty list. Elements may still be null,
     * so readers must check each entry.
     */
    fun parseOfflineHistory(json: String?): MutableList<WatchHistoryEntry?> {
        if (json != null && !json.trim().isEmpty()) {
            try {
                val type = object : re.a_2<MutableList<WatchHistoryEntry?>>() {}.b()
                val list = gson.c(json, re.a_2<MutableList<WatchHistoryEntry?>>(type))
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
     * This follows the same empty-on-any-failure rule as parseLongMap. The copy lets callers add
     * entries and trim the map before writing it back.
     */
    fun parsePlaybackProgress(json: String?): HashMap<String, PlaybackProgress> {
        if (json != null && !json.trim().isEmpty()) {
            try {
                val type = object : re.a_2<Map<String, PlaybackProgress>>() {}.b()
                val map = gson.c(json, re.a_2<Map<String, PlaybackProgress>>(type))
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

    fun updatePlaybackProgress(positionId: Long, progress: PlaybackProgress): ef.c_2 {
        val single = dataStore.b { preferences: n1.a_2 ->
            val mutable = preferences.g()
            var rawMap = parsePlaybackProgress(preferences.c(KEY_PLAYBACK_PROGRESS_JSON))
            rawMap[positionId.toString()] = progress

            // Keep only the first MAX_PLAYBACK_PROGRESS entries in comparator order
            if (rawMap.size > MAX_PLAYBACK_PROGRESS) {
                val sorted = ArrayList(rawMap.entries)
                Collections.sort(sorted, SortComparator(2))
                // This is a fresh map rather than removals from the old one, so the result holds
                // exactly the first MAX_PLAYBACK_PROGRESS sorted entries.
                rawMap = HashMap()
                for (i in 0 until MAX_PLAYBACK_PROGRESS) {
                    rawMap[sorted[i].key] = sorted[i].value
                }
            }

            mutable.e(KEY_PLAYBACK_PROGRESS_JSON, gson.g(rawMap))
            k.a(mutable)
        }
        return ef.c_2(single, 5)
    }

    fun removeProgressFor(id: Long): ef.c_2 {
        val single = dataStore.b { preferences: n1.a_2 ->
            val mutable = preferences.g()
            val map = parsePlaybackProgress(preferences.c(KEY_PLAYBACK_PROGRESS_JSON))
            // The JSON is rewritten only when the id was actually present, so removing an unknown
            // id leaves the stored string untouched.
            if (map.remove(id.toString()) != null) {
                mutable.f(KEY_PLAYBACK_PROGRESS_JSON, gson.g(map))
            }
            k.a(mutable)
        }
        return ef.c_2(single, 5)
    }

    fun removeFromWatchlist(id: Long): ef.c_2 {
        val single = dataStore.b { preferences: n1.a_2 ->
            val mutable = preferences.g()
            // The stored set is copied before editing, and a missing key counts as an empty set.
            val ids = HashSet<String>(preferences.c(KEY_WATCHLIST_IDS) ?: emptySet())
            ids.remove(id.toString())
            mutable.f(KEY_WATCHLIST_IDS, ids)
            val addedTimes = parseLongMap(preferences.c(KEY_WATCHLIST_ADDED_JSON))
            // As with progress, the added-time JSON is rewritten only if the id had a time. The id
            // set is always written back, even when the id was absent.
            if (addedTimes.remove(id.toString()) != null) {
                mutable.f(KEY_WATCHLIST_ADDED_JSON, gson.g(addedTimes))
            }
            k.a(mutable)
        }
        return ef.c_2(single, 5)
    }

    fun replacePlaybackProgress(values: Map<out Long, PlaybackProgress?>): ef.c_2 {
        val single = dataStore.b { preferences: n1.a_2 ->
            val mutable = preferences.g()
            // This replaces the whole progress map and is not merged with the stored one. The cap
            // in updatePlaybackProgress is not applied here, and null progress values are kept in
            // the map.
            val next = HashMap<String, PlaybackProgress?>()
            for ((id, progress) in values) {
                next[id.toString()] = progress
            }
            mutable.e(KEY_PLAYBACK_PROGRESS_JSON, gson.g(next))
            k.a(mutable)
        }
        return ef.c_2(single, 5)
    }

    fun replaceWatchlist(values: List<Long?>?): ef.c_2 {
        val single = dataStore.b { preferences: n1.a_2 ->
            val mutable = preferences.g()
            val addedTimes = parseLongMap(preferences.c(KEY_WATCHLIST_ADDED_JSON))
            val nextAddedTimes = HashMap<String, Long>()
            val nextIds = HashSet<String>()
            val now = System.currentTimeMillis()
            if (values != null) {
                for (id in values) {
                    // Null, zero and negative ids are skipped. A null list leaves both the id set
                    // and the time map empty.
                    if (id != null && id > 0L) {
                        val key = id.toString()
                        nextIds.add(key)
                        // An id that is already on the watchlist keeps its original added time.
                        // Only ids that are new in this list get the current time. Ids that are
                        // dropped lose their time, because the map is rebuilt from scratch.
                        nextAddedTimes[key] = addedTimes[key] ?: now
                    }
                }
            }
            mutable.e(KEY_WATCHLIST_IDS, nextIds)
            mutable.e(KEY_WATCHLIST_ADDED_JSON, gson.g(nextAddedTimes))
            k.a(mutable)
        }
        return ef.c_2(single, 5)
    }

    fun updateLiked(id: Long, liked: Boolean): ef.c_2 {
        val single = dataStore.b { preferences: n1.a_2 ->
            val mutable = preferences.g()
            // The copy makes adding or removing an id work even when nothing is stored yet.
            // Removing an absent id is a no-op.
            val next = HashSet<String>(preferences.c(KEY_LIKED_IDS) ?: emptySet())
            if (liked) {
                next.add(id.toString())
            } else {
                next.remove(id.toString())
            }
            mutable.f(KEY_LIKED_IDS, next)
            k.a(mutable)
        }
        return ef.c_2(single, 5)
    }

    fun updateHidden(id: Long, hidden: Boolean): ef.c_2 {
        val single = dataStore.b { preferences: n1.a_2 ->
            val mutable = preferences.g()
            val next = HashSet<String>(preferences.c(KEY_HIDDEN_HISTORY_IDS) ?: emptySet())
            if (hidden) next.add(id.toString()) else next.remove(id.toString())
            mutable.f(KEY_HIDDEN_HISTORY_IDS, next)
            k.a(mutable)
        }
        return ef.c_2(single, 5)
    }

    fun setUserId(id: Long): ef.c_2 {
        val single = dataStore.b { preferences: n1.a_2 ->
            val mutable = preferences.g()
            mutable.e(KEY_USER_ID, id)
            k.a(mutable)
        }
        return ef.c_2(single, 5)
    }

    fun recordOfflineHistory(video: Video2): ef.c_2 {
        val single = dataStore.b { preferences: n1.a_2 ->
            val mutable = preferences.g()
            val current = parseOfflineHistory(preferences.c(KEY_OFFLINE_HISTORY_JSON))
            // At most one earlier entry with the same video id is removed before the new one is
            // prepended. A video watched again therefore moves to the front instead of appearing
            // twice. Entries that are null, or whose video is null, are skipped and left in place.
            for (i in current.indices) {
                val entryVideo = current[i]?.video()
                if (entryVideo != null && entryVideo.id == video.id) {
                    current.removeAt(i)
                    break
                }
            }
            current.add(0, WatchHistoryEntry(System.currentTimeMillis(), video))
            // The newest entry is at index 0, so taking the first MAX_OFFLINE_HISTORY entries
            // keeps the 20 most recent. subList is copied into a new ArrayList so the stored value
            // does not depend on a view of current.
            val trimmed = if (current.size > MAX_OFFLINE_HISTORY) ArrayList(current.subList(0, MAX_OFFLINE_HISTORY)) else current
            mutable.e(KEY_OFFLINE_HISTORY_JSON, gson.g(trimmed))
            k.a(mutable)
        }
        return ef.c_2(single, 5)
    }

    fun addToWatchlist(id: Long, epochMs: Long): ef.c_2 {
        val single = dataStore.b { preferences: n1.a_2 ->
            val mutable = preferences.g()
            val ids = HashSet<String>(preferences.c(KEY_WATCHLIST_IDS) ?: emptySet())
            val key = id.toString()
            ids.add(key)
            mutable.f(KEY_WATCHLIST_IDS, ids)
            val map = parseLongMap(preferences.c(KEY_WATCHLIST_ADDED_JSON))
            // A positive epochMs always overwrites the stored time. A zero or negative epochMs
            // keeps an existing time and stamps the current time only when none exists. For
            // example, adding id 7 with 0 twice keeps the first timestamp.
            if (epochMs > 0L) {
                map[key] = epochMs
            } else if (!map.containsKey(key)) {
                map[key] = System.currentTimeMillis()
            }
            mutable.f(KEY_WATCHLIST_ADDED_JSON, gson.g(map))
            k.a(mutable)
        }
        return ef.c_2(single, 5)
    }

    // Clears watchlist, history, playback progress and resets the user id; liked ids are kept
    fun clearUserData(): ef.c_2 {
        val single = dataStore.b { preferences: n1.a_2 ->
            val mutable = preferences.g()
            mutable.d(KEY_WATCHLIST_IDS)
            mutable.d(KEY_WATCHLIST_ADDED_JSON)
            mutable.d(KEY_OFFLINE_HISTORY_JSON)
            mutable.d(KEY_PLAYBACK_PROGRESS_JSON)
            mutable.d(KEY_HIDDEN_HISTORY_IDS)
            mutable.e(KEY_USER_ID, 0L)
            k.a(mutable)
        }
        return ef.c_2(single, 5)
    }

    fun clearOfflineHistory(): ef.c_2 {
        val single = dataStore.b { preferences: n1.a_2 ->
            val mutable = preferences.g()
            mutable.d(KEY_OFFLINE_HISTORY_JSON)
            // Hidden history ids are cleared together with the history, so no stale hide marks
            // remain for entries that no longer exist.
            mutable.d(KEY_HIDDEN_HISTORY_IDS)
            k.a(mutable)
        }
        return ef.c_2(single, 5)
    }

    fun observeWatchlistIds() = ff.g_2(dataStore.a()) { preferences: n1.a_2 ->
        toLongSet(preferences.c(KEY_WATCHLIST_IDS))
    }

    companion object {
        @Volatile
        private var instance: UserDataStore? = null

        fun getInstance(context: Context): UserDataStore {
            // This uses double-checked locking. The @Volatile read avoids locking once an instance
            // exists, and the second check inside synchronized stops two threads from each
            // building a store.
            return instance ?: synchronized(UserDataStore::class.java) {
                // Only the first caller's context is used. The init block keeps its
                // applicationContext, so a short-lived context passed here is not retained.
                instance ?: UserDataStore(context).also { instance = it }
            }
        }

        // Parses stored id strings, skipping values that are not numbers
        fun toLongSet(set: Set<String>?): HashSet<Long> {
            val result = HashSet<Long>()
            if (set != null) {
                for (value in set) {
                    try {
                        result.add(value.toLong())
                    } catch (e: Exception) {
                    }
                }
            }
            return result
        }

        private const val MAX_PLAYBACK_PROGRESS = 200

        private const val MAX_OFFLINE_HISTORY = 20

        /**
         * Id collections are stored as string sets, and map-like data is stored as JSON strings.
         */
        private val KEY_WATCHLIST_IDS = t1_2.h0("watchlist_ids")
        private val KEY_LIKED_IDS = t1_2.h0("liked_ids")
        private val KEY_HIDDEN_HISTORY_IDS = t1_2.h0("hidden_history_ids")

        private val KEY_WATCHLIST_ADDED_JSON = t1_2.g0("watchlist_added_json")

        private val KEY_OFFLINE_HISTORY_JSON = t1_2.g0("offline_history_json")

        private val KEY_PLAYBACK_PROGRESS_JSON = t1_2.g0("playback_progress_json")
        private val KEY_USER_ID = t1_2.L("user_id")
    }
}
