/*
 * Defers saving the text of an input field from an account dialog. It forwards the activity, input
 * and dialog to either AccountActivity.saveBio or AccountActivity.saveName.
 */
package com.pelrolia.quarante2tv.ui.account;

import android.widget.EditText;

public final class InputSaveRunnable implements Runnable {

    // 0 saves the bio, otherwise the name
    public final int kind;

    public final AccountActivity activity;

    public final EditText input;

    public final AccountDialog editor;

    /**
     * The two constructors differ only in parameter order. Passing the editor before the input
     * selects kind 0, which saves the bio.
     */
    public InputSaveRunnable(AccountActivity activity, AccountDialog editor, EditText input) {
        kind = 0;
        this.activity = activity;
        this.editor = editor;
        this.input = input;
    }

    /**
     * Passing the input before the editor selects kind 1, which saves the name.
     */
    public InputSaveRunnable(AccountActivity activity, EditText input, AccountDialog editor) {
        kind = 1;
        this.activity = activity;
        this.input = input;
        this.editor = editor;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                AccountDialog editor = this.editor;
                EditText input = this.input;
                AccountActivity.saveBio(activity, input, editor);
                break;
            }
            default: {
                EditText input = this.input;
                AccountDialog editor = this.editor;
                AccountActivity.saveName(activity, input, editor);
                break;
            }
        }
    }
}
