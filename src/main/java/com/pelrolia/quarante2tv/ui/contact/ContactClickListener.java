/*
 * Shared click handler for the contact screen. Code 0 submits the form through
 * ContactFragment.submitContact, and any other code selects the clicked view's subject chip, so
 * one class serves both the send button and every chip.
 */
package com.pelrolia.quarante2tv.ui.contact;

import android.view.View;

/** Click handler for the send button (0) and the subject chips (other values). */
public final class ContactClickListener implements View.OnClickListener {
    public final ContactFragment fragment;
    public final int action;

    public ContactClickListener(ContactFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (this.action) {
            case 0:
                ContactFragment.submitContact(this.fragment);
                return;
            default:
                ContactFragment.onSubjectClicked(this.fragment, view);
                return;
        }
    }
}
