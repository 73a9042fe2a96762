/*
 * Supplies the Cast framework's settings. It builds a media notification with play/pause and
 * stop-casting actions, both also shown in compact view. It wraps that notification in media
 * options with a media session enabled. It returns session options that resume saved sessions,
 * keep the receiver app running when a session ends, and enable the reconnection service. It adds
 * no extra session providers.
 */
package com.pelrolia.quarante2tv.utils;

import android.content.Context;

import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.framework.CastOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import com.google.android.gms.cast.framework.OptionsProvider;

import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;

public class CastOptionsProvider implements OptionsProvider {

    @Override
    public CastOptions getCastOptions(Context context) {
        // Actions de la notification : lecture/pause et arrêt du cast
        NotificationOptions.Builder mediaOptionsBuilder = new NotificationOptions.Builder();
        List<String> buttonActions = Arrays.asList(
                "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK",
                "com.google.android.gms.cast.framework.action.STOP_CASTING"
        );
        // Indices des actions affichées en vue compacte
        int[] compatButtonActionsIndices = new int[]{ 0, 1 };
        if (buttonActions == null) {
            throw new IllegalArgumentException("When setting actions to null, you must also set compatActionIndices to null.");
        }
        int size = buttonActions.size();
        // The compact view uses two action indices, so at least two actions are required.
        if (2 > size) {
            Locale locale = Locale.ROOT;
            String message = "Invalid number of compat actions: 2 > " + size + ".";
            throw new IllegalArgumentException(message);
        }
        // Each compact index must lie in [0, size - 1]. With the two actions here, indices 0 and 1
        // both pass.
        for (int i = 0; i < 2; i++) {
            int index = compatButtonActionsIndices[i];
            if (index < 0 || index >= size) {
                Locale locale = Locale.ROOT;
                // Lowered only for the message, so it shows the highest valid index. For example,
                // with 2 actions the range reads [0, 1].
                size--;
                String message = "Index " + index + " in compatActionIndices out of range: [0, " + size + "]";
                throw new IllegalArgumentException(message);
            }
        }
        mediaOptionsBuilder.setActions(buttonActions, compatButtonActionsIndices);
        NotificationOptions mediaOptions = mediaOptionsBuilder.build();

        new NotificationOptions.Builder().build();
        // The notification built above is attached here. Media buttons are routed to the receiver
        // class named by this string.
        CastMediaOptions notificationOptions = new CastMediaOptions.Builder()
                .setMediaIntentReceiverClassName("com.google.android.gms.cast.framework.media.MediaIntentReceiver")
                .setNotificationOptions(mediaOptions)
                .setMediaSessionEnabled(true)
                .build();

        // Default launch options.
        LaunchOptions launchOptions = new LaunchOptions();

        // An empty list: no custom message namespaces are declared.
        ArrayList supportedNamespaces = new ArrayList<>();

        // With the receiver left running at session end and saved sessions resumed, a sender that
        // reconnects can pick up the same session.
        return new CastOptions.Builder()
                .setReceiverApplicationId("CC1AD845")
                .setStopReceiverApplicationWhenEndingSession(false)
                .setLaunchOptions(launchOptions)
                .setResumeSavedSession(true)
                .setCastMediaOptions(notificationOptions)
                .setEnableReconnectionService(true)
                .setVolumeDeltaBeforeIceCreamSandwich(0.05000000074505806)
                .setSupportedNamespaces(supportedNamespaces)
                .build();

    }

    /**
     * No session providers beyond the default Cast one.
     */
    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        return null;
    }
}
