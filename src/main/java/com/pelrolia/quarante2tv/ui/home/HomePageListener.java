/*
 * Keeps the featured carousel's auto-advance, preview and title in step with ViewPager2 paging.
 * Dragging pauses the carousel and the preview, and returning to idle resumes them. Each newly
 * selected page refreshes the dots, info, artwork and preview.
 */
package com.pelrolia.quarante2tv.ui.home;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Reacts to scroll state and page changes of the featured carousel.
 */
public final class HomePageListener extends ViewPager2.OnPageChangeCallback {
    final HomeFragment fragment;

    public HomePageListener(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // State 1 is ViewPager2.SCROLL_STATE_DRAGGING and state 0 is SCROLL_STATE_IDLE. State 2,
        // settling, changes nothing. At idle the carousel restarts only when no inline playback is
        // running, and the preview starts only if it is not already active.
        if (state == 1) {
            HomeFragment.getCarousel(this.fragment).stop();
            this.fragment.stopPreview();
        } else if (state == 0 && !this.fragment.isInlinePlaying()) {
            HomeFragment.getCarousel(this.fragment).start();
            if (!HomeFragment.getPreview(this.fragment).isActive()) {
                this.fragment.startPreview();
            }
        }
    }

    @Override
    public final void onPageSelected(int position) {
        HomeFragment.getCarousel(this.fragment).updateDots(position, HomeFragment.getFeaturedAdapter(this.fragment).getItemCount());
        this.fragment.refreshFeaturedInfo();
        HomeFragment homeFragment = this.fragment;
        homeFragment.setFeaturedInfo(homeFragment.getFeaturedVideo());
        if (HomeFragment.getFeaturedTitleView(this.fragment) != null) {
            // The title starts fully transparent and 10 px lower, then fades and slides into place
            // over 220 ms.
            HomeFragment.getFeaturedTitleView(this.fragment).setAlpha(0.0f);
            HomeFragment.getFeaturedTitleView(this.fragment).setTranslationY(10.0f);
            HomeFragment.getFeaturedTitleView(this.fragment).animate().alpha(1.0f).translationY(0.0f).setDuration(220L).start();
        }
        // Inline playback is stopped only when isInlinePlaying() is true.
        if (this.fragment.isInlinePlaying()) {
            this.fragment.stopInlinePlayback();
        }
        HomeFragment homeFragment2 = this.fragment;
        homeFragment2.loadAmbientArtwork(homeFragment2.getFeaturedVideo());
        this.fragment.startPreview();
    }
}
