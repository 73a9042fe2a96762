/*
 * Handles clicks for the comments screens, with the behaviour picked by kind. Kind 2 navigates
 * back; every other kind opens AuthActivity with false as its second argument.
 */
package com.pelrolia.quarante2tv.ui.comments;

import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import com.pelrolia.quarante2tv.ui.auth.AuthActivity;

/** Click actions of the comments screens: guest login prompts and back navigation. */
public final class CommentClickListener implements View.OnClickListener {
    public final int kind;

    public final androidx.fragment.app.Fragment fragment;

    public CommentClickListener(int kind, androidx.fragment.app.Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                AuthActivity.start(fragment.requireContext(), false);
                break;
            case 1:
                AuthActivity.start(fragment.requireContext(), false);
                break;
            case 2: {
                boolean handled = false;
                try {
                    // popBackStack returns false when nothing was popped. findNavController throws
                    // when the fragment has no navigation host, and the catch leaves handled
                    // false.
                    handled = NavHostFragment.findNavController(fragment).popBackStack();
                } catch (Exception e) {
                    // No navigation controller; fall back to the activity's back handling.
                }
                // Falls back to the activity's dispatcher only while the fragment is attached,
                // because requireActivity throws otherwise.
                if (!handled && fragment.isAdded()) {
                    fragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
                }
                break;
            }
            default:
                AuthActivity.start(fragment.requireContext(), false);
                break;
        }
    }
}
