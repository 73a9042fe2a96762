/*
 * Handles clicks on the consent screen's buttons, with kind choosing which action runs on the
 * activity given at construction.
 */
package com.pelrolia.quarante2tv.activities;

import android.view.View;

public final class ConsentButtonListener implements View.OnClickListener {

    public  final ConsentActivity activity;
    public  final int kind;

    public ConsentButtonListener (ConsentActivity what, int how) {
        this.kind = how;
        this.activity = what;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 passes true to all three applyConsent flags and kind 1 passes false to all three;
        // any other value, negative ones included, calls saveSwitchStates.
        switch (this.kind) {
            case 0:
                activity.applyConsent(true, true, true);
                break;
            case 1:
                activity.applyConsent(false, false, false);
                break;
            default:
                ConsentActivity.saveSwitchStates(activity);
                break;
        }
    }
}
