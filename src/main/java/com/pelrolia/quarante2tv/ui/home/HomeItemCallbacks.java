/*
 * One object is registered for several row listeners and for the swipe-to-refresh callback. Each
 * callback forwards straight to a HomeFragment method, and the object holds no state besides the
 * fragment. Only four methods are overridden here, so HistoryClickListener, CategoryClickListener
 * and AutoScrollHost add no code in this class.
 */
package com.pelrolia.quarante2tv.ui.home;

import android.view.View;

import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.ui.common.ItemLongClickListener;
import com.pelrolia.quarante2tv.ui.home.adapters.CategoryClickListener;
import com.pelrolia.quarante2tv.ui.home.adapters.HistoryClickListener;
import com.pelrolia.quarante2tv.ui.home.adapters.TopVideoClickListener;
import com.pelrolia.quarante2tv.ui.home.adapters.VideoClickListener;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Routes the callbacks of the home rows to the [HomeFragment].
 */
public final class HomeItemCallbacks implements HistoryClickListener, TopVideoClickListener, CategoryClickListener, VideoClickListener, ItemLongClickListener, AutoScrollHost, SwipeRefreshLayout.OnRefreshListener {
    public final HomeFragment fragment;

    public HomeItemCallbacks(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override // com.pelrolia.quarante2tv.ui.home.adapters.VideoClickListener
    public final void onVideoClick(Video2 video) {
        // A plain video card click and a top-video click through onItemClick both go to openVideo,
        // so the two rows open videos the same way.
        this.fragment.openVideo(video);
    }

    @Override // com.pelrolia.quarante2tv.ui.common.ItemLongClickListener
    public final void onItemLongClick(Video2 video, View view) {
        this.fragment.showVideoActions(video, view);
    }

    @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
    public final void onRefresh() {
        // A pull on the swipe-to-refresh layout reloads the page through refreshHome.
        this.fragment.refreshHome();
    }

    @Override // com.pelrolia.quarante2tv.ui.home.adapters.TopVideoClickListener
    public final void onItemClick(Video2 video) {
        this.fragment.openVideo(video);
    }
}
