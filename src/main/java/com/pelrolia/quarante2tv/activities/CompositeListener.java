package com.pelrolia.quarante2tv.activities;

import android.view.View;

import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.ui.home.VideoSelectListener;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Écouteur multi-usage : le comportement dépend de {@code kind},
 * {@code value} étant l'entier transmis à chaque appel.
 */
public final class CompositeListener implements VideoSelectListener, OnApplyWindowInsetsListener {
    public  final int kind;
    public  final int value;

    public CompositeListener(int value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public void onVideoSelected(Video2 video) {
        // Used as a video selection callback, this overwrites the like count with value no matter
        // what kind is.
        video.setLikeCount(this.value);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        switch (this.kind) {
            case 0: {
                // Marge basse : barres système et encoche.
                Insets systemInsets = insets.getInsets(519);
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), this.value + systemInsets.bottom);
                return insets;
            }
            case 1: {
                // Marge basse : la plus grande entre clavier et barre de navigation.
                Insets imeInsets = insets.getInsets(8);
                Insets navigationBarInsets = insets.getInsets(2);
                // Max rather than sum: when the keyboard is open it usually covers the navigation
                // bar, so counting both would double the gap.
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
                        Math.max(imeInsets.bottom, navigationBarInsets.bottom) + this.value);
                return insets;
            }
            default: {
                // Marge haute : barre d'état et encoche.
                Insets topInsets = insets.getInsets(129);
                view.setPadding(view.getPaddingLeft(), this.value + topInsets.top, view.getPaddingRight(), view.getPaddingBottom());
                return insets;
            }
        }
    }

}
