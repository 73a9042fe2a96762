/*
 * One LiveData observer class reused for five streams of ReelsFragment. The int given at
 * construction picks how the value is cast and handled, so each instance must observe a stream
 * whose value type matches its mode, or the cast fails.
 */
package com.pelrolia.quarante2tv.ui.reels;

import android.view.View;

import androidx.lifecycle.Observer;

import com.pelrolia.quarante2tv.model.UserAccount;
import com.pelrolia.quarante2tv.ui.common.ConsumableContent;

import java.util.List;

import com.google.android.material.snackbar.Snackbar;

/** LiveData observer for {@link ReelsFragment}; {@code action} selects which stream it handles. */
public final class ReelsLiveDataObserver implements Observer<Object> {
    public final ReelsFragment fragment;
    public final int action;

    public ReelsLiveDataObserver(ReelsFragment reelsFragment, int i) {
        this.action = i;
        this.fragment = reelsFragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onChanged(Object obj) {
        switch (action) {
            case 0:
                ReelsFragment.updatePlaylist(fragment, (List) obj);
                return;
            case 1:
                {
                    // The emitted value itself is not used here.
                    fragment.updateStateViews();
                    return;
                }
            case 2:
                {
                    View view;
                    ConsumableContent consumableContent = (ConsumableContent) obj;
                    // A null event or null content shows nothing. The -1 below is
                    // Snackbar.LENGTH_SHORT, and the bar needs the fragment's view, so it is
                    // skipped once that view is gone.
                    String str = consumableContent != null ? (String) consumableContent.takeContent() : null;
                    if (str != null && (view = fragment.getView()) != null) {
                        Snackbar.make(view, str, -1).show();
                        return;
                    }
                    return;
                }
            case 3:
                ReelsFragment.onUserChanged(fragment, (UserAccount) obj);
                return;
            default:
                ReelsFragment.retryOnError(fragment, (Boolean) obj);
                return;
        }
    }
}
