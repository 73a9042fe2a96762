/*
 * Keeps a ComposerView's send button and character counter in step with its text after every edit;
 * the two earlier TextWatcher hooks do nothing.
 */
package com.pelrolia.quarante2tv.ui.comments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.pelrolia.quarante2tv.R;

public final class CounterTextWatcher implements TextWatcher {
    final ComposerView composer;

    final androidx.fragment.app.Fragment fragment;

    public CounterTextWatcher(ComposerView composer, androidx.fragment.app.Fragment fragment) {
        this.composer = composer;
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The send button is refreshed first, whatever the length.
        composer.updateSendButton();
        // The counter only appears once the text reaches 800 characters.
        ComposerView.getCounter(composer).setVisibility(s.length() >= 800 ? View.VISIBLE : View.GONE);
        // The text is set even while the counter is hidden, so it is current when the counter
        // appears; with 812 characters, it is formatted with 812.
        ComposerView.getCounter(composer).setText(fragment.getString(R.string.comments_counter, s.length()));
    }

}
