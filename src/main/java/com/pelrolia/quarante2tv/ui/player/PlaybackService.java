package com.pelrolia.quarante2tv.ui.player;

import android.content.Intent;
import android.os.Handler;

import com.pelrolia.quarante2tv.R;

import java.util.ArrayList;

import u4.f1_2;
import u4.h2_2;
import u4.j1_2;
import u4.l1_2;

/**
 * Service média qui expose au système la session de lecture partagée ({@link PlaybackSessionHolder}).
 */
public class PlaybackService extends h2_2
{
    /**
     * Returns the shared session, or null to refuse the connecting controller.
     */
    @Override
    public final l1_2 f(j1_2 packageNames) {
        // La session n'est publiée qu'à notre propre paquet ou à un contrôleur autorisé.
        if (!getPackageName().equals(packageNames.a.a.a) && !packageNames.d) {
            return null;
        }
        return PlaybackSessionHolder.getSession();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        ac.i_2 builder = new ac.i_2(this);
        builder.c = R.string.playback_channel_name;
        // builder.b must still be false here. It is set to true once the provider is built.
        o2.d_2.g(!builder.b);
        com.google.firebase.messaging.v_2 provider = new com.google.firebase.messaging.v_2(builder);
        builder.b = true;
        provider.b = R.drawable.ic_stat_42tv;
        j(provider);
    }

    @Override
    public final void onTaskRemoved(final Intent param) {
        f1_2 notificationManager = c(null);
        h2_2 service = notificationManager.a;
        notificationManager.y = false;
        Handler handler = notificationManager.d;
        // If message 1 is still queued, it is removed and each session is passed to h with false
        // right away.
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
            ArrayList sessions = service.d();
            for (int i = 0; i < sessions.size(); i++) {
                service.h((l1_2) sessions.get(i), false);
            }
        }
        ArrayList active = d();
        for (int i = 0; i < active.size(); i++) {
            ((l1_2) active.get(i)).a.t.a.Z(false);
        }
        // The service always stops once its task is removed.
        stopSelf();
    }
}
