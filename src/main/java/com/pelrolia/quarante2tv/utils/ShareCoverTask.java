/*
 * Prepares a video's cover for sharing on a background thread. It fetches the image file through
 * Glide, waiting at most 6 seconds, and deletes exported files more than a day old. It copies the
 * image to cache/exports and turns it into a content URI with FileProvider. It then hands off to
 * ShareIntentTask on the UI thread, but only if the activity is still alive. Any failure leaves
 * the URI null, and the share goes ahead without a cover.
 */
package com.pelrolia.quarante2tv.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * Récupère la couverture de la vidéo via Glide, la recopie dans le dossier
 * {@code exports} du cache, puis déclenche le partage sur le thread principal
 * via {@link ShareIntentTask}.
 *
 * <p>Les exports de plus d'un jour sont supprimés à chaque nouvelle demande.
 */
public final class ShareCoverTask implements Runnable {
    public final String coverUrl;
    public final Context context;
    public final long videoId;
    /**
     * Weak so that a pending task does not keep a closed activity in memory. It can be empty by
     * the time run finishes.
     */
    public final WeakReference activityRef;
    public final String title;
    public final String shareText;

    public ShareCoverTask(String coverUrl, Context context, long videoId, WeakReference activityRef, String title, String shareText) {
        this.coverUrl = coverUrl;
        this.context = context;
        this.videoId = videoId;
        this.activityRef = activityRef;
        this.title = title;
        this.shareText = shareText;
    }

    @Override
    public final void run() {
        Uri coverUri = null;
        if (coverUrl != null) {
            try {
                // Fichier de la couverture via Glide, attendu au plus 6 secondes.
                RequestManager requestManager = com.bumptech.glide.Glide.with(context);
                RequestBuilder<File> request = requestManager.downloadOnly()
                        .load(coverUrl);
                // Integer.MIN_VALUE is Glide's marker for the original image size, so the file is
                // not resized.
                com.bumptech.glide.request.FutureTarget<File> target = request.submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
                // Blocks this background thread. A timeout or download error throws, and the catch
                // below leaves coverUri null.
                File cachedImage = (File) target.get(6, TimeUnit.SECONDS);

                File exportDir = new File(context.getCacheDir(), "exports");
                // If the directory can neither be found nor created, no cover is attached.
                if (exportDir.exists() || exportDir.mkdirs()) {
                    // Supprime les exports de plus d'un jour.
                    File[] oldExports = exportDir.listFiles(File::isFile);
                    if (oldExports != null) {
                        // The cutoff is now minus 86,400,000 ms. Only files last modified before
                        // it are deleted.
                        long cutoff = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1L);
                        for (File oldExport : oldExports) {
                            if (oldExport.lastModified() < cutoff) {
                                oldExport.delete();
                            }
                        }
                    }
                    // A positive id gives a name such as share_cover_42.jpg, so sharing the same
                    // video again overwrites one file. Otherwise the absolute hash of the cover
                    // URL is used.
                    File exportFile = new File(exportDir, "share_cover_"
                            + (videoId > 0 ? videoId : Math.abs(coverUrl.hashCode())) + ".jpg");
                    try (InputStream in = new FileInputStream(cachedImage);
                         FileOutputStream out = new FileOutputStream(exportFile)) {
                        byte[] buffer = new byte[16 * 1024];
                        int read;
                        // Copies in 16 KiB chunks until read returns -1 at end of stream.
                        while ((read = in.read(buffer)) > 0) {
                            out.write(buffer, 0, read);
                        }
                    }
                    // getUriForFile throws IllegalArgumentException if the file is outside the
                    // paths set up for this authority. The catch then falls back to no cover.
                    coverUri = FileProvider.getUriForFile(context,
                            context.getPackageName() + ".fileprovider", exportFile);
                }
            } catch (Exception e) {
                // Sans couverture, le partage se fait sans miniature.
            }
        }

        // The activity may have been collected, or be finishing, while the cover was loading.
        Activity activity = (Activity) activityRef.get();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            // ShareIntentTask checks the activity's state again once it runs on the UI thread.
            activity.runOnUiThread(new ShareIntentTask(activity, videoId, title, shareText, coverUri));
        }
    }
}
