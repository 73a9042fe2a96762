/*
 * Sets up the about screen in the same way as the media-offers screen, but its
 * ParallaxScrollListener is built with 1 instead of 0. The back view goes through
 * NavigationBinder, and the team button calls openTeam. On a first creation only, the content
 * children animate in 70 ms apart. openTeam is static, so any fragment hosted by a NavController
 * can reuse it.
 */
package com.pelrolia.quarante2tv.ui.about;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.ui.common.ViewUtils;

import navigation.NavigationBinder;

import listeners.ParallaxScrollListener;

public class FragmentQuisommesnous extends Fragment
{
    public FragmentQuisommesnous()
    {
        super(R.layout.fragment_quisommesnous);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Parallax: the hero image and text move as the content scrolls over them.
        View aboutHeroImage = view.findViewById(R.id.aboutHeroImage);
        View aboutHeroText = view.findViewById(R.id.aboutHeroText);
        NestedScrollView aboutScroll = view.findViewById(R.id.aboutScroll);
        aboutScroll.setOnScrollChangeListener(
                new ParallaxScrollListener(aboutHeroImage, aboutHeroText, 1));

        NavigationBinder.bindBack(this, view.findViewById(R.id.aboutBack));

        View btnAboutTeam = view.findViewById(R.id.btnAboutTeam);
        ViewUtils.applyPressEffect(btnAboutTeam);
        btnAboutTeam.setOnClickListener(v -> openTeam(this));

        // Staggered fade-in of the content, only on first creation.
        if (savedInstanceState == null)
        {
            ViewGroup aboutContent = view.findViewById(R.id.aboutContent);
            // This block is skipped when state is restored, so a recreated screen shows its
            // content at full opacity at once instead of replaying the entrance.
            float rise = 28 * aboutContent.getResources().getDisplayMetrics().density;
            for (int i = 0; i < aboutContent.getChildCount(); i++)
            {
                View child = aboutContent.getChildAt(i);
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

    /** The team page, once it is in the navigation graph. */
    public static void openTeam(Fragment fragment) {
        NavController nav = NavHostFragment.findNavController(fragment);
        // NavController.navigate throws for a destination id the graph does not contain, so the
        // lookup comes first; when nav_equipe is absent from the graph, the click does nothing.
        if (nav.getGraph().findNode(R.id.nav_equipe) != null) nav.navigate(R.id.nav_equipe);
    }
}
