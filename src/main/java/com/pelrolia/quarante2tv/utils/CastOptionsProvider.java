package com.pelrolia.quarante2tv.utils;

import android.content.Context;

import com.google.android.gms.internal.cast.zzev;
import com.google.android.gms.internal.cast.zzez;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.cast.k;

import r9.l0_2;
import r9.m0;
import r9.m_2;

public class CastOptionsProvider implements r9.h_2 {

    @Override
    public r9.c_2 getCastOptions(Context context) {
        // Actions de la notification : lecture/pause et arrêt du cast
        s9.g_2 mediaOptionsBuilder = new s9.g_2();
        List<String> buttonActions = Arrays.asList(
                "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK",
                "com.google.android.gms.cast.framework.action.STOP_CASTING"
        );
        // Indices des actions affichées en vue compacte
        int[] compatButtonActionsIndices = new int[]{ 0, 1 };
        // Arrays.asList never returns null, so this branch cannot fire here.
        if (buttonActions == null) {
            throw new IllegalArgumentException("When setting actions to null, you must also set compatActionIndices to null.");
        }
        int size = buttonActions.size();
        // The compact view takes exactly two indices, so at least two actions are needed.
        if (2 > size) {
            Locale locale = Locale.ROOT;
            String message = "Invalid number of compat actions: 2 > " + size + ".";
            throw new IllegalArgumentException(message);
        }
        // Each compact index must point into the action list; with two actions only 0 and 1 are
        // valid.
        for (int i = 0; i < 2; i++) {
            int index = compatButtonActionsIndices[i];
            if (index < 0 || index >= size) {
                Locale locale = Locale.ROOT;
                // Decremented only to print the last valid index, for example [0, 1] when size is
                // 2.
                size--;
                String message = "Index " + index + " in compatActionIndices out of range: [0, " + size + "]";
                throw new IllegalArgumentException(message);
            }
        }
        mediaOptionsBuilder.a = new ArrayList<>(buttonActions);
        // The indices are copied, so later changes to the local array do not reach the builder.
        mediaOptionsBuilder.b = Arrays.copyOf(compatButtonActionsIndices, 2);
        s9.h_2 mediaOptions = mediaOptionsBuilder.a();

        // The result of this second builder is discarded.
        new s9.g_2().a();
        s9.a_2 notificationOptions = new s9.a_2(
                "com.google.android.gms.cast.framework.media.MediaIntentReceiver",
                null,
                null,
                mediaOptions,
                false,
                true
        );

        ArrayList sessionProviders = new ArrayList<>();
        k launchOptions = new k();

        zzev.zzb();
        ArrayList supportedNamespaces = new ArrayList<>();
        zzev.zzb();
        zzev.zzb();

        // The notification options are wrapped in an optional and resolved against r9.c_2.E when
        // absent.
        Object castMediaOptions = zzev.zzc(notificationOptions).zza(r9.c_2.E);
        l0_2 defaultOptionC = r9.c_2.C;
        // Null checks on the fallback values before they are passed on.
        zzez.zzc(defaultOptionC, "use Optional.orNull() instead of Optional.or(null)");
        m0 defaultOptionD = r9.c_2.D;
        zzez.zzc(defaultOptionD, "use Optional.orNull() instead of Optional.or(null)");
        s9.a_2 resolvedMediaOptions = (s9.a_2) castMediaOptions;

        // The receiver application id is the literal "CC1AD845"; the value 0.05000000074505806 is
        // the float 0.05 widened to double.
        return new r9.c_2(
                "CC1AD845",
                sessionProviders,
                false,
                launchOptions,
                true,
                resolvedMediaOptions,
                true,
                0.05000000074505806,
                false,
                false,
                false,
                supportedNamespaces,
                true,
                false,
                defaultOptionC,
                defaultOptionD
        );

    }

    @Override
    public List<m_2> getAdditionalSessionProviders(Context context) {
        // Returning null means no session providers beyond the default Cast one.
        return null;
    }
}
