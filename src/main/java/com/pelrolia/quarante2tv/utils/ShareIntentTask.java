package com.pelrolia.quarante2tv.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.pelrolia.quarante2tv.R;

/**
 * Construit et lance l'{@link Intent} de partage. Si {@code coverUri} n'est
 * pas {@code null}, la couverture est jointe comme {@code ClipData} avec une
 * permission de lecture temporaire.
 *
 * <p>Sans couverture, la feuille de partage s'affiche simplement sans miniature.
 */
public final class ShareIntentTask implements Runnable {
    public final Activity activity;
    public final long videoId;
    public final String subject;
    public final String text;
    public final Uri coverUri;

    public ShareIntentTask(Activity activity, long videoId, String subject, String text, Uri coverUri) {
        this.activity = activity;
        this.videoId = videoId;
        this.subject = subject;
        this.text = text;
        this.coverUri = coverUri;
    }

    @Override
    public final void run() {
        Activity activity = this.activity;
        // The task runs later on the UI thread, so the activity is checked again here.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, text);
        if (coverUri != null) {
            intent.putExtra(Intent.EXTRA_TITLE, subject);
            // The ClipData and the read flag give the chosen target temporary access to the
            // content URI.
            intent.setClipData(ClipData.newRawUri(subject, coverUri));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        String chooserTitle = activity.getString(R.string.actions_share_chooser);
        Intent chooserIntent;
        // Avec un id connu, le choix d'une cible est signalé à
        // {@link ShareTargetReceiver}, qui compte le partage.
        if (videoId > 0) {
            int flags = PendingIntent.FLAG_UPDATE_CURRENT
                    | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    ? PendingIntent.FLAG_MUTABLE : 0);
            PendingIntent pending = PendingIntent.getBroadcast(
                    activity,
                    // Code de requête propre à chaque vidéo.
                    (int) (videoId & 0x7FFFFFFF),
                    new Intent(activity, ShareTargetReceiver.class)
                            .putExtra(ShareTargetReceiver.EXTRA_VIDEO_ID, videoId),
                    flags);
            chooserIntent = Intent.createChooser(intent, chooserTitle,
                    pending.getIntentSender());
        } else {
            chooserIntent = Intent.createChooser(intent, chooserTitle);
        }

        activity.startActivity(chooserIntent);
    }
}
