/*
 * One click listener for PreferencesActivity, with kind picking the action. 0 goes back, 1 opens
 * the system notification settings for this app, 2 loads the hidden members list for a signed-in
 * user, and any other kind opens the speed dialog.
 */
package com.pelrolia.quarante2tv.ui.account;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.data.auth.AccountRepository;
import com.pelrolia.quarante2tv.data.comments.CommentRepository;

public final class PreferencesClickRouter implements View.OnClickListener {
    public final int kind;
    public final PreferencesActivity activity;

    public PreferencesClickRouter(PreferencesActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                int i = PreferencesActivity.baseId;
                this.activity.getOnBackPressedDispatcher().onBackPressed();
                return;
            case 1:
                int i2 = PreferencesActivity.baseId;
                PreferencesActivity preferencesActivity = this.activity;
                preferencesActivity.getClass();
                // The system APP_NOTIFICATION_SETTINGS screen needs the package name in the
                // APP_PACKAGE extra to open this app's page.
                preferencesActivity.startActivity(new Intent("android.settings.APP_NOTIFICATION_SETTINGS").putExtra("android.provider.extra.APP_PACKAGE", preferencesActivity.getPackageName()));
                return;
            case 2:
                int i3 = PreferencesActivity.baseId;
                // A signed-out user only gets a toast, and no request is made.
                if (!AccountRepository.getInstance(this.activity).isSignedIn()) {
                    Toast.makeText(this.activity, R.string.prefs_hidden_members_login, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // A fresh repository is made per click and given to HiddenMembersCallback
                    // along with the activity, so the callback works with the same instance that
                    // made the request.
                    CommentRepository repository = new CommentRepository(this.activity);
                    repository.loadHiddenMembers(new HiddenMembersCallback(this.activity, repository));
                    return;
                }
            default:
                PreferencesActivity.showSpeedDialog(this.activity);
                return;
        }
    }
}
