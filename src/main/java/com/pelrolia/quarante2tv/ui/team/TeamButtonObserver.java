/*
 * Routes each value delivered to b by kind: kinds 0 and 1 make a TeamMemberFragment refresh its
 * follow button and label, and any other kind passes a Boolean to DownloadsFragment to update its
 * wifi-only switch and text. One class serves both screens, so the host, button and kind given to
 * the constructor must belong together.
 */
package com.pelrolia.quarante2tv.ui.team;

import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.j0_2;
import androidx.lifecycle.g0_2;

import com.pelrolia.quarante2tv.ui.downloads.DownloadsFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class TeamButtonObserver implements g0_2 {

    /**
     * Picks the branch in b; the host and button are cast to that branch's classes, so a
     * mismatched kind fails with ClassCastException.
     */
    public final int kind;

    public final j0_2 fragment;

    public final Button button;

    public final TextView textView;

    public TeamButtonObserver(j0_2 fragment, Button button, TextView textView, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.button = button;
        this.textView = textView;
    }

    @Override // androidx.lifecycle.g0_2
    public final void b(Object obj) {
        int kind = this.kind;
        Button button = this.button;
        TextView textView = this.textView;
        j0_2 host = this.fragment;
        switch (kind) {
            // Kinds 0 and 1 ignore the delivered value; updateFollowButton receives only the
            // button and label.
            case 0:
                ((TeamMemberFragment) host).updateFollowButton((MaterialButton) button, textView);
                break;
            case 1:
                ((TeamMemberFragment) host).updateFollowButton((MaterialButton) button, textView);
                break;
            default:
                // Only this branch reads the value, which must be a Boolean.
                Boolean bool = (Boolean) obj;
                DownloadsFragment.updateWifiOnlyState((DownloadsFragment) host, (SwitchMaterial) button, textView, bool);
                break;
        }
    }
}
