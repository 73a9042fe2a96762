/*
 * Stateless helpers for the alert feed. They group instants by local calendar day and build a
 * plain-text share chooser.
 */
package com.pelrolia.quarante2tv.ui.alerts;

import android.content.Context;
import android.content.Intent;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.Post;

import java.util.TimeZone;

/** Outils du fil d'alertes : clé de jour locale et partage d'une alerte. */
public final class AlertUtils {
    private static final long DAY_MS = 86_400_000L;

    private AlertUtils() {
    }

    /** Numéro du jour (heure locale) depuis le 1er janvier 1970 : deux instants du même jour ont la même clé. */
    public static int dayKey(long millis) {
        // Adding the zone offset for that instant turns UTC into local time. floorDiv keeps
        // instants before 1970 on the right day: in UTC, -1 ms gives key -1, where plain division
        // would give 0.
        return (int) Math.floorDiv(millis + TimeZone.getDefault().getOffset(millis), DAY_MS);
    }

    /** Sélecteur de partage du titre et du texte de l'alerte. */
    public static Intent createShareIntent(Context context, Post alert) {
        // With an empty title only the body is shared; otherwise the text is the title, a blank
        // line, then the body. trim removes the outer whitespace left when the body is empty.
        String text = alert.getTitle().isEmpty() ? alert.getBody() : alert.getTitle() + "\n\n" + alert.getBody();
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, alert.getTitle())
                .putExtra(Intent.EXTRA_TEXT, text.trim());
        return Intent.createChooser(send, context.getString(R.string.share_via));
    }
}
