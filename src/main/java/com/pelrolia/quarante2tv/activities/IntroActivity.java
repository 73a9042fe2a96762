/*
 * Three-page onboarding pager with a row of indicator dots and Next and Skip buttons.
 * updatePageDots widens and brightens the current page's dot, and updateNavButtons turns Next into
 * Done and hides Skip on the last page; setup calls both for page 0. Next advances one page, and
 * from the last page it starts ConsentActivity, forwarding any navigation target from the
 * launching intent, then finishes.
 */
package com.pelrolia.quarante2tv.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.pelrolia.quarante2tv.R;
import com.google.android.material.button.MaterialButton;

import navigation.NavigationTarget;
import navigation.NavTargetParser;
import pager.IntroPageTransformer;

public class IntroActivity extends AppCompatActivity {
    private static final int PAGE_COUNT = 3;
    private static final String IMAGE_PREFIX = "boarding";
    private ViewPager2 viewPager;
    private View btnNext;
    private View btnSkip;
    private LinearLayout dotsLayout;
    // Cached page-indicator dots: indices 0..PAGE_COUNT-1.
    private final View[] dots = new View[PAGE_COUNT];
    /**
     * Pixel sizes computed from dp in onCreate: dotSmall is 8dp, dotLarge is the 28dp width of the
     * active dot, and dotHeight equals dotSmall.
     */
    private int dotSmall;
    private int dotLarge;
    private int dotHeight;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        // Status and navigation bars are made transparent (color 0) so the content shows beneath
        // them.
        getWindow().setStatusBarColor(0);
        getWindow().setNavigationBarColor(0);
        Window window = getWindow();
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        controller.setAppearanceLightStatusBars(false);
        controller.setAppearanceLightNavigationBars(false);

        final View bottomBar = findViewById(R.id.bottom_bar);
        // The bottom padding is captured once, and each inset dispatch adds the bar inset to that
        // base, so repeated dispatches do not keep growing it. Example: a 16px base and a 48px
        // navigation bar give 64px.
        final int bottomBarPaddingBottom = bottomBar.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(bottomBar, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), bottomBarPaddingBottom + bars.bottom);
            return insets;
        });

        // Example: at density 1.5, dotSmall = 12px and dotLarge = 42px; the int cast truncates any
        // fraction.
        final float density = getResources().getDisplayMetrics().density;
        dotSmall = (int) (8 * density);
        dotLarge = (int) (28 * density);
        dotHeight = dotSmall;

        viewPager = findViewById(R.id.view_pager);
        btnNext = findViewById(R.id.btn_next);
        btnSkip = findViewById(R.id.btn_skip);
        dotsLayout = findViewById(R.id.layoutDots);

        viewPager.setAdapter(new IntroPagerAdapter(this));
        // Keeps one page on each side of the current page alive off screen.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPageTransformer(new IntroPageTransformer());
        // Registers the page-change callback directly on the pager's callback list.
        viewPager.registerOnPageChangeCallback(new IntroPageChangeListener(this));

        // The layout is cleared first so that it and the dots array hold exactly PAGE_COUNT views;
        // each dot gets half its height as side margins.
        dotsLayout.removeAllViews();
        int dotMargin = dotHeight / 2;
        for (int i = 0; i < PAGE_COUNT; i++) {
            View dot = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSmall, dotHeight);
            params.setMargins(dotMargin, 0, dotMargin, 0);
            dot.setLayoutParams(params);
            dot.setBackgroundResource(R.drawable.bg_intro_dot);
            dots[i] = dot;
            dotsLayout.addView(dot);
        }
        updatePageDots(0);
        updateNavButtons(0);

        btnNext.setOnClickListener(v -> advanceOrFinish());
        // Skip moves to the last page and then leaves for the consent screen like Done.
        btnSkip.setOnClickListener(v -> {
            // Jumps without animation so getCurrentItem already reports the last page, which sends
            // advanceOrFinish straight to its finish branch.
            viewPager.setCurrentItem(PAGE_COUNT - 1, false);
            advanceOrFinish();
        });
    }

    public final void updateNavButtons(int position) {
        // Example: with 3 pages, position 2 is last, so the button reads Done and Skip fades out
        // over 200 ms and is disabled so it cannot be tapped while invisible.
        boolean lastPage = (position == PAGE_COUNT - 1);
        MaterialButton mbNext = (MaterialButton) btnNext;
        mbNext.setText(lastPage ? R.string.DONE : R.string.NEXT);
        btnSkip.animate().alpha(lastPage ? 0f : 1f).setDuration(200).start();
        btnSkip.setEnabled(!lastPage);
    }

    /**
     * The active dot gets dotLarge width and full opacity, the others dotSmall and 40% alpha; an
     * index outside 0..PAGE_COUNT-1 leaves every dot inactive. The dots must already have been
     * created in onCreate.
     */
    public final void updatePageDots(int activeIndex) {
        for (int i = 0; i < PAGE_COUNT; i++) {
            boolean active = (i == activeIndex);
            ViewGroup.LayoutParams params = dots[i].getLayoutParams();
            params.width = active ? dotLarge : dotSmall;
            // Setting the params again requests a new layout so the width change takes effect.
            dots[i].setLayoutParams(params);
            dots[i].setAlpha(active ? 1f : 0.4f);
        }
    }

    private void advanceOrFinish() {
        // Example: from page 1, next is 2 and the pager scrolls there; from page 2, next is 3,
        // which is not below PAGE_COUNT, so the consent screen opens.
        int next = viewPager.getCurrentItem() + 1;
        if (next < PAGE_COUNT) {
            viewPager.setCurrentItem(next, true);
        } else {
            Intent intent = new Intent(this, ConsentActivity.class);
            // The same extras that ConsentActivity forwards to MainActivity, so a navigation
            // target passes through both screens.
            NavigationTarget nt = NavTargetParser.fromIntent(getIntent());
            if (nt != null) {
                intent.putExtra("extra_nav_target_kind", nt.kind.name());
                intent.putExtra("extra_nav_target_id", nt.id);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        }
    }
}
