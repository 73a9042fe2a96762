package com.pelrolia.quarante2tv.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrolia.quarante2tv.core.stats.StatsCache;

/**
 * Reçu lorsque l'utilisateur choisit une cible dans la feuille de partage
 * (voir {@link ShareHelper}). L'identifiant de la vidéo est relu depuis
 * l'extra de l'Intent et le compteur de partages est incrémenté.
 */
public class ShareTargetReceiver extends BroadcastReceiver {
    public static final String EXTRA_VIDEO_ID = "video_id";

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing extra yields 0, which the check below rejects together with negative ids.
        long videoId = intent.getLongExtra(EXTRA_VIDEO_ID, 0);
        if (videoId <= 0) {
            return;
        }

        // Optimistic +1 on this video's shares count, only when a count is
        // already known; that previous value is kept to roll back on error.
        StatsCache statsStore = StatsCache.getInstance();
        // -1 means no count is cached; the increment and the later rollback are then both skipped.
        long previousShares = statsStore.getShares(videoId, -1);
        if (previousShares >= 0) {
            // For example, 4 known shares become 5 immediately; 4 is kept so an error can restore
            // it.
            statsStore.setCounts(videoId, null, null, Math.max(0, previousShares + 1), true);
        }

        // Notifie le backend ; {@code goAsync()} garde le receiver actif
        // jusqu'à la fin de la requête.
        final PendingResult pending = goAsync();
        new com.pelrolia.quarante2tv.data.repo.VideoRepository(
                com.pelrolia.quarante2tv.data.remote.ApiClient.getApiService(
                        context.getApplicationContext()))
                .shareVideo(videoId, new StatsUpdateCallback(this, statsStore, videoId, pending, previousShares));
    }
}
