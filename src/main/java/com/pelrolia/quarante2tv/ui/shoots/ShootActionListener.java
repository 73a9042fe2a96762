/*
 * Handles clicks on shoot cards, the hero card and filter chips in one class, choosing the action
 * from the integer type given at construction. Types 0 and 1 send a reminder click, 3 and 5 add to
 * the calendar, 4 and 6 open the route, 2 shares, and any other value applies a filter. Each
 * action reaches the host fragment by casting the adapter's listener to ShootsHolder.
 */
package com.pelrolia.quarante2tv.ui.shoots;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.Event;
import com.pelrolia.quarante2tv.ui.common.UiHelper;

import java.util.Map;

/** Click actions of the shoot cards, the hero card and the filter chips. */
public final class ShootActionListener implements View.OnClickListener {
    public final ShootsAdapter adapter;
    public final Object payload;
    public final int type;

    public ShootActionListener(ShootsAdapter adapter, Object payload, int type) {
        this.type = type;
        this.adapter = adapter;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                // payload must be an Event for types 0 to 6, otherwise these casts throw
                // ClassCastException.
                Event shoot = (Event) payload;
                ShootsFragment.onRemindClick(((ShootsHolder) ShootsAdapter.getListener(adapter)).fragment, shoot);
                break;
            case 1:
                shoot = (Event) payload;
                ShootsFragment.onRemindClick(((ShootsHolder) ShootsAdapter.getListener(adapter)).fragment, shoot);
                break;
            case 2:  // Share
                shoot = (Event) payload;
                ShootsHolder host = (ShootsHolder) ShootsAdapter.getListener(adapter);
                Fragment fragment = host.fragment;
                Context context = fragment.requireContext();
                // The shared text is the intro with the title, the schedule from
                // ShootDates.formatSchedule, the location only when one is set, a blank line, then
                // the outro.
                StringBuilder body = new StringBuilder(context.getString(R.string.shoot_share_intro, shoot.getTitle()));
                body.append('\n').append(ShootDates.formatSchedule(shoot));
                if (shoot.getLocationLabel() != null) body.append('\n').append(shoot.getLocationLabel());
                body.append("\n\n").append(context.getString(R.string.shoot_share_outro));

                Intent intent = Intent.createChooser(
                        new Intent(Intent.ACTION_SEND)
                                .setType("text/plain")
                                .putExtra(Intent.EXTRA_TEXT, body.toString()),
                        context.getString(R.string.shoot_share_chooser));
                // Wrapped in a chooser so the user picks the target app; if no activity can handle
                // it, a snackbar is shown instead of the exception escaping.
                try {
                    fragment.startActivity(intent);
                } catch (ActivityNotFoundException notFound) {
                    UiHelper.showSnackbar(fragment, fragment.getString(R.string.shoot_no_share));
                }
                break;
            case 3:
                shoot = (Event) payload;
                ((ShootsHolder) ShootsAdapter.getListener(adapter)).addToCalendar(shoot);
                break;
            case 4:
                shoot = (Event) payload;
                ((ShootsHolder) ShootsAdapter.getListener(adapter)).openRoute(shoot);
                break;
            case 5:
                shoot = (Event) payload;
                ((ShootsHolder) ShootsAdapter.getListener(adapter)).addToCalendar(shoot);
                break;
            case 6:
                shoot = (Event) payload;
                ((ShootsHolder) ShootsAdapter.getListener(adapter)).openRoute(shoot);
                break;
            default:  // Filter chip
                // Filter chips carry a map entry whose key is the filter id; the key must be a
                // non-null Long or the cast and unboxing throw.
                Map.Entry<?, ?> filter = (Map.Entry<?, ?>) payload;
                ShootItem item = ShootsAdapter.getListener(adapter);
                long id = (Long) filter.getKey();
                ShootsFragment.getViewModel(((ShootsHolder) item).fragment).setFilter(id);
                break;
        }
    }
}
