/*
 * Sets up the media-offers screen once its layout is inflated. Scrolling the content drives a
 * ParallaxScrollListener over the hero image and text. The back view is bound through
 * NavigationBinder. The contact button and the e-mail call-to-action each get a
 * FragmentClickListener holding this fragment and a distinct code, 0 or 1. On a first creation
 * only, every direct child of the content container starts hidden and lowered, then rises into
 * place in sequence.
 */
package com.pelrolia.quarante2tv.ui.about;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.ui.common.ViewUtils;

import navigation.NavigationBinder;

import listeners.FragmentClickListener;
import listeners.ParallaxScrollListener;

public class FragmentMediaOffers extends Fragment
{
    public FragmentMediaOffers()
    {
        super(R.layout.fragment_mediaoffers);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Parallax: the hero image and text move as the content scrolls over them.
        View mediaHeroImage = view.findViewById(R.id.mediaHeroImage);
        View mediaHeroText = view.findViewById(R.id.mediaHeroText);
        NestedScrollView mediaScroll = view.findViewById(R.id.mediaScroll);
        mediaScroll.setOnScrollChangeListener(
                new ParallaxScrollListener(mediaHeroImage, mediaHeroText, 0));

        NavigationBinder.bindBack(this, view.findViewById(R.id.mediaBack));

        View btnMediaContact = view.findViewById(R.id.btnMediaContact);
        ViewUtils.applyPressEffect(btnMediaContact);
        btnMediaContact.setOnClickListener(new FragmentClickListener(this, 0));
        View mediaCtaEmail = view.findViewById(R.id.mediaCtaEmail);
        mediaCtaEmail.setOnClickListener(new FragmentClickListener(this, 1));

        // Staggered fade-in of the content, only on first creation.
        if (savedInstanceState == null)
        {
            ViewGroup mediaContent = view.findViewById(R.id.mediaContent);
            // The rise is 28 dp converted to pixels, so 56 px at density 2.0. With a start delay
            // of 60 + 70·i ms and 480 ms per child, the third child (i = 2) starts at 200 ms and
            // settles at 680 ms.
            float rise = 28 * mediaContent.getResources().getDisplayMetrics().density;
            for (int i = 0; i < mediaContent.getChildCount(); i++)
            {
                View child = mediaContent.getChildAt(i);
                child.setAlpha(0f);
                child.setTranslationY(rise);
                child.animate()
                        .alpha(1f).translationY(0f)
                        .setStartDelay(60 + i * 70L)
                        .setDuration(480)
                        .setInterpolator(new DecelerateInterpolator(2f))
                        .start();
            }
        }
    }

}
