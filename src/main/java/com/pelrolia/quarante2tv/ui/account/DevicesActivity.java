/*
 * Shows the account's sessions and lets the user revoke them. onCreate binds the views and calls
 * loadDevices, which shows the loading view and hands the session request to DevicesLoadCallback.
 * renderDevices rebuilds the rows from a list of sessions. The two revoke methods each disable
 * their button and pass the request to their own callback. The static accessors let code outside
 * this class reach the private views.
 */
package com.pelrolia.quarante2tv.ui.account;

import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.data.remote.ApiClient;
import com.pelrolia.quarante2tv.data.remote.ApiService;
import com.pelrolia.quarante2tv.model.DeviceSession;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;


/**
 * Lists the account's sessions ({@link ApiService#getMySessions}) with a
 * revoke action on each other device, plus an action that revokes all other
 * sessions ({@link ApiService#revokeOtherSessions()}). Rows are inflated from
 * {@code item_device_row.xml} into {@link #list}.
 */
public class DevicesActivity extends AppCompatActivity
{
    /** Read by the row listeners of this screen (no value of its own). */
    public static int baseId;

    private ApiService api;
    private LinearLayout list;
    private View loading;
    private View error;
    private MaterialButton revokeOthers;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        // Edge-to-edge layout; the insets controller is picked by API level.
        Window window = getWindow();
        View decorView = getWindow().getDecorView();
        WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(window, decorView);
        insetsController.setAppearanceLightStatusBars(false);
        insetsController.setAppearanceLightNavigationBars(false);
        setContentView(R.layout.activity_devices);
        api = ApiClient.getApiService(this);

        list = findViewById(R.id.devicesList);
        loading = findViewById(R.id.devicesLoading);
        error = findViewById(R.id.devicesError);
        revokeOthers = findViewById(R.id.devicesRevokeOthers);

        // One DevicesClickRouter type serves both buttons, with code 0 on the back button and code
        // 1 on the revoke-others button.
        findViewById(R.id.btnBack).setOnClickListener(new DevicesClickRouter(this, 0));
        revokeOthers.setOnClickListener(new DevicesClickRouter(this, 1));

        loadDevices();
    }

    public final void loadDevices()
    {
        loading.setVisibility(View.VISIBLE);
        // Hiding an earlier error makes a reload start from the loading state.
        error.setVisibility(View.GONE);

        api.getMySessions().enqueue(new DevicesLoadCallback(this));
    }

    public static void renderDevices(DevicesActivity activity, List<DeviceSession> devices)
    {
        // Clearing first lets a reload replace the rows instead of appending a second copy.
        activity.list.removeAllViews();
        int others = 0;
        for (DeviceSession s : devices)
        {
            View row = LayoutInflater.from(activity).inflate(R.layout.item_device_row, activity.list, false);

            // A null, empty or blank device name shows devices_unknown; otherwise the trimmed name
            // is used.
            String name = s.device;
            ((TextView) row.findViewById(R.id.deviceName)).setText(
                    name != null && !name.trim().isEmpty() ? name.trim() : activity.getString(R.string.devices_unknown));

            TextView subtitle = row.findViewById(R.id.deviceSubtitle);
            MaterialButton revoke = row.findViewById(R.id.deviceRevoke);

            // The current session gets the this-device subtitle and no revoke button, and it is
            // not counted in others.
            if (s.current)
            {
                subtitle.setText(R.string.devices_this_one);
                revoke.setVisibility(View.GONE);
            }
            else
            {
                // lastUsedAt is in seconds, and multiplying by 1000L gives milliseconds as a long,
                // so 3,000,000 s becomes 3,000,000,000 ms without overflowing an int. The value is
                // then shown relative to now at minute resolution, such as "5 minutes ago".
                subtitle.setText(activity.getString(R.string.devices_last_seen,
                        DateUtils.getRelativeTimeSpanString(s.lastUsedAt * 1000L, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS)));
                // Each listener keeps its own button and session, so a tap revokes only that row's
                // session.
                revoke.setOnClickListener(new RevokeDeviceClickListener(activity, revoke, s));
                others++;
            }

            activity.list.addView(row);
        }

        // With an empty list, the list view is hidden and others stays 0, which hides the
        // revoke-others button as well. That button appears only when at least one non-current
        // session was rendered.
        activity.list.setVisibility(devices.isEmpty() ? View.GONE : View.VISIBLE);
        activity.revokeOthers.setVisibility(others > 0 ? View.VISIBLE : View.GONE);
    }

    public static void revokeSession(DevicesActivity activity, MaterialButton button, DeviceSession session)
    {
        // The button is disabled before the request so repeated taps cannot send it twice.
        // DeviceRevokeCallback gets the button to act on when the response arrives.
        button.setEnabled(false);
        activity.api.revokeSession(session.id).enqueue(new DeviceRevokeCallback(activity, button));
    }

    public static void revokeOtherSessions(DevicesActivity activity)
    {
        // The revoke-all button gets the same guard, and RevokeAllCallback can reach it through
        // getRevokeOthersButton.
        activity.revokeOthers.setEnabled(false);
        activity.api.revokeOtherSessions().enqueue(new RevokeAllCallback(activity));
    }

    public static View getLoadingView(DevicesActivity activity)
    {
        return activity.loading;
    }

    public static View getErrorView(DevicesActivity activity)
    {
        return activity.error;
    }

    public static MaterialButton getRevokeOthersButton(DevicesActivity activity)
    {
        return activity.revokeOthers;
    }

    public static void showSnackbar(DevicesActivity activity, String message)
    {
        Snackbar.make(activity.findViewById(android.R.id.content), message, 0).show();
    }
}
