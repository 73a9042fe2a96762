/*
 * Runs one offline download as a WorkManager job. doWork reads the video id, looks the item up in
 * OfflineDownloadStore, marks it downloading, and fetches the video and then the thumbnail before
 * marking it done with the final file size. Errors lead to three outcomes. Storage and HTTP
 * failures fail at once with a notification. Other I/O errors retry through WorkManager until the
 * attempt limit. A stop request puts the item back in the queue. Progress goes to the store and to
 * WorkManager's progress data.
 */
package com.pelrolia.quarante2tv.data.offline;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.Video2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Télécharge une vidéo (et sa vignette) pour la lecture hors ligne. Mis en file par
 * {@link OfflineDownloadStore#enqueue} (work unique « offline_download_&lt;id&gt; », entrée
 * {@code video_id}). Le fichier s'écrit dans {@code <id>.mp4.part}, renommé en {@code <id>.mp4}
 * une fois complet ; un échec définitif affiche une notification avec l'action « Réessayer »
 * ({@link DownloadRetryReceiver}).
 */
public class DownloadWorker extends Worker {

    /**
     * Holds a percent from 0 to 100, or -1 while the length is unknown.
     */
    public static final String KEY_PROGRESS = "progress";
    public static final String CHANNEL_DOWNLOADS = "downloads";
    /** Erreurs réseau passagères : nouvelles tentatives (backoff du store) avant l'échec. */
    private static final int MAX_ATTEMPTS = 3;

    /**
     * One OkHttp client shared by every worker run, built lazily by http().
     */
    private static volatile OkHttpClient client;

