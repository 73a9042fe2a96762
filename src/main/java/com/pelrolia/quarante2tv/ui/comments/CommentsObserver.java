/*
 * One Observer class dispatches LiveData updates to static CommentsFragment hooks, chosen by the
 * kind code given at construction. onChanged casts the raw value to the type that kind expects, so
 * pairing a kind with the wrong LiveData fails with a ClassCastException.
 */
package com.pelrolia.quarante2tv.ui.comments;

import androidx.lifecycle.Observer;

import com.pelrolia.quarante2tv.model.UserAccount;
import com.pelrolia.quarante2tv.ui.common.ConsumableContent;

import java.util.List;

public final class CommentsObserver implements Observer {
    /**
     * 0 is the rows list, 1 the load status, 2 the count, 3 a one-shot message and 4 the user
     * account. Any other value expects a Boolean for retryIfError.
     */
    public final int kind;
    public final CommentsFragment fragment;

    public CommentsObserver(CommentsFragment fragment, int i) {
        this.kind = i;
        this.fragment = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0:
                CommentsFragment.onCommentsLoaded(this.fragment, (List) value);
                return;
            case 1:
                // The status value is not passed on. A change only triggers updateViewState, which
                // takes no argument.
                LoadStatus it = (LoadStatus) value;
                this.fragment.updateViewState();
                return;
            case 2:
                CommentsFragment.updateCount(this.fragment, (Integer) value);
                return;
            case 3:
                CommentsFragment.showMessage(this.fragment, (ConsumableContent) value);
                return;
            case 4:
                CommentsFragment.onUserChanged(this.fragment, (UserAccount) value);
                return;
            default:
                CommentsFragment.retryIfError(this.fragment, (Boolean) value);
                return;
        }
    }
}
