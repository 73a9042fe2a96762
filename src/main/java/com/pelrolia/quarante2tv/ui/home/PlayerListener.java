package com.pelrolia.quarante2tv.ui.home;

import com.pelrolia.quarante2tv.R;

import bc.m_2;
import l2.e_2;
import l2.t0_2;
import l2.y0_2;

public final class PlayerListener implements y0_2 {
    final HomeFragment fragment;

    public PlayerListener(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override // l2.y0_2
    public final void V(boolean playing) {
        // The ticker is removed first so that repeated playing callbacks never queue two tickers.
        HomeFragment.getHandler(this.fragment).removeCallbacks(HomeFragment.getProgressTicker(this.fragment));
        if (playing) {
            HomeFragment.getHandler(this.fragment).post(HomeFragment.getProgressTicker(this.fragment));
        } else {
            HomeFragment.updateSeekBar(this.fragment);
            // The inline position is saved each time playback stops.
            this.fragment.saveInlinePosition();
        }
        this.fragment.updateWatchNowButton();
        this.fragment.updateOverlayVisibility();
    }

    @Override // l2.y0_2
    public final void T(t0_2 error) {
        if (this.fragment.A() != null) {
            m_2.h(this.fragment.A(), R.string.home_playback_error, -1).k();
        }
        // Any playback error ends inline playback, even when A() is null and no message can be
        // shown.
        this.fragment.stopInlinePlayback();
    }

    @Override // l2.y0_2
    public final void v(int playbackState) {
        // State 4 stops playback only when v0().o() is above 0.
        if (playbackState == 4 && HomeFragment.getHolderPlayer(this.fragment) != null && ((e_2) HomeFragment.getHolderPlayer(this.fragment)).v0().o() > 0) {
            this.fragment.stopInlinePlayback();
        }
        this.fragment.updateWatchNowButton();
        this.fragment.updateOverlayVisibility();
    }
}
