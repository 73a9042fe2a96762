/*
 * Carries out the shoot actions that leave the app. It builds calendar-insert and geo view intents
 * from a shoot and starts them from the fragment, and a missing handler app produces a snackbar
 * instead of an exception.
 */
package com.pelrolia.quarante2tv.ui.shoots;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.Event;
import com.pelrolia.quarante2tv.ui.common.UiHelper;

/** The shoots screen as the adapter's listener: reminders, share, calendar and route. */
public final class ShootsHolder implements ShootItem {
    final ShootsFragment fragment;

    public ShootsHolder(ShootsFragment fragment) {
        this.fragment = fragment;
    }

    /** Opens the calendar app's new-event form filled with the shoot (2 h when the end is unknown). */
    public void addToCalendar(Event shoot) {
        long start = shoot.getStartsAtMillis();
        // When getDurationMs is not positive, the end falls back to start plus 7,200,000 ms.
        long end = shoot.getDurationMs() > 0 ? shoot.getDurationMs() : start + 2 * 60 * 60 * 1000L;
        Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end)
                .putExtra(CalendarContract.Events.TITLE, shoot.getTitle())
                .putExtra(CalendarContract.Events.DESCRIPTION, shoot.getDescription())
                .putExtra(CalendarContract.Events.EVENT_LOCATION, place(shoot));
        start(intent, R.string.shoot_no_calendar);
    }

    /** Opens a maps app on the shoot's coordinates, else on its address or place. */
    public void openRoute(Event shoot) {
        String label = place(shoot);
        // With both coordinates, the uri pins them and labels the pin with the encoded title.
        // Otherwise geo:0,0 asks the maps app to search the place text, or the title when place
        // returns null.
        Uri uri = shoot.getLatitude() != null && shoot.getLongitude() != null
                ? Uri.parse("geo:" + shoot.getLatitude() + "," + shoot.getLongitude() + "?q="
                        + shoot.getLatitude() + "," + shoot.getLongitude() + "(" + Uri.encode(shoot.getTitle()) + ")")
                : Uri.parse("geo:0,0?q=" + Uri.encode(label != null ? label : shoot.getTitle()));
        start(new Intent(Intent.ACTION_VIEW, uri), R.string.shoot_no_route);
    }

    /** Address then place label ("1 place de la Mairie, Place centrale, Lorient"), null when neither. */
    private static String place(Event shoot) {
        String address = shoot.getAddress(), label = shoot.getLocationLabel();
        if (address != null && label != null) return address + ", " + label;
        return address != null ? address : label;
    }

    private void start(Intent intent, int noAppMessage) {
        // startActivity throws ActivityNotFoundException when no installed app handles the intent;
        // the given message is then shown instead.
        try {
            fragment.startActivity(intent);
        } catch (ActivityNotFoundException notFound) {
            UiHelper.showSnackbar(fragment, fragment.getString(noAppMessage));
        }
    }
}
