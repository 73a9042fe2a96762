package com.pelrolia.quarante2tv.activities;

import android.view.View;

import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.ui.home.VideoSelectListener;

import l2.y0_2;
import l2.z0_2;

import r0.t1_2;
import r0.w1_2;

import u4.c3_2;

/**
 * Écouteur multi-usage : le comportement dépend de {@code kind},
 * {@code value} étant l'entier transmis à chaque appel.
 */
public final class CompositeListener implements r0.r_2, VideoSelectListener, o2.m_2, gc.e_2, o2.h_2 {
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
    public void accept(Object obj) {
        switch (this.kind) {
            case 11:
                ((c3_2) obj).g0(this.value);
                return;
            case 12:
                ((c3_2) obj).L(this.value);
                return;
            case 13:
                ((c3_2) obj).k(this.value);
                return;
            default:
                ((c3_2) obj).B0(this.value);
                return;
        }
    }

    @Override
    public Object apply_2(Object obj) {
        // Returns value boxed as an Integer and ignores its argument.
        return this.value;
    }

    @Override
    public void invoke(Object obj) {
        switch (this.kind) {
            case 4:
                ((y0_2) obj).i(this.value);
                return;
            case 5:
                ((y0_2) obj).v(this.value);
                return;
            case 6:
                ((y0_2) obj).i(this.value);
                return;
            case 7:
                ((y0_2) obj).u(this.value);
                return;
            case 9:
                // Kind 9 is the one set by the four-argument constructor, which ignores source,
                // from and to.
                t2.k state = (t2.k) obj;
                if (this.value == 1) {
                    state.v = true;
                }
                state.l = this.value;
                return;
            default:
                ((y0_2) obj).i(this.value);
                return;
        }
    }

    @Override
    public w1_2 l(View view, w1_2 insets) {
        switch (this.kind) {
            case 0: {
                // Marge basse : barres système et encoche.
                j0.c_2 systemInsets = insets.a.f(519);
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), this.value + systemInsets.d);
                return insets;
            }
            case 1: {
                // Marge basse : la plus grande entre clavier et barre de navigation.
                t1_2 insetsImpl = insets.a;
                j0.c_2 imeInsets = insetsImpl.f(8);
                j0.c_2 navigationBarInsets = insetsImpl.f(2);
                // Max rather than sum: when the keyboard is open it usually covers the navigation
                // bar, so counting both would double the gap.
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
                        Math.max(imeInsets.d, navigationBarInsets.d) + this.value);
                return insets;
            }
            default: {
                // Marge haute : barre d'état et encoche.
                j0.c_2 topInsets = insets.a.f(129);
                view.setPadding(view.getPaddingLeft(), this.value + topInsets.b, view.getPaddingRight(), view.getPaddingBottom());
                return insets;
            }
        }
    }

    public CompositeListener(t2.a_2 source, int value, z0_2 from, z0_2 to) {
        this.kind = 9;
        this.value = value;
    }
}
