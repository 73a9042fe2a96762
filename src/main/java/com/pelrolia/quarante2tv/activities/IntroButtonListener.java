/*
 * Handles clicks on the intro screen's buttons. Kind 0 lets the activity advance a page or finish,
 * and any other kind leaves the intro for the consent screen, carrying over a navigation target
 * parsed from the intent that launched the intro.
 */
package com.pelrolia.quarante2tv.activities;

import android.content.Intent;
import android.view.View;

import com.pelrolia.quarante2tv.R;

import navigation.NavTarget;
import navigation.NavTargetParser;

public final class IntroButtonListener implements View.OnClickListener {

    public  final IntroActivity activity;
    public  final int kind;

    public IntroButtonListener (IntroActivity what, int how) {
        this.kind = how;
        this.activity = what;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                IntroActivity.advanceOrFinish(activity);
                break;
            default:
                // Transmet la cible de navigation éventuelle à l'écran de consentement.
                Intent intent = new Intent(activity, ConsentActivity.class);
                // A null result means the launching intent held no target, and the consent screen
                // then starts without the two target extras.
                NavTarget navTarget = NavTargetParser.fromIntent(activity.getIntent());
                if (navTarget != null) {
                    // The kind is sent as its enum constant name, a String, next to the id.
                    intent.putExtra("extra_nav_target_kind", navTarget.kind.name());
                    intent.putExtra("extra_nav_target_id", navTarget.id);
                }
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                // Finishing after the start keeps the intro out of the back stack beneath the
                // consent screen.
                activity.finish();
                break;
        }
    }
}
