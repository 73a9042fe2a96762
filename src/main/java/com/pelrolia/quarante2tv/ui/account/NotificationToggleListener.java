/*
 * Writes one notification setting each time its row's switch changes, and the mode fixed at
 * construction picks which setter receives the new checked state.
 */
package com.pelrolia.quarante2tv.ui.account;

import settings.NotificationSettings;

/** Persists a notification boolean when its switch toggles. */
public final class NotificationToggleListener implements ToggleCallback {
    public final int mode;
    public final NotificationSettings notifs;

    public NotificationToggleListener(NotificationSettings n, int mode) {
        this.mode = mode;
        this.notifs = n;
    }

    @Override
    public final void onToggled(boolean c) {
        // Modes 0 to 2 pick all, episodes and shoots, and any other value, such as 3, goes to the
        // messages setter.
        switch (mode) {
            case 0:
                notifs.setAll(c);
                break;
            case 1:
                notifs.setEpisodes(c);
                break;
            case 2:
                notifs.setShoots(c);
                break;
            default:
                notifs.setMessages(c);
                break;
        }
    }
}
