/*
 * Binds a UserAccount to the account screen each time the observed value changes, and finishes the
 * activity when the value is null. It fills in the avatar, bio, name, email, the provider label
 * with an optional Google icon, a member-since month and year, and the visibility of the
 * remove-avatar and change-password rows. A tap on the password row passes the account to
 * AccountActivity.submitUserField.
 */
package com.pelrolia.quarante2tv.ui.account;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.UserAccount;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.util3.AvatarLoader;

public final class ProfileObserver implements Observer {

    public final AccountActivity activity;

    public ProfileObserver(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object value) {
        Drawable google = null;
        UserAccount account = (UserAccount) value;
        int mode = AccountActivity.DEFAULT_MODE;
        AccountActivity activity = this.activity;
        if (account == null) {
            // A null account only finishes the activity; none of the views are updated.
            activity.finish();
        } else {
            AvatarLoader.bindAvatar((ImageView) activity.findViewById(R.id.accountAvatarPhoto),
                    (TextView) activity.findViewById(R.id.accountAvatarInitials), account.getDisplayName(),
                    account.getAvatarUrl());
            TextView bioView = (TextView) activity.findViewById(R.id.accountBio);
            String bio = account.getBio();
            // 8 is View.GONE and 0 is View.VISIBLE. A null bio hides the view, while an empty bio
            // still shows it.
            bioView.setVisibility(bio == null ? 8 : 0);
            if (bio != null) {
                bioView.setText(bio);
            }
            ((TextView) activity.findViewById(R.id.accountName)).setText(account.getDisplayName());
            ((TextView) activity.findViewById(R.id.accountEmail)).setText(account.getEmail());
            TextView tv = (TextView) activity.findViewById(R.id.accountProvider);
            tv.setText(account.isGoogleAccount() ? R.string.account_provider_google : R.string.account_provider_email);
            if (account.isGoogleAccount()
                    && (google = ContextCompat.getDrawable(activity, R.drawable.ic_google_g)) != null) {
                // Converts 14dp to pixels: a density of 2.0 gives 28 and 1.5 gives 21.
                int size = Math.round(14.0F * activity.getResources().getDisplayMetrics().density);
                google.setBounds(0, 0, size, size);
            }
            // google stays null for email accounts, or when the drawable cannot be loaded, and
            // passing null clears any start icon set by an earlier update.
            tv.setCompoundDrawablesRelative(google, null, null, null);
            TextView tvSince = (TextView) activity.findViewById(R.id.accountSince);
            String createdAt = account.getCreatedAt();
            String since = null;
            // Only the first ten characters are parsed as yyyy-MM-dd, so a timestamp with a time
            // part after that prefix still parses. The date is then formatted as the French month
            // name and year.
            if (createdAt != null && createdAt.length() >= 10) {
                try {
                    Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(createdAt.substring(0, 10));
                    if (date != null) {
                        since = new SimpleDateFormat("MMMM yyyy", Locale.FRENCH).format(date);
                    }
                } catch (ParseException e) {
                    // unparseable date: the row stays hidden
                }
            }
            // since stays null when the value is missing, shorter than ten characters or cannot be
            // parsed, and in those cases the row is hidden.
            tvSince.setVisibility(since == null ? 8 : 0);
            if (since != null) {
                tvSince.setText(activity.getString(R.string.account_member_since, since));
            }
            activity.findViewById(R.id.rowRemoveAvatar)
                    .setVisibility(TextUtils.isEmpty(account.getAvatarUrl()) ? 8 : 0);
            View passwordRow = activity.configureRow(false, R.id.rowPassword, R.drawable.ic_lock_24,
                    R.string.account_change_password,
                    R.string.account_change_password_subtitle);
            passwordRow.setVisibility(!account.isGoogleAccount() ? 0 : 8);
            passwordRow.setOnClickListener(v -> AccountActivity.submitUserField(activity, account));
        }
    }
}
