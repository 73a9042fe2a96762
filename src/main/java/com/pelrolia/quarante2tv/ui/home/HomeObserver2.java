/*
 * Kinds 0 to 9, 11, 15, 17 and 18 cast the emitted value and hand it to a HomeFragment update.
 * Kinds 13, 14 and 16 ignore the value and only redraw the like button, the add button or the like
 * progress. Kinds 10, 12 and the default branch read a ConsumableContent and show a message only
 * when getContentIfNotHandled yields non-null content. Each cast must match what the observed
 * LiveData emits, or a ClassCastException is thrown.
 */
package com.pelrolia.quarante2tv.ui.home;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.ui.common.ConsumableContent;

import androidx.fragment.app.j0_2;
import androidx.lifecycle.g0_2;
import bc.l_2;
import bc.m_2;

import java.util.List;
import java.util.Map;

/** Observer that forwards each LiveData emission to the HomeFragment handler chosen by its kind. */
public final class HomeObserver2 implements g0_2 {
    public final int kind;
    public final HomeFragment fragment;

    public HomeObserver2(HomeFragment homeFragment, int kind) {
        this.kind = kind;
        this.fragment = homeFragment;
    }

    @Override // androidx.lifecycle.g0_2
    public final void b(Object obj) {
        switch (this.kind) {
            case 0:
                // Kinds 0, 11, 17 and 18 receive Boolean flags. The Boolean is passed on as is, so
                // a null emission reaches the fragment unchanged.
                HomeFragment.updateLoadingState(this.fragment, (Boolean) obj);
                return;
            case 1:
                HomeFragment.handleEvent(this.fragment, (ConsumableContent) obj);
                return;
            case 2:
                HomeFragment.updateFeatured(this.fragment, (List) obj);
                return;
            case 3:
                HomeFragment.updateHistoryList(this.fragment, (List) obj);
                return;
            case 4:
                HomeFragment.updateCategories(this.fragment, (List) obj);
                return;
            case 5:
                HomeFragment.updateAllVideos(this.fragment, (List) obj);
                return;
            case 6:
                HomeFragment.updateTopList(this.fragment, (List) obj);
                return;
            case 7:
                HomeFragment.updateTrending(this.fragment, (List) obj);
                return;
            case 8:
                HomeFragment.updateRecent(this.fragment, (List) obj);
                return;
            case 9:
                HomeFragment.updateBecause(this.fragment, (SeedVideos) obj);
                return;
            case 10:
                // Kind 10 builds a message from R.string.history_removed. Its R.string.action_undo
                // action is given the fragment and the Video2 taken from the content.
                ConsumableContent consumableContent = (ConsumableContent) obj;
                Video2 video = null;
                if (consumableContent != null) {
                    video = (Video2) consumableContent.getContentIfNotHandled();
                }
                if (video != null) {
                    final j0_2 homeFragment = this.fragment;
                    final Video2 item = video;
                    if (homeFragment.A() == null) {
                        return;
                    }
                    m_2 snackbar = m_2.h(homeFragment.A(), R.string.history_removed, 0);
                    snackbar.j(R.string.action_undo, new l_2(11, homeFragment, item));
                    snackbar.k();
                    return;
                }
                return;
            case 11:
                HomeFragment.updateRefreshState(this.fragment, (Boolean) obj);
                return;
            case 12:
                ConsumableContent consumableContent2 = (ConsumableContent) obj;
                String error = null;
                if (consumableContent2 != null) {
                    error = (String) consumableContent2.getContentIfNotHandled();
                }
                // Kind 12 shows the fixed R.string.home_load_incomplete message whenever the
                // content is non-null. The content string itself is never displayed.
                if (error == null) {
                    return;
                }
                final HomeFragment homeFragment2 = this.fragment;
                // The message is skipped while isRefreshing() is true and when A() is null. Its
                // retry action is HomeClickListener kind 8, whose default branch calls
                // HomeFragment.startRefresh.
                if (homeFragment2.A() != null && !homeFragment2.isRefreshing()) {
                    m_2 snackbar2 = m_2.h(homeFragment2.A(), R.string.home_load_incomplete, 0);
                    snackbar2.j(R.string.home_retry, new HomeClickListener(homeFragment2, 8));
                    snackbar2.k();
                    return;
                }
                return;
            case 13:
                // Kinds 13, 14 and 16 ignore the emitted value, so the emission serves only as a
                // signal to redraw.
                HomeFragment homeFragment3 = this.fragment;
                homeFragment3.updateLikeButton();
                return;
            case 14:
                HomeFragment homeFragment4 = this.fragment;
                homeFragment4.updateAddButton();
                return;
            case 15:
                HomeFragment.updateHistoryMap(this.fragment, (Map) obj);
                return;
            case 16:
                HomeFragment homeFragment5 = this.fragment;
                homeFragment5.updateLikeProgress();
                return;
            case 17:
                HomeFragment.updateWatchLoading(this.fragment, (Boolean) obj);
                return;
            case 18:
                HomeFragment.updateAddLoading(this.fragment, (Boolean) obj);
                return;
            // Any other kind, for example 19 or -1, reads a String from the ConsumableContent and
            // shows that text. Kind 12, by contrast, shows a fixed resource.
            default:
                ConsumableContent consumableContent3 = (ConsumableContent) obj;
                String content = null;
                if (consumableContent3 != null) {
                    content = (String) consumableContent3.getContentIfNotHandled();
                }
                if (content == null) {
                    return;
                }
                j0_2 homeFragment6 = this.fragment;
                if (homeFragment6.A() == null) {
                    return;
                }
                // m_2.i is called here with the literal text and -1, where the other branches pass
                // a resource id and 0.
                m_2.i(homeFragment6.A(), content, -1).k();
                return;
        }
    }
}
