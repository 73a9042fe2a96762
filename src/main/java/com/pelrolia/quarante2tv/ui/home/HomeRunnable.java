/*
 * Performs one deferred HomeFragment layout or carousel step, with kind, fixed at construction,
 * choosing which step.
 */
package com.pelrolia.quarante2tv.ui.home;

public final class HomeRunnable implements Runnable {
    public final int kind;
    public final HomeFragment fragment;

    public HomeRunnable(HomeFragment homeFragment, int kind) {
        this.kind = kind;
        this.fragment = homeFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                HomeFragment.syncLoaderTranslation(this.fragment);
                return;
            case 1:
                HomeFragment.configureRefreshOffset(this.fragment);
                return;
            case 2:
                HomeFragment.postCarouselStart(this.fragment);
                return;
            // Kind 3, and any other value outside 0 to 2, updates the featured carousel.
            default:
                HomeFragment.updateFeaturedCarousel(this.fragment);
                return;
        }
    }
}
