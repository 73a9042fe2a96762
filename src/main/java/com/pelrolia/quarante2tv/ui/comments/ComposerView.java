/*
 * ComposerView binds the comment input area of a fragment to CommentsViewModel. Signed-in users
 * see the member composer and guests see a sign-in prompt, based on the account LiveData. Send
 * taps go through an online check to postComment. The view model's posting, reply-target and
 * posted LiveData then drive the progress indicator, the reply banner and hint, and clearing the
 * input. A successfully posted comment is handed to the ReplyListener.
 */
package com.pelrolia.quarante2tv.ui.comments;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.util3.AvatarLoader;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.data.auth.AccountRepository;
import com.pelrolia.quarante2tv.model.Comment;
import com.pelrolia.quarante2tv.model.UserAccount;
import com.pelrolia.quarante2tv.ui.common.ConsumableContent;
import com.pelrolia.quarante2tv.utils.ConnectivityUtils;

/**
 * Zone de saisie (membre) + état de déconnexion (invité), et l'état dépendant du
 * compte. Porte le {@code ReplyListener} pour la réponse postée.
 */
public final class ComposerView {
    private static final int COUNTER_FROM = 800;
    private final androidx.fragment.app.Fragment fragment;
    private final View root;
    private final CommentsViewModel vm;
    private final View member;
    private final View guest;
    private final View replyBanner;
    private final TextView replyText;
    private final TextView counter;
    private final EditText input;
    private final ImageView send;
    private final View sendProgress;

    public ComposerView(androidx.fragment.app.Fragment fragment, View root, CommentsViewModel vm, ReplyListener listener) {
        this.fragment = fragment;
        this.vm = vm;
        this.root = root;
        member = root.findViewById(R.id.composerMember);
        guest = root.findViewById(R.id.composerGuest);
        replyBanner = root.findViewById(R.id.replyBanner);
        replyText = root.findViewById(R.id.replyBannerText);
        counter = root.findViewById(R.id.commentCounter);
        input = root.findViewById(R.id.etComment);
        send = root.findViewById(R.id.btnSendComment);
        sendProgress = root.findViewById(R.id.sendProgress);
        input.addTextChangedListener(new CounterTextWatcher(this, fragment));
        // The handler reads the input text at click time, not when the listener is attached.
        send.setOnClickListener(v -> onSendClicked(this, fragment, root, vm));
        root.findViewById(R.id.btnCancelReply).setOnClickListener(v -> vm.setReplyTarget(null));
        root.findViewById(R.id.btnCommentsSignIn).setOnClickListener(new CommentClickListener(1, fragment));
        // Observers are tied to the fragment's view lifecycle, so they stop with the view.
        vm.getReplyTarget().observe(fragment.getViewLifecycleOwner(), c -> updateReplyBanner(this, fragment, (Comment) c));
        vm.getPosting().observe(fragment.getViewLifecycleOwner(), new CommentStateObserver(this, 0));
        vm.getPosted().observe(fragment.getViewLifecycleOwner(), e -> onPostedResult(this, listener, (ConsumableContent) e));
        AccountRepository.getInstance(fragment.requireContext()).getUser().observe(fragment.getViewLifecycleOwner(), new CommentStateObserver(this, 1));
    }

    public static void onPostedResult(ComposerView composerView, ReplyListener replyListener, ConsumableContent consumableContent) {
        // A null event or a null taken value is ignored. Otherwise the input is cleared, the
        // keyboard is closed and the comment goes to the listener.
        Comment postedComment = consumableContent != null ? (Comment) consumableContent.takeContent() : null;
        if (postedComment == null) {
            return;
        }
        composerView.input.setText("");
        composerView.hideKeyboard();
        replyListener.onReplySelected(postedComment);
    }

    public static void onSendClicked(ComposerView composerView, androidx.fragment.app.Fragment fragment, View view, CommentsViewModel commentsViewModel) {
        if (!ConnectivityUtils.isOnline(fragment.requireContext())) {
            // When offline, a short Snackbar (-1 is LENGTH_SHORT) replaces the request and the
            // text stays in the input.
            com.google.android.material.snackbar.Snackbar.make(view, R.string.comments_error_network, -1).show();
            return;
        }
        commentsViewModel.postComment(composerView.input.getText().toString());
    }

    public static void updateReplyBanner(ComposerView composerView, androidx.fragment.app.Fragment fragment, Comment comment) {
        // 0 is VISIBLE and 8 is GONE. The banner shows only when there is a target and the member
        // composer is visible, so guests never see it.
        composerView.replyBanner.setVisibility((comment == null || composerView.member.getVisibility() != 0) ? 8 : 0);
        if (comment != null) {
            String displayName = comment.getAuthor().getDisplayName();
            // Both the banner text and the hint name the target's author.
            composerView.replyText.setText(fragment.getString(R.string.comments_replying_to, new Object[]{displayName}));
            composerView.input.setHint(fragment.getString(R.string.comments_reply_hint, new Object[]{displayName}));
        } else {
            composerView.input.setHint(R.string.comments_add_hint);
        }
    }

    public static void updateMemberState(ComposerView composerView, UserAccount userAccount) {
        // A null account means a guest. The guest state hides both the banner and the counter.
        boolean isMember = userAccount != null;
        composerView.member.setVisibility(isMember ? 0 : 8);
        composerView.guest.setVisibility(isMember ? 8 : 0);
        if (!isMember) {
            composerView.replyBanner.setVisibility(8);
            composerView.counter.setVisibility(8);
        } else {
            // The banner is restored from the current reply target when a member signs in.
            composerView.replyBanner.setVisibility(composerView.vm.getReplyTarget().getValue() != null ? 0 : 8);
            AvatarLoader.bindAvatar((ImageView) composerView.root.findViewById(R.id.composerAvatarPhoto), (TextView) composerView.root.findViewById(R.id.composerAvatarInitials), userAccount.getDisplayName(), userAccount.getAvatarUrl());
        }
    }

    public static void updateSending(ComposerView composerView, Boolean bool) {
        boolean sending = Boolean.TRUE.equals(bool);
        composerView.sendProgress.setVisibility(sending ? 0 : 8);
        // Alpha 0 hides the send icon while the progress view takes its place.
        composerView.send.setImageAlpha(sending ? 0 : 255);
        composerView.input.setEnabled(!sending);
        composerView.updateSendButton();
    }

    public static TextView getCounter(ComposerView composerView) {
        return composerView.counter;
    }

    public final void focusInput() {
        // Focus is only requested when the member composer is visible. Flag 1 is SHOW_IMPLICIT.
        if (this.member.getVisibility() == 0) {
            this.input.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) this.fragment.requireContext().getSystemService(InputMethodManager.class);
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(this.input, 1);
            }
        }
    }

    public final void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.fragment.requireContext().getSystemService(InputMethodManager.class);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(this.input.getWindowToken(), 0);
        }
        this.input.clearFocus();
    }

    public final EditText getInput() {
        return this.input;
    }

    public final void updateSendButton() {
        boolean sending = Boolean.TRUE.equals(this.vm.getPosting().getValue());
        ImageView imageView = this.send;
        boolean enabled = false;
        // Enabled only when not posting and the trimmed text is non-empty, matching postComment's
        // guards.
        if (!sending && this.input.getText().toString().trim().length() > 0) {
            enabled = true;
        }
        imageView.setEnabled(enabled);
    }

    public final void startReply(Comment comment) {
        this.vm.setReplyTarget(comment);
        focusInput();
    }
}
