/*
 * Observer of the signed-in account. It switches the drawer header between the guest block and the
 * member block and fills in the member's details. Each emission rebinds everything, so it can stay
 * attached to its source for as long as the header lives.
 */
package com.pelrolia.quarante2tv.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.pelrolia.quarante2tv.model.UserAccount;

import app.util3.AvatarLoader;

/** Drawer header: the guest block when nobody is signed in, else the member's avatar, name and e-mail. */
public final class SummaryBinder implements Observer<UserAccount> {
    private final View guest;
    private final View member;
    private final TextView name;
    private final TextView email;
    private final ImageView avatar;
    private final TextView initials;

    public SummaryBinder(View guest, View member, TextView name, TextView email, ImageView avatar, TextView initials) {
        this.guest = guest;
        this.member = member;
        this.name = name;
        this.email = email;
        this.avatar = avatar;
        this.initials = initials;
    }

    @Override
    public void onChanged(UserAccount user) {
        // Both visibilities are set before the null return, so signing out hides the member block
        // and its previous texts stay out of view.
        guest.setVisibility(user == null ? View.VISIBLE : View.GONE);
        member.setVisibility(user == null ? View.GONE : View.VISIBLE);
        if (user == null) return;
        name.setText(user.getDisplayName());
        email.setText(user.getEmail());
        // The avatar image and the initials view are handed to AvatarLoader together with the
        // display name and the avatar url.
        AvatarLoader.bindAvatar(avatar, initials, user.getDisplayName(), user.getAvatarUrl());
    }
}
