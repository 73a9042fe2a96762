package com.pelrolia.quarante2tv.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.Glide;
import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.activities.MainActivity;
import com.pelrolia.quarante2tv.data.remote.ApiClient;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import com.pelrolia.quarante2tv.core.di.LoggingCallback;

import androidx.appcompat.app.AppCompatActivity;

import navigation.NavigationTarget;

import settings.NotificationSettings;

/**
 * Reçoit les notifications push FCM et les affiche.
 *
 * <p>Payload « data message » attendu (type = {@code new_video}) :
 * <ul>
 *   <li>{@code type} : {@code new_video}</li>
 *   <li>{@code video_id} : id de la vidéo (→ ouverture de l'épisode)</li>
 *   <li>{@code title} : titre de la notification</li>
 *   <li>{@code body} : texte</li>
 *   <li>{@code image} : (optionnel) URL d'image</li>
 * </ul>
 *
 * <p>Payload « tournage » ({@code type = shoot_reminder}) :
 * <ul>
 *   <li>{@code type} : {@code shoot_reminder}</li>
 *   <li>{@code title} : nom du tournage</li>
 *   <li>{@code body} : description</li>
 *   <li>{@code image} : (optionnel) URL d'image</li>
 * </ul>
 * Tap &rarr; onglet Tournages.
 *
 * <p>Payload « annonce / message » ({@code type = message}) :
 * <ul>
 *   <li>{@code type} : {@code message}</li>
 *   <li>{@code title} : titre / d&eacute;signation du message</li>
 *   <li>{@code body} : contenu du message</li>
 *   <li>{@code image} : (optionnel) URL d'image</li>
 *   <li>{@code push_id} : (optionnel) identifiant du push, pour les accus&eacute;s
 *       « shown » / « open »</li>
 *   <li>{@code video_id} et/ou {@code category_id} : (optionnel)
 *       cibles facultatives. Si pr&eacute;sentes, un tap ouvre la
 *       VID&Eacute;O (prioritaire) ou la CAT&Eacute;GORIE correspondante ;
 *       sinon le tap ouvre l'app sans cible.</li>
 * </ul>
 */
public class NewEpisodeMessagingService extends FirebaseMessagingService {

    /**
     * Channel ids must stay stable: once a channel is created, renaming the constant creates a new
     * channel and leaves the old one with its user settings.
     */
    public static final String CHANNEL_EPISODES = "new_episodes";
    /** Canal des annonces / messages et des rappels de tournage. */
    public static final String CHANNEL_MESSAGES = "announcements";
    /** Topic FCM commun. */
    public static final String TOPIC_ALL = "all";
    /**
     * Extra portant l'identifiant du push reçu, posé sur l'Intent du tap
     * pour accuser réception de l'ouverture (open).
     */
    private static final String EXTRA_PUSH_ID = "extra_push_id";

    @Override
    public final void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        String type = data.get("type");
        // Data messages without a type are dropped before any parsing.
        if (type == null) {
            return;
        }

        // 0 means "no target"; later checks use > 0, so negative ids are ignored too.
        long videoId = 0;
        String rawVideoId = data.get("video_id");
        if (rawVideoId != null) {
            try {
                videoId = Long.parseLong(rawVideoId.trim());
            } catch (NumberFormatException ignored) {
                // Identifiant invalide : la notification s'affichera sans cible.
            }
        }
        long categoryId = 0;
        String rawCategoryId = data.get("category_id");
        if (rawCategoryId != null) {
            try {
                categoryId = Long.parseLong(rawCategoryId.trim());
            } catch (NumberFormatException ignored) {
                // Identifiant invalide : pas de cible catégorie.
            }
        }

        String title = data.get("title");
        String body = data.get("body");
        // Un texte non vide est requis pour tous les types.
        if (body == null || body.trim().isEmpty()) {
            return;
        }

        NotificationSettings settings = NotificationSettings.getInstance(this);
        if (!settings.isEnabled()) {
            return;
        }

