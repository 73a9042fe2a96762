package com.pelrolia.quarante2tv.ui.search;

import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.ui.search.adapters.PersonListener;
import com.pelrolia.quarante2tv.ui.search.adapters.ResultClickListener;
import com.pelrolia.quarante2tv.ui.search.adapters.ResultListener;

import result.IntentResult;
import result.ResultCallback;

/**
 * One object serves as result, person and click listener and as the voice input result callback
 * for the fragment.
 */
public final class SearchItemListener implements ResultListener, PersonListener, ResultClickListener, ResultCallback {
    public final SearchFragment fragment;

    public SearchItemListener(SearchFragment searchFragment) {
        this.fragment = searchFragment;
    }

    @Override
    public void onItemClick(Video2 video) {
        SearchFragment searchFragment = this.fragment;
        // The keyboard is hidden before opening the video so it does not stay over the next
        // screen.
        searchFragment.hideKeyboard();
        com.bumptech.glide.c_2.B(searchFragment.q0(), video);
    }

    @Override
    public void onResult(Object obj) {
        // The result is cast to IntentResult; any other type makes this throw.
        SearchFragment.onVoiceResult(this.fragment, (IntentResult) obj);
    }
}
