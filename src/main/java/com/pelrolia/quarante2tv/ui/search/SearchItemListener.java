/*
 * One listener object shared by the search adapters and an activity-result launcher. A clicked
 * video hides the keyboard and opens through MainActivity. An activity result is passed to the
 * fragment's voice-result handler.
 */
package com.pelrolia.quarante2tv.ui.search;

import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.ui.search.adapters.PersonListener;
import com.pelrolia.quarante2tv.ui.search.adapters.ResultClickListener;
import com.pelrolia.quarante2tv.ui.search.adapters.ResultListener;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class SearchItemListener implements ResultListener, PersonListener, ResultClickListener, ActivityResultCallback<ActivityResult> {
    public final SearchFragment fragment;

    public SearchItemListener(SearchFragment searchFragment) {
        this.fragment = searchFragment;
    }

    @Override
    public void onItemClick(Video2 video) {
        SearchFragment searchFragment = this.fragment;
        searchFragment.hideKeyboard();
        // requireActivity throws if the fragment is no longer attached, so this must only run
        // while the fragment is shown.
        com.pelrolia.quarante2tv.activities.MainActivity.openVideo(searchFragment.requireActivity(), video);
    }

    @Override
    public void onActivityResult(ActivityResult obj) {
        SearchFragment.onVoiceResult(this.fragment, (ActivityResult) obj);
    }
}
