/*
 * Runs the account settings screen. onCreate styles each row through configureRow and gives it an
 * AccountRowClickListener with its own code. It also observes the repository's user and, on first
 * creation, plays the entrance and refreshes the profile. The static methods are the actions that
 * listeners, dialogs and callbacks reach back into. The save, clear, avatar and delete actions
 * call the repository with a callback holding this activity, marking the dialog or the screen busy
 * first. The screen-wide overlay is faded in and out by setBusy.
 */
package com.pelrolia.quarante2tv.ui.account;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.data.auth.AccountRepository;
import com.pelrolia.quarante2tv.model.UserAccount;
import com.pelrolia.quarante2tv.ui.common.FormUtils;
import com.pelrolia.quarante2tv.utils.CacheUtils;
import com.google.android.material.snackbar.Snackbar;

/**
 * Account settings screen: a list of profile, data and session rows, each
 * opening its action, with a busy overlay shown while requests run.
 */
public class AccountActivity extends AppCompatActivity
{
    public static final int DEFAULT_MODE = 0;

    private AccountRepository auth;
    private View busy;
    /**
     * This is registered as a field initializer because activity result launchers must be
     * registered before the activity reaches STARTED. The picked uri is delivered to
     * AccountCallbacks with code 1.
     */
    private final ActivityResultLauncher<PickVisualMediaRequest> pickPhoto =
            registerForActivityResult(new ActivityResultContracts.PickVisualMedia(),
              new AccountCallbacks(this, 1));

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
        setContentView(R.layout.activity_account);

        auth = AccountRepository.getInstance(this);
        busy = findViewById(R.id.accountBusy);

        // Each listener on this screen carries a distinct code: 0 for the back button and 1 to 14
        // for the rows, in an order unrelated to the rows' position in the layout.
        findViewById(R.id.btnAccountBack).setOnClickListener(new AccountRowClickListener(this, 0));
        ((TextView) findViewById(R.id.accountVersion)).setText(getString(R.string.account_version, getAppVersion()));

        configureRow(false, R.id.rowEditName, R.drawable.ic_edit_24, R.string.account_edit_name, R.string.account_edit_name_subtitle).setOnClickListener(new AccountRowClickListener(this, 12));
        configureRow(false, R.id.rowEditBio, R.drawable.ic_edit_24, R.string.account_edit_bio, R.string.account_edit_bio_subtitle).setOnClickListener(new AccountRowClickListener(this, 13));
        configureRow(false, R.id.rowEditAvatar, R.drawable.ic_add_a_photo_24, R.string.account_edit_avatar, R.string.account_edit_avatar_subtitle).setOnClickListener(new AccountRowClickListener(this, 14));
        configureRow(false, R.id.rowRemoveAvatar, R.drawable.ic_delete_outline_24, R.string.account_remove_avatar, R.string.account_remove_avatar_subtitle).setOnClickListener(new AccountRowClickListener(this, 1));
        configureRow(false, R.id.rowPreferences, R.drawable.ic_tune_24, R.string.account_preferences, R.string.account_preferences_subtitle).setOnClickListener(new AccountRowClickListener(this, 2));
        configureRow(false, R.id.rowSubscriptions, R.drawable.ic_notifications_24, R.string.account_subscriptions, R.string.account_subscriptions_subtitle).setOnClickListener(new AccountRowClickListener(this, 3));
        configureRow(false, R.id.rowStats, R.drawable.ic_insights_24, R.string.account_stats, R.string.account_stats_subtitle).setOnClickListener(new AccountRowClickListener(this, 4));
        configureRow(false, R.id.rowDevices, R.drawable.ic_devices_24, R.string.account_devices, R.string.account_devices_subtitle).setOnClickListener(new AccountRowClickListener(this, 5));
        configureRow(false, R.id.rowClearHistory, R.drawable.ic_delete_outline_24, R.string.account_clear_history, R.string.account_clear_history_subtitle).setOnClickListener(new AccountRowClickListener(this, 6));
        configureRow(false, R.id.rowClearSearch, R.drawable.ic_delete_outline_24, R.string.account_clear_search, R.string.account_clear_search_subtitle).setOnClickListener(new AccountRowClickListener(this, 7));
        configureRow(false, R.id.rowExport, R.drawable.ic_download_24, R.string.account_export, R.string.account_export_subtitle).setOnClickListener(new AccountRowClickListener(this, 8));
        // Unlike the other rows, this one starts with a measuring placeholder as its subtitle,
        // because the cache size is only computed asynchronously in onResume.
        configureRow(false, R.id.rowClearCache, R.drawable.ic_storage_24, R.string.account_clear_cache, R.string.account_clear_cache_measuring).setOnClickListener(new AccountRowClickListener(this, 9));
        configureRow(false, R.id.rowSignOut, R.drawable.ic_logout_24, R.string.account_sign_out, R.string.account_sign_out_subtitle).setOnClickListener(new AccountRowClickListener(this, 10));
        // Only the delete row is passed true, so it alone gets the danger styling from
        // configureRow.
        configureRow(true, R.id.rowDelete, R.drawable.ic_delete_outline_24, R.string.account_delete, R.string.account_delete_subtitle).setOnClickListener(new AccountRowClickListener(this, 11));

