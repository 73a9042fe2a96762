/*
 * Turns an info row's value into an intent for another app: kind 0 builds a mailto SENDTO intent,
 * and any other kind builds a geo map search. Both paths catch the case where no app can handle
 * the intent and show the generic error snackbar.
 */
package com.pelrolia.quarante2tv.ui.contact;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.pelrolia.quarante2tv.R;

/** Opens the mail app (0) or a map (other values) for an info row value. */
public final class InfoRowAction implements Runnable {
    public final ContactFragment fragment;
    public final String value;
    public final int kind;

    public InfoRowAction(int kind, ContactFragment fragment, String value) {
        this.kind = kind;
        this.fragment = fragment;
        this.value = value;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0: {
                ContactFragment contactFragment = this.fragment;
                // SENDTO with a mailto URI targets email apps; the value is appended without
                // encoding.
                Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse("mailto:" + this.value));
                try {
                    contactFragment.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    contactFragment.showToast(contactFragment.getString(R.string.contact_error_generic));
                }
                return;
            }
            default: {
                ContactFragment contactFragment = this.fragment;
                // A geo:0,0 URI with a q parameter asks a map app to search for the query; the
                // value is URI-encoded so that spaces and commas in an address stay inside the
                // query.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("geo:0,0?q=" + Uri.encode(this.value)));
                try {
                    contactFragment.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    contactFragment.showToast(contactFragment.getString(R.string.contact_error_generic));
                }
                return;
            }
        }
    }
}
