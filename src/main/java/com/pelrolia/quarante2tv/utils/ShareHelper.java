package com.pelrolia.quarante2tv.utils;

import android.app.Activity;
import android.content.Context;

import com.pelrolia.quarante2tv.R;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Partage d'un lien de vidéo via la feuille de partage du système
 * ({@code Intent.ACTION_SEND}), avec la couverture jointe si elle a pu être
 * récupérée (voir {@link ShareCoverTask}).
 */
public abstract class ShareHelper {
    private static final String COVER_DIR = "exports";
    private static final long COVER_TIMEOUT_SECONDS = 6L;
    public static final int DEFAULT_VALUE = 0;

    private static final ExecutorService IO = Executors.newSingleThreadExecutor();

    /**
     * @param videoId   identifiant de la vidéo (sert aussi à nommer le fichier
     *                  de cache temporaire de sa couverture).
     * @param youtubeUrl Lien YouTube de la vidéo, utilisé à la place de
     *                  {@code videoUrl} s'il pointe vers un hôte YouTube.
     * @param videoUrl  URL classique de la page de la vidéo.
     * @param coverUrl  URL de la couverture, pour le partage enrichi.
     */
    public static void shareVideo(
            Activity activity,
            long videoId,
            String title,
            String youtubeUrl,
            String videoUrl,
            String coverUrl) {
        final Context appContext = activity.getApplicationContext();
        final WeakReference activityRef = new WeakReference<>(activity);
        // A null title becomes an empty string so the formatted text never shows "null".
        final String safeTitle = title != null ? title : "";
        // Le lien YouTube n'est retenu que s'il pointe vers un hôte YouTube ;
        // un lien http est promu en https.
        String linkUrl = youtubeUrl != null ? youtubeUrl.trim() : null;
        if (linkUrl != null && linkUrl.startsWith("http://")) {
            linkUrl = "https://" + linkUrl.substring("http://".length());
        }
        String youtubeHost = linkUrl != null && linkUrl.startsWith("https://") ? linkUrl.substring("https://".length()).split("[/?#]", 2)[0].toLowerCase(Locale.ROOT) : null;
        if (linkUrl != null && (youtubeHost == null || !youtubeHost.equals("youtu.be") && !youtubeHost.equals("youtube.com") && !youtubeHost.endsWith(".youtube.com"))) {
            linkUrl = null;
        }
        if (linkUrl == null) {
            linkUrl = videoUrl;
        }
        String shareText = appContext.getString(R.string.actions_share_text, safeTitle, linkUrl != null ? linkUrl : "", "https://play.google.com/store/apps/details?id=" + appContext.getPackageName())
                .trim();
        // Covers with any other scheme are dropped and shared without a thumbnail.
        String safeCoverUrl = coverUrl != null && (coverUrl.startsWith("https://") || coverUrl.startsWith("http://")) ? coverUrl : null;

        IO.execute(new ShareCoverTask(safeCoverUrl, appContext, videoId, activityRef, safeTitle, shareText));
    }
}