    public DownloadWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        long id = getInputData().getLong("video_id", -1L);
        OfflineDownloadStore store = OfflineDownloadStore.getInstance(getApplicationContext());
        DownloadItem item = store.getItem(id);
        // Annulé ou supprimé entre-temps : rien à faire.
        if (item == null || item.getVideo() == null) return Result.failure();
        // An item already on disk succeeds without a new download, so a second run for a finished
        // item changes nothing.
        if (store.isDownloaded(id)) return Result.success();
        Video2 video = item.getVideo();
        store.markDownloading(id);
        try {
            long total = downloadVideo(store, id, video.getVideoUrl());
            // downloadVideo returns early when stopped and leaves no file. This check turns that
            // early return into a requeue instead of recording a partial size as done.
            if (isStopped()) return stopped(store, id);
            downloadThumb(store, id, video.getThumbnailUrl());
            store.markDone(id, total);
            return Result.success();
        } catch (DownloadStorageException e) {
            // The storage and HTTP handlers come before the generic IOException one, so these
            // cases never reach the retry logic.
            return fail(store, item, "space");
        } catch (DownloadIoException | IllegalArgumentException e) {
            // Réponse HTTP en erreur ou URL invalide : échec sans nouvelle tentative.
            return fail(store, item, "http");
        } catch (IOException e) {
            if (isStopped()) return stopped(store, id);
            // getRunAttemptCount starts at 0. Runs 0 and 1 retry (0+1 < 3, 1+1 < 3), and run 2
            // fails (2+1 is not below 3), so there are three runs in all.
            if (getRunAttemptCount() + 1 < MAX_ATTEMPTS) {
                store.markQueued(id);
                return Result.retry();
            }
            return fail(store, item, "network");
        }
    }

    /** Écrit la vidéo dans le .part puis le renomme ; renvoie la taille du fichier. */
    private long downloadVideo(OfflineDownloadStore store, long id, String url) throws IOException {
        File part = store.getPartFile(id);
        File target = store.getVideoFile(id);
        try (Response response = http().newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new DownloadIoException();
            }
            long total = body.contentLength();
            // The space check only runs when the server sends a length. With contentLength -1 the
            // write goes ahead, and a full disk is caught by the inner handler below.
            if (total > 0 && store.getDownloadDir().getUsableSpace() < total) {
                throw new DownloadStorageException();
            }
            long done = 0;
            // Starting at 0 means the first chunk always reports, since the current time is far
            // beyond 500 ms.
            long lastReport = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Stopping mid-stream returns the bytes read so far. The finally block deletes
                    // the .part and doWork requeues the item.
                    if (isStopped()) return done;
                    out.write(buffer, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    // Progression publiée au plus toutes les 500 ms.
                    if (now - lastReport >= 500) {
                        lastReport = now;
                        reportProgress(store, id, done, total);
                    }
                }
            } catch (IOException e) {
                // Plus de place sur le disque pendant l'écriture.
                if (store.getDownloadDir().getUsableSpace() < 64 * 1024) throw new DownloadStorageException();
                // With 64 KiB or more still free, the error counts as network trouble and may be
                // retried.
                throw e;
            }
            // Final report. When the length is unknown the byte count is used as the total, so the
            // percent ends at 100.
            reportProgress(store, id, done, total > 0 ? total : done);
            // A failed rename is reported as a storage error, so the download fails without retry.
            if (!part.renameTo(target)) throw new DownloadStorageException();
            return target.length();
        } finally {
            // Removes any partial file after a failure or stop. After a successful rename the
            // .part no longer exists.
            part.delete();
        }
    }

    /** Vignette facultative : un échec n'empêche pas la lecture hors ligne. */
    private void downloadThumb(OfflineDownloadStore store, long id, String url) {
        // A blank URL skips the thumbnail. markThumbReady is only called after a complete write
        // and rename.
        if (url == null || url.trim().isEmpty()) return;
        File target = store.getThumbFile(id);
        File part = new File(target.getPath() + ".part");
        try (Response response = http().newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) return;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            }
            if (part.renameTo(target)) store.markThumbReady(id);
        } catch (IOException | IllegalArgumentException ignored) {
            // Vignette indisponible.
        } finally {
            part.delete();
        }
    }

    private void reportProgress(OfflineDownloadStore store, long id, long done, long total) {
        store.updateProgress(id, done, total);
        // done * 100 / total, capped at 100. For example, 30 MB of 120 MB gives 25, and 130 MB of
        // 120 MB gives 100 rather than 108.
        int percent = total > 0 ? (int) Math.min(100L, done * 100 / total) : -1;
        setProgressAsync(new Data.Builder().putInt(KEY_PROGRESS, percent).build());
    }

    /** Arrêté par WorkManager (contraintes perdues) : l'élément retourne en file. */
    private Result stopped(OfflineDownloadStore store, long id) {
        // The item is marked queued before retry is returned, so the store does not stay on
        // downloading while WorkManager waits.
        store.markQueued(id);
        return Result.retry();
    }

    private Result fail(OfflineDownloadStore store, DownloadItem item, String error) {
        store.markFailed(item.getVideoId(), error);
        notifyFailure(getApplicationContext(), item);
        return Result.failure();
    }

    /** Notification d'échec ; « Réessayer » passe par {@link DownloadRetryReceiver}. */
    static void notifyFailure(Context context, DownloadItem item) {
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        if (nm == null) return;
        long videoId = item.getVideoId();
        // Channels exist only from Android O. Creating the channel when it is missing lets this
        // notification post even if no other code has created it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && nm.getNotificationChannel(CHANNEL_DOWNLOADS) == null) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_DOWNLOADS,
                    context.getString(R.string.download_channel_name), NotificationManager.IMPORTANCE_LOW));
        }
        // Même id que celui que DownloadRetryReceiver efface.
        int notificationId = (int) (videoId % 10000L) * 2 + 40001;
        // For video 12345 the id is 2345 * 2 + 40001 = 44691. The same id is the PendingIntent
        // request code, so each video keeps its own retry intent, and FLAG_UPDATE_CURRENT
        // refreshes its extras.
        Intent retry = new Intent(context, DownloadRetryReceiver.class)
                .putExtra(DownloadRetryReceiver.EXTRA_VIDEO_ID, videoId);
        PendingIntent retryIntent = PendingIntent.getBroadcast(context, notificationId, retry,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_DOWNLOADS)
                .setSmallIcon(R.drawable.ic_stat_42tv)
                .setContentTitle(context.getString(R.string.download_failed_notification_title))
                .setContentText(item.getVideo().getTitle())
                .setAutoCancel(true)
                .addAction(0, context.getString(R.string.download_retry), retryIntent);
        // Tapping the notification opens the app's launch activity when the package has one.
        // Otherwise the notification has only the retry action.
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, notificationId, open,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        }
        try {
            nm.notify(notificationId, builder.build());
        } catch (SecurityException ignored) {
            // POST_NOTIFICATIONS non accordé.
        }
    }

    private static OkHttpClient http() {
        // Double-checked locking on the volatile field builds at most one client, even when
        // several workers start together.
        if (client == null) {
            synchronized (DownloadWorker.class) {
                if (client == null) client = new OkHttpClient();
            }
        }
        return client;
    }
}
