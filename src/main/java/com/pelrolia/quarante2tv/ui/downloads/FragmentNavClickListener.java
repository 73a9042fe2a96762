/*
 * Handles three click actions on the downloads screen, chosen by the action code. Code 0 pops the
 * back stack. Code 1 calls MainActivity.switchToDiscover when the host is a MainActivity and
 * otherwise goes back. Any other code hands the clicked view to the fragment's Wi-Fi-only toggle.
 */
package com.pelrolia.quarante2tv.ui.downloads;

import android.view.View;

import com.pelrolia.quarante2tv.activities.MainActivity;

public final class FragmentNavClickListener implements View.OnClickListener {

    public final int action;
    public final DownloadsFragment fragment;

    public FragmentNavClickListener(DownloadsFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            // The isAdded check stops a click that arrives after the fragment is detached from
            // reaching requireActivity.
            case 0: if (this.fragment.isAdded()) this.fragment.requireActivity().getSupportFragmentManager().popBackStack(); break;
            case 1: if (this.fragment.requireActivity() instanceof MainActivity) ((MainActivity) this.fragment.requireActivity()).switchToDiscover(); else if (this.fragment.isAdded()) this.fragment.requireActivity().getSupportFragmentManager().popBackStack(); break;
            default: DownloadsFragment.toggleWifiOnly(this.fragment, view); break;
        }
    }
}
