/*
 * End action that swaps a form for its result panel, in one of two styles chosen by mode. Mode 0,
 * used by ForgotPasswordCallback, hides the form, runs the shared entrance animation on the panel
 * and pops the sentIcon view. Any other mode fades and slides the panel in itself, pops the
 * contactSentIcon badge and scrolls contactScroll toward the panel. The root must contain the ids
 * its mode looks up.
 */
package com.pelrolia.quarante2tv.ui.auth;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import com.pelrolia.quarante2tv.ui.common.FormUtils;
import com.pelrolia.quarante2tv.R;

public final class RevealAnimationRunnable implements Runnable {
    public final int mode;
    public final View formView;
    public final View sentView;
    public final View rootView;

    public RevealAnimationRunnable(final View formView, final View sentView, final View rootView, final int mode) {
        this.mode = mode;
        this.formView = formView;
        this.sentView = sentView;
        this.rootView = rootView;
    }

    @Override
    public void run() {
        int idx = mode;
        View form = formView, sent = sentView, root = rootView;
        switch (idx) {
            case 0:
                form.setVisibility(View.GONE);
                sent.setVisibility(View.VISIBLE);
                // The panel is cast to ViewGroup, so it must be one.
                FormUtils.animateEntrance((ViewGroup)
                        sent);

                final View icon = root.findViewById(R.id.sentIcon);
                // The icon starts at 40% size and overshoots past full size before settling,
                // beginning 150 ms after the swap.
                icon.setScaleX(0.4F);
                icon.setScaleY(0.4F);
                icon.animate()
                        .scaleX(1.0F)
                        .scaleY(1.0F)
                        .setStartDelay(150L)
                        .setDuration(500L)
                        .setInterpolator(new android.view.animation.OvershootInterpolator(2.0F))
                        .start();
                break;

            default:
                form.setVisibility(View.GONE);

                sent.setVisibility(View.VISIBLE);
                sent.setAlpha(0.0F);
                // The panel starts 32 px low and transparent, then rises into place over 420 ms.
                sent.setTranslationY(32.0F);
                sent.animate().
                        alpha(1.0F)
                        .translationY(0.0F)
                        .setDuration(420L)
                        .setInterpolator(new android.view.animation.DecelerateInterpolator(2.0F))
                        .start();

                // a snappy "pop" on the check badge, and scroll it into view
                final View badge = root.findViewById(R.id.contactSentIcon);
                badge.setScaleX(0.3F);
                badge.setScaleY(0.3F);
                badge.animate()
                        .scaleX(1.0F)
                        .scaleY(1.0F)
                        .setStartDelay(120L)
                        .setDuration(560L)
                        .setInterpolator(new android.view.animation.OvershootInterpolator(2.2F))
                        .start();
                final View scroll = (NestedScrollView)
                        root.findViewById(R.id.contactScroll);
                // Deferred with post. The target leaves 200 px above the panel, clamped at 0: a
                // top of 150 gives 0 and a top of 700 gives 500.
                scroll.post(() -> ((NestedScrollView) scroll).smoothScrollTo(0, Math.max(0, sent.getTop() - 200)));
                break;
        }
    }
}
