/*
 * Feeds observed values into a ComposerView: kind 0 passes a Boolean to updateSending, and any
 * other kind passes a UserAccount to updateMemberState. The cast depends on kind, so each instance
 * must observe data of the matching type.
 */
package com.pelrolia.quarante2tv.ui.comments;

import com.pelrolia.quarante2tv.model.UserAccount;

public final class CommentStateObserver implements androidx.lifecycle.Observer {
    public final int kind;

    public final ComposerView owner;

    public CommentStateObserver(ComposerView owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onChanged(Object o) {
        switch (kind) {
            case 0:
                ComposerView.updateSending(owner, (Boolean) o);
                break;
            default:
                ComposerView.updateMemberState(owner, (UserAccount) o);
                break;
        }
    }
}