        // The observer is bound to this activity's lifecycle, so profile updates reach it only
        // while the screen is started, and it is removed when the activity is destroyed.
        auth.getUser().observe(this, new ProfileObserver(this));

        if (savedInstanceState == null)
        {
            ViewGroup content = findViewById(R.id.accountContent);
            FormUtils.animateEntrance(content);
            // The animation and the profile refresh run only on first creation. After a
            // configuration change, the observer above still receives the user value the LiveData
            // already holds.
            auth.refreshProfile();
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // The cache size is measured on every resume rather than once in onCreate. The result
        // arrives in AccountCallbacks with code 0.
        CacheUtils.computeCacheSizeAsync(this, new AccountCallbacks(this, 0));
    }

    /**
     * Fills one included row layout found by id and returns it, so the caller can chain the click
     * listener. The subtitle is forced visible whatever the layout says. Destructive rows get the
     * error color on the icon and title, the danger tile behind the icon, and no chevron.
     */
    public final View configureRow(boolean destructive, int rowId, int iconRes, int titleRes, int subtitleRes)
    {
        View row = findViewById(rowId);
        ImageView icon = row.findViewById(R.id.rowIcon);
        TextView title = row.findViewById(R.id.rowTitle);
        TextView subtitle = row.findViewById(R.id.rowSubtitle);

        icon.setImageResource(iconRes);
        title.setText(titleRes);
        subtitle.setText(subtitleRes);
        subtitle.setVisibility(View.VISIBLE);

        if (destructive)
        {
            int error = ContextCompat.getColor(this, R.color.auth_error);
            icon.setBackgroundResource(R.drawable.bg_icon_tile_danger);
            icon.setColorFilter(error);
            title.setTextColor(error);
            row.findViewById(R.id.rowChevron).setVisibility(View.GONE);
        }
        return row;
    }

    public static void showEditNameDialog(AccountActivity activity)
    {
        // The user can still be null before the profile has loaded; the field then starts empty.
        UserAccount user = activity.auth.getUser().getValue();
        AccountDialog form = new AccountDialog(activity, R.drawable.ic_edit_24, false, activity.getString(R.string.account_edit_name), null, activity.getString(R.string.action_save));
        EditText name = form.showInput(R.string.account_edit_name_hint, 30, user != null ? user.getDisplayName() : "", false);
        form.setConfirmAction(new InputSaveRunnable(activity, name, form));
        form.show();
    }

    public static void saveName(AccountActivity activity, EditText name, AccountDialog form)
    {
        String newName = FormUtils.text(name);
        // Both bounds are inclusive: a 1-character name shows the error and keeps the dialog open,
        // while names of 2 or 30 characters go on to the repository.
        if (newName.length() < 2 || newName.length() > 30)
        {
            FormUtils.showError(form.inputLayout, activity.getString(R.string.account_error_name));
            return;
        }
        // The dialog is marked busy before the request, and NameSaveCallback receives both the
        // activity and the dialog to report the outcome.
        form.setBusy(true);
        activity.auth.saveName(newName, new NameSaveCallback(activity, form));
    }

    public static void showEditBioDialog(AccountActivity activity)
    {
        UserAccount user = activity.auth.getUser().getValue();
        AccountDialog form = new AccountDialog(activity, R.drawable.ic_edit_24, false, activity.getString(R.string.account_edit_bio), null, activity.getString(R.string.action_save));
        // A null bio also falls back to empty text. Unlike the name, the bio gets no length check
        // in saveBio.
        EditText bio = form.showInput(R.string.account_edit_bio_hint, 160, user != null && user.getBio() != null ? user.getBio() : "", true);
        form.setConfirmAction(new InputSaveRunnable(activity, form, bio));
        form.show();
    }

