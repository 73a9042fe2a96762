/*
 * Each Account row gets its own listener instance with a fixed mode, and onClick switches on that
 * mode. It navigates, opens a confirmation dialog, starts a server export or a cache clear, or
 * edits profile fields. Dialog confirmations and async results go to AccountActionRunnable and
 * AccountCallbacks objects, whose own integer modes pick the follow-up. The numbers used here must
 * therefore stay in step with those classes.
 */
package com.pelrolia.quarante2tv.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.data.remote.ApiClient;
import com.pelrolia.quarante2tv.utils.CacheUtils;

/** Routes a click on an Account row to the matching action. */
public final class AccountRowClickListener implements View.OnClickListener {
    /**
     * Picks the action; any value above 13 opens the avatar options.
     */
    public final int mode;
    public final AccountActivity activity;

    public AccountRowClickListener(AccountActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AccountActivity activity = this.activity;
        // Every branch returns at once. For example, mode 9 only sets the screen busy and starts
        // the cache clear, and the result arrives later through the callback.
        switch (mode) {
            case 0:
                // Delegates to the activity's back handling.
                activity.getOnBackPressedDispatcher().onBackPressed();
                return;
            case 1:
                // The avatar is removed straight away, with no confirmation dialog.
                AccountActivity.removeAvatar(activity);
                return;
            case 2:
                // Cases 2 to 5 only open a sub-screen and put nothing in the intent.
                activity.startActivity(new Intent(activity, PreferencesActivity.class));
                return;
            case 3:
                activity.startActivity(new Intent(activity, SubscriptionsActivity.class));
                return;
            case 4:
                activity.startActivity(new Intent(activity, StatsActivity.class));
                return;
            case 5:
                activity.startActivity(new Intent(activity, DevicesActivity.class));
                return;
            case 6:
                {
                    // Destructive actions first ask for confirmation; the runnable mode names the
                    // action run on confirm.
                    AccountDialog dialog = new AccountDialog(activity, R.drawable.ic_delete_outline_24, true,
                            activity.getString(R.string.account_clear_history_title),
                            activity.getString(R.string.account_clear_history_message),
                            activity.getString(R.string.account_clear_confirm));
                    dialog.setConfirmAction(new AccountActionRunnable(activity, dialog, 3));
                    dialog.show();
                    return;
                }
            case 7:
                {
                    AccountDialog dialog = new AccountDialog(activity, R.drawable.ic_delete_outline_24, true,
                            activity.getString(R.string.account_clear_search_title),
                            activity.getString(R.string.account_clear_search_message),
                            activity.getString(R.string.account_clear_confirm));
                    // The confirm modes pair up as follows: history 3, search 0, sign out 1,
                    // account deletion 2. Changing one number here runs a different action on
                    // confirm.
                    dialog.setConfirmAction(new AccountActionRunnable(activity, dialog, 0));
                    dialog.show();
                    return;
                }
            case 8:
                {
                    // The screen stays busy until AccountCallbacks.onExportResult clears it.
                    activity.setBusy(true);
                    // Mode 2 selects the export path in AccountCallbacks.
                    AccountCallbacks callback = new AccountCallbacks(activity, 2);
                    Context appContext = activity.getApplicationContext();
                    // Hands the export callback a main-thread handler so the result can be shown
                    // in the UI.
                    Handler handler = new Handler(Looper.getMainLooper());
                    String errorMessage = appContext.getString(R.string.account_error_export);
                    // The error text is resolved now and passed with the application context and
                    // the main-thread handler. The callback therefore has everything it needs to
                    // report a failure.
                    ApiClient.getApiService(appContext).exportMyData()
                            .enqueue(new ExportResponseCallback(callback, errorMessage, appContext, handler));
                    return;
                }
            case 9:
                activity.setBusy(true);
                // Mode 3 makes onCacheSize report a finished clear instead of updating the
                // subtitle.
                CacheUtils.clearCacheAsync(activity, new AccountCallbacks(activity, 3));
                return;
            case 10:
                {
                    // Sign out uses the logout icon and passes false as the third argument, unlike
                    // the three deletion dialogs, which pass true.
                    AccountDialog dialog = new AccountDialog(activity, R.drawable.ic_logout_24, false,
                            activity.getString(R.string.account_sign_out_title),
                            activity.getString(R.string.account_sign_out_message),
                            activity.getString(R.string.account_sign_out));
                    dialog.setConfirmAction(new AccountActionRunnable(activity, dialog, 1));
                    dialog.show();
                    return;
                }
            case 11:
                {
                    AccountDialog dialog = new AccountDialog(activity, R.drawable.ic_delete_outline_24, true,
                            activity.getString(R.string.account_delete_title),
                            activity.getString(R.string.account_delete_message),
                            activity.getString(R.string.account_delete_confirm));
                    dialog.setConfirmAction(new AccountActionRunnable(activity, dialog, 2));
                    dialog.show();
                    return;
                }
            case 12:
                // Name and bio editing open the activity's own dialogs, with no confirmation step.
                AccountActivity.showEditNameDialog(activity);
                return;
            case 13:
                AccountActivity.showEditBioDialog(activity);
                return;
            // Any mode not listed above lands here, negative values included, not only values
            // above 13.
            default:
                AccountActivity.pickAvatar(activity);
                return;
        }
    }
}
