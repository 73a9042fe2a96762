package com.pelrolia.quarante2tv.ui.player;

import android.content.Intent;
import android.os.Handler;

import com.pelrolia.quarante2tv.R;

import java.util.ArrayList;

import androidx.media3.session.DefaultMediaNotificationProvider;
import androidx.media3.session.MediaSession;
import androidx.media3.session.MediaSessionService;

/**
 * Service média qui expose au système la session de lecture partagée ({@link PlaybackSessionHolder}).
 */
public class PlaybackService extends MediaSessionService
{
    /**
     * Returns the shared session, or null to refuse the connecting controller.
     */
    @Override
    public final MediaSession onGetSession(MediaSession.ControllerInfo packageNames) {
        // La session n'est publiée qu'à notre propre paquet ou à un contrôleur autorisé.
        if (!getPackageName().equals(packageNames.getPackageName()) && !packageNames.isTrusted()) {
            return null;
        }
        return PlaybackSessionHolder.getSession();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        DefaultMediaNotificationProvider.Builder builder = new DefaultMediaNotificationProvider.Builder(this);
        builder.setChannelName(R.string.playback_channel_name);
        DefaultMediaNotificationProvider provider = builder.build();
        provider.setSmallIcon(R.drawable.ic_stat_42tv);
        setMediaNotificationProvider(provider);
    }

    @Override
    public final void onTaskRemoved(final Intent param) {
        // The service always stops once its task is removed, after pausing every session's player.
        pauseAllPlayersAndStopSelf();
    }
}