    public static void saveBio(AccountActivity activity, EditText bio, AccountDialog form)
    {
        form.setBusy(true);
        activity.auth.saveBio(FormUtils.text(bio), new BioSaveCallback(activity, form));
    }

    // Launches the system picker for a single image.
    public static void pickAvatar(AccountActivity activity)
    {
        ActivityResultLauncher<PickVisualMediaRequest> pickPhoto = activity.pickPhoto;
        PickVisualMediaRequest request = new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build();
        pickPhoto.launch(request);
    }

    public static void saveAvatar(AccountActivity activity, Uri uri)
    {
        // A null uri, which PickVisualMedia returns when nothing is chosen, starts no upload and
        // leaves the overlay untouched.
        if (uri == null)
        {
            return;
        }
        activity.setBusy(true);
        activity.auth.uploadAvatar(uri, new ResultMessageCallback(activity, R.string.account_avatar_saved));
    }

    public static void removeAvatar(AccountActivity activity)
    {
        activity.setBusy(true);
        // This uses the screen-wide overlay instead of a dialog. ResultMessageCallback is given
        // the message resource for this action.
        activity.auth.clearGlideCache(new ResultMessageCallback(activity, R.string.account_avatar_removed));
    }

    public static void clearHistory(AccountActivity activity, AccountDialog confirm)
    {
        confirm.setBusy(true);
        activity.auth.clearHistory(new HistoryClearCallback(activity, confirm));
    }

    public static void clearSearchHistory(AccountActivity activity, AccountDialog confirm)
    {
        confirm.setBusy(true);
        activity.auth.clearSearchHistory(new SearchClearCallback(activity, confirm));
    }

    public static void signOut(AccountActivity activity, AccountDialog confirm)
    {
        // The dialog is dismissed before signing out. The toast is shown at once because signOut
        // takes no callback.
        confirm.dismissIfShowing();
        activity.auth.signOut();
        Toast.makeText(activity, R.string.account_signed_out, Toast.LENGTH_SHORT).show();
    }

    public static void submitUserField(AccountActivity activity, UserAccount user)
    {
        String email = user.getEmail();
        // Without an e-mail nothing happens: no overlay is shown and no request is sent.
        if (TextUtils.isEmpty(email))
        {
            return;
        }
        activity.setBusy(true);
        // The e-mail is kept in PasswordResetCallback as well as being passed to the request.
        activity.auth.signInWithToken(email, new PasswordResetCallback(activity, email));
    }

    public final void setBusy(boolean isBusy)
    {
        // Cancelling first stops a fade-out that is still running, and a cancelled animation skips
        // its end action, so that action cannot act on an overlay that is being shown again.
        busy.animate().cancel();
        if (isBusy)
        {
            // Starting from alpha 0 gives every show a full 180 ms fade-in, even when a fade-out
            // was interrupted partway.
            busy.setAlpha(0f);
            busy.setVisibility(View.VISIBLE);
            busy.animate().alpha(1f).setDuration(180).start();
        }
        else
        {
            // The overlay stays VISIBLE at falling alpha during the fade. DataLoadRunnable with
            // code 0 runs only if the fade completes without being cancelled.
            busy.animate().alpha(0f).setDuration(180).withEndAction(new DataLoadRunnable(this, 0)).start();
        }
    }

    public static void hideBusy(AccountActivity activity)
    {
        // Sets GONE with no animation, so the transparent overlay no longer takes part in layout.
        activity.busy.setVisibility(View.GONE);
    }

    private String getAppVersion()
    {
        try
        {
            android.content.pm.PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = packageInfo.versionName;
            // versionName can be null; returning an empty string keeps the format argument
            // defined.
            return versionName != null ? versionName : "";
        }
        catch (PackageManager.NameNotFoundException exception)
        {
            // Looking up this app's own package is not expected to fail; if it does, an empty
            // version is shown.
            return "";
        }
    }

    public final void showSnackbar(String message)
    {
        // Duration 0 is Snackbar.LENGTH_LONG. Anchoring on android.R.id.content lets Snackbar
        // search upward for a suitable parent.
        Snackbar.make(findViewById(android.R.id.content), message, 0).show();
    }

    public final void showToast(String message)
    {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public static void deleteAccount(AccountActivity activity, AccountDialog confirm)
    {
        // The dialog stays busy until AccountDeleteCallback reports the result.
        confirm.setBusy(true);
        activity.auth.deleteAccount(new AccountDeleteCallback(activity, confirm));
    }
}