        // ── Nouvel épisode (type = new_video) ────────────────────────────
        if ("new_video".equals(type)) {
            // A new_video message without a valid video id shows nothing.
            if (videoId > 0 && settings.isNewVideoEnabled()) {
                // The mask keeps the id a non-negative int. A second push for the same video
                // reuses the notification id and replaces the earlier one; ids that differ only
                // above bit 30 collide.
                int id = (int) (videoId & 0x3FFFFFFF);
                showNotification(CHANNEL_EPISODES, id, title, body, data.get("image"),
                        videoId, 0L, false, 0L);
            }
        // ── Tournage (rappel de la semaine de tournage) ──────────────────
        } else if ("shoot_reminder".equals(type)) {
            if (settings.isShootReminderEnabled()) {
                // Identical title and body give the same id, so repeated reminders replace one
                // another. If title is null, it contributes the text "null".
                int id = (title + body).hashCode() & 0x3FFFFFFF;
                showNotification(CHANNEL_MESSAGES, id, title, body,
                        data.get("image"), 0L, 0L, true, 0L);
            }
        // ── Message de la team (type = message) ──────────────────────────
        } else if ("message".equals(type) && settings.isMessageEnabled()) {
            // Time-based, so each message gets its own notification. Ids can repeat after about 12
            // days, since the mask wraps every 2^30 ms.
            int id = (int) (System.currentTimeMillis() & 0x3FFFFFFF);
            String image = data.get("image");
            // id du push → accusé « open » au tap
            long pushId = 0;
            String rawPushId = data.get("push_id");
            if (rawPushId != null) {
                try { pushId = Long.parseLong(rawPushId.trim()); }
                catch (NumberFormatException ignored) { /* invalide */ }
            }
            showNotification(CHANNEL_MESSAGES, id, title, body,
                    image, videoId, categoryId, false, pushId);
        }
    }

    /**
     * Crée les canaux de notification s'ils n'existent pas encore.
     */
    public static void createNotificationChannels(ContextWrapper context) {
        // Channels exist only from Android O onward; below that the channel id is ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        if (nm == null) {
            return;
        }
        // Creating a channel only if it is missing keeps any importance or sound the user has
        // changed.
        if (nm.getNotificationChannel(CHANNEL_EPISODES) == null) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_EPISODES,
                    context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(context.getString(R.string.push_channel_description));
            nm.createNotificationChannel(channel);
        }
        if (nm.getNotificationChannel(CHANNEL_MESSAGES) == null) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_MESSAGES,
                    context.getString(R.string.push_channel_messages_name), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(context.getString(R.string.push_channel_messages_description));
            nm.createNotificationChannel(channel);
        }
    }

    /**
     * Accuse l'ouverture (« open ») d'un push à partir de l'Intent du tap ;
     * l'extra est retiré pour ne pas être compté deux fois.
     */
    public static void trackPushOpened(AppCompatActivity activity, Intent intent) {
        if (intent == null) {
            return;
        }
        long pushId = intent.getLongExtra(EXTRA_PUSH_ID, 0L);
        // The extra is removed before the id check, so a re-delivered or re-created Intent cannot
        // send a second "open".
        intent.removeExtra(EXTRA_PUSH_ID);
        if (pushId > 0) {
            try {
                ApiClient.getApiService(activity.getApplicationContext())
                        .pushEvent(pushId, "open")
                        .enqueue(new LoggingCallback("pushEvent"));
            } catch (RuntimeException ignored) {
                // best-effort
            }
        }
    }

    public final void showNotification(String channelId, int id, String title, String body,
                                       String imageUrl, long videoId, long categoryId, boolean shoot,
                                       long pushId) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // Checking early avoids a blocking image download when the user has muted the app.
        if (!notificationManager.areNotificationsEnabled()) {
            return;
        }
        // Called on every notification because channels must exist before notify on O+; the call
        // is idempotent.
        createNotificationChannels(this);

        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses a running MainActivity, which then receives
        // the extras through onNewIntent instead of a fresh launch.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Cible : vidéo > catégorie > tournages > (rien).
        // `shoot` : notification de rappel de la semaine de tournage → ouvre
        // l'onglet Tournages.
        NavigationTarget target = null;
        // Priority order: video, then category, then shoots. A message that carries both a video
        // and a category opens the video.
        if (videoId > 0) {
            target = new NavigationTarget(NavigationTarget.Kind.VIDEO, videoId);
        } else if (categoryId > 0) {
            target = new NavigationTarget(NavigationTarget.Kind.CATEGORY, categoryId);
        } else if (shoot) {
            target = new NavigationTarget(NavigationTarget.Kind.SHOOTS, 0L);
        }
        if (target != null) {
            intent.putExtra("extra_nav_target_kind", target.kind.name());
            intent.putExtra("extra_nav_target_id", target.id);
        }
        // Identifiant du push reçu → accusé « open » au tap (voir trackPushOpened).
        if (pushId > 0) {
            intent.putExtra(EXTRA_PUSH_ID, pushId);
        }

        // The request code is the notification id, so distinct notifications keep distinct extras.
        // FLAG_UPDATE_CURRENT lets a replacement refresh the extras for the same id.
        PendingIntent contentIntent = PendingIntent.getActivity(this, id, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_stat_42tv)
                .setColor(getColor(R.color.md_theme_dark_primary))
                .setContentTitle(title != null && !title.trim().isEmpty()
                        ? title : getString(R.string.app_name))
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setVisibility(0) // VISIBILITY_PRIVATE
                .setAutoCancel(true)
                .setContentIntent(contentIntent);

        // Image optionnelle : chargée de façon synchrone ; en cas d'échec on
        // garde une notification texte pur.
        Bitmap picture = null;
        if (imageUrl != null && !imageUrl.trim().isEmpty()) {
            try {
                // A blocking get() is allowed here because onMessageReceived runs off the main
                // thread. A failure or interruption leaves picture null and the notification stays
                // text-only.
                picture = Glide.with(this)
                        .asBitmap()
                        .load(imageUrl)
                        .submit(1024, 576)
                        .get();
            } catch (Exception ignored) {
                // Image indisponible : notification texte.
            }
        }
        if (picture != null) {
            builder.setLargeIcon(picture);
            builder.setStyle(new NotificationCompat.BigPictureStyle()
                    .bigPicture(picture)
                    .bigLargeIcon((Bitmap) null)
                    .setSummaryText(body));
        }

        try {
            // The "shown" event is sent only after notify succeeds, so a denied permission reports
            // nothing.
            notificationManager.notify(id, builder.build());
            // Accusé « shown » — best-effort.
            if (pushId > 0) {
                try {
                    ApiClient.getApiService(getApplicationContext())
                            .pushEvent(pushId, "shown")
                            .enqueue(new LoggingCallback("pushEvent"));
                } catch (RuntimeException ignored) {
                    // best-effort : ne doit jamais impacter l'affichage
                }
            }
        } catch (SecurityException ignored) {
            // POST_NOTIFICATIONS non accordé : on n'affiche pas.
        }
    }
}
