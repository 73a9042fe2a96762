/*
 * Shared keyboard-action handler for four screens, chosen by mode. On the Done action, 0 submits
 * the login form and 1 the registration form. 2 delegates to SearchFragment, and any other mode
 * hides the watch list's keyboard on the Search action. The stored fragment is cast to the type
 * its mode expects, so pairing a mode with another fragment throws ClassCastException.
 */
package com.pelrolia.quarante2tv.ui.auth;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.j0_2;

import com.pelrolia.quarante2tv.ui.search.SearchFragment;
import com.pelrolia.quarante2tv.ui.watchlist.WatchListFragment;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final int mode;

    public final j0_2 fragment;

    public EditorActionListener(final int mode, final j0_2 fragment) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(final TextView view, final int action_id, final KeyEvent event) {
        int idx = mode;
        j0_2 target = fragment;
        switch (idx) {
            case 0:
                LoginFragment login = (LoginFragment) target;
                if (action_id == EditorInfo.IME_ACTION_DONE) {
                    login.submitLogin();
                    // True tells the text view the action was consumed; any other action returns
                    // false so the view's default handling runs.
                    return true;
                }
                return false;

            case 1:
                RegisterFragment reg = (RegisterFragment) target;
                if (action_id == EditorInfo.IME_ACTION_DONE) {
                    reg.submitRegistration();
                    return true;
                }
                return false;

            case 2:
                return SearchFragment.handleEditorAction((SearchFragment) target, action_id, event);

            default:
                WatchListFragment watchList = (WatchListFragment) target;
                if (action_id == EditorInfo.IME_ACTION_SEARCH) {
                    watchList.hideKeyboard();
                    return true;
                }
                return false;
        }
    }
}
