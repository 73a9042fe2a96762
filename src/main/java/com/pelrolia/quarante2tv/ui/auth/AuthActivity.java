package com.pelrolia.quarante2tv.ui.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.fragment.app.a_2;
import androidx.fragment.app.j0_2;
import androidx.fragment.app.l1_2;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.data.auth.AccountRepository;
import com.pelrolia.quarante2tv.model.UserAccount;
import com.google.android.material.button.MaterialButton;

import bars.SystemBarsController;
import base.BaseActivity;
import decor.DecorViewHelper;
import display.WindowUtils;

import insets.InsetsControllerApi26;
import insets.InsetsControllerApi30;
import insets.InsetsControllerApi35;
import insets.InsetsControllerLegacy;

/**
 * Hosts the login, register and forgot-password screens in R.id.authContainer and lets the close
 * button double as back.
 */
public class AuthActivity extends BaseActivity {

    private static final String EXTRA_START_REGISTER = "start_register";

    public static final int DEFAULT_INDEX = 0;

    /**
     * When start_register is true, the flow opens on RegisterFragment instead of LoginFragment.
     */
    public static void start(final Context context, final boolean start_register) {
        context.startActivity(new Intent(context, AuthActivity.class)
                .putExtra(EXTRA_START_REGISTER, start_register));
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Edge-to-edge must be set before the bars controller is built and before the content view
        // is inflated.
        WindowUtils.setDecorFitsSystemWindows(getWindow(), false);
        final Window window = getWindow();
        final View decorView = getWindow().getDecorView();
        final DecorViewHelper helper = new DecorViewHelper(decorView);
        // Picks one bars controller per API level, checked from newest down, so each device gets
        // the highest implementation it supports.
        final int sdk = Build.VERSION.SDK_INT;
        final SystemBarsController controller;
        if (sdk >= 35) {
            controller = new InsetsControllerApi35(window, helper);
        } else if (sdk >= 30) {
            controller = new InsetsControllerApi30(window, helper);
        } else if (sdk >= 26) {
            controller = new InsetsControllerApi26(window, helper);
        } else {
            controller = new InsetsControllerLegacy(window, helper);
        }
        // Both bars are set non-light, so their icons are drawn light over the auth screen's
        // background.
        controller.setLightStatusBars(false);
        controller.setLightNavigationBars(false);
        setContentView(R.layout.activity_auth);

        final MaterialButton btn_close = findViewById(R.id.btnAuthClose);
        btn_close.setOnClickListener(new AuthNavClickListener(this, 0));
        // The listener swaps the icon whenever the back stack changes. The line below sets the
        // first icon, because the listener does not fire at creation.
        getSupportFragmentManager().o.add(new BackStackIconListener(this, btn_close));
        btn_close.setIconResource(getSupportFragmentManager().H() > 0
                ? R.drawable.ic_arrow_back : R.drawable.ic_close);

        // After recreation the fragment manager restores the current screen itself, so the first
        // fragment is only added on a fresh start.
        if (savedInstanceState == null) {
            final boolean start_register = getIntent()
                    .getBooleanExtra(EXTRA_START_REGISTER, false);
            final l1_2 manager = getSupportFragmentManager();
            final a_2 transaction = new a_2(manager);
            transaction.j(R.id.authContainer, start_register ? new RegisterFragment() : new LoginFragment(), null);
            transaction.f();
        }
    }

    /** Navigates to an auth sub-page. */
    public final void showFragment(final j0_2 fragment) {
        final l1_2 manager = getSupportFragmentManager();
        final a_2 transaction = new a_2(manager);
        // Pushes the sub-page with enter, exit and pop animations and adds it to the back stack.
        // Back, or the close button in back mode, then returns to the previous page.
        transaction.p = true;
        transaction.k(R.anim.auth_enter, R.anim.auth_exit,
                R.anim.auth_pop_enter, R.anim.auth_pop_exit);
        transaction.j(R.id.authContainer, fragment, null);
        transaction.c(null);
        transaction.f();
    }

    /** Finishes the flow showing a welcome toast with the logged-in user's name. */
    public final void showWelcomeAndFinish() {
        // The welcome toast is skipped when no user is stored, but the activity still finishes.
        final UserAccount user = AccountRepository.getInstance(this)
                .getUser().d();
        if (user != null) {
            Toast.makeText(this, getString(R.string.auth_welcome, user.getDisplayName()),
                    Toast.LENGTH_SHORT).show();
        }
        finish();
        // Must follow finish() so the fade replaces the default close transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
