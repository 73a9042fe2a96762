/*
 * Click listener whose kind selects the action and how arg1 to arg4 are cast. Kind 0 sends from a
 * ComposerView, kind 1 toggles selection within a group of views, and kind 2 shares a video
 * through VideoDetailsFragment. Any other kind works on its four arguments in the default branch.
 * The argument types must match the kind, or the casts throw ClassCastException.
 */
package com.pelrolia.quarante2tv.ui.comments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrolia.quarante2tv.ui.video.VideoDetailsFragment;

import l2.a1_2;
import l2.k1;
import l2.l1_2;

public final class MultiClickListener implements View.OnClickListener {
    public final int kind;

    public final Object arg1;

    public final Object arg2;

    public final Object arg3;

    public final Object arg4;

    public MultiClickListener(Object arg1,
                              Object arg2,
                              Object arg3,
                              Object arg4,
                              int kind) {
        this.kind = kind;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                ComposerView.onSendClicked((ComposerView) arg1, (androidx.fragment.app.j0_2) arg2, (View) arg3, (CommentsViewModel) arg4);
                break;
            case 1:
                {
                    TextView toggle = (TextView) arg1;
                    Runnable onDeselect = (Runnable) arg2;
                    ViewGroup group = (ViewGroup) arg3;
                    Runnable onSelect = (Runnable) arg4;
                    // Tapping a selected toggle deselects it, runs onDeselect and marks the
                    // group's first child selected, if the group has any children.
                    if (toggle.isSelected()) {
                        toggle.setSelected(false);
                        onDeselect.run();
                        if (group.getChildCount() > 0) {
                            group.getChildAt(0).setSelected(true);
                        }
                    } else {
                        // Example: in a group of three with the second tapped, all three are
                        // cleared, then the second is selected and onSelect runs.
                        for (int i = 0; i < group.getChildCount(); i++) {
                            group.getChildAt(i).setSelected(false);
                        }
                        toggle.setSelected(true);
                        onSelect.run();
                    }
                    break;
                }
        case 2:
            VideoDetailsFragment.shareVideo((VideoDetailsFragment) arg1, (String) arg2, (String) arg3, (Bundle) arg4);
            break;
        default:
            w4.d_2 adapter = (w4.d_2) arg1;
            a1_2 player = (a1_2) arg2;
            k1 trackGroup = (k1) arg3;
            w4.l_2 track = (w4.l_2) arg4;
            // When this check fails the click has no effect: nothing is applied, stored or
            // dismissed.
            if (player.M0(29)) {
                player.m0(player.z0().a().h(new l1_2(trackGroup, hc.j0_2.o(track.b))).l(track.a.b.c, false).b());
                String trackName = track.c;
                switch (adapter.c) {
                    case 0:
                        adapter.d.x.b[1] = trackName;
                        break;
                    default:
                        break;

                }
                adapter.b.C.dismiss();
            }
            break;
        }
    }
}
