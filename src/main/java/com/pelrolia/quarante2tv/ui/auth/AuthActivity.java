/*
 * Hosts the sign-in flow in one container. onCreate draws edge to edge, wires the close button and
 * puts either the register or the login page in authContainer; the boolean extra set by start
 * chooses which. Sub-pages arrive through showFragment, which pushes each one onto the back stack.
 * Back or the close button then pops it, and a back-stack listener swaps that button's icon
 * between arrow and cross. Auth callbacks end the flow through showWelcomeAndFinish.
 */
package com.pelrolia.quarante2tv.ui.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.data.auth.AccountRepository;
import com.pelrolia.quarante2tv.model.UserAccount;
import com.google.android.material.button.MaterialButton;

public class AuthActivity extends AppCompatActivity {

    /**
     * Intent extra read in onCreate; when it is absent the default false opens the login page.
     */
    private static final String EXTRA_START_REGISTER = "start_register";

    public static final int DEFAULT_INDEX = 0;

    public static void start(final Context context, final boolean start_register) {
        context.startActivity(new Intent(context, AuthActivity.class)
                .putExtra(EXTRA_START_REGISTER, start_register));
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        final Window window = getWindow();
        final View decorView = getWindow().getDecorView();
        final WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, decorView);
        controller.setAppearanceLightStatusBars(false);
        controller.setAppearanceLightNavigationBars(false);
        setContentView(R.layout.activity_auth);

        final MaterialButton btn_close = findViewById(R.id.btnAuthClose);
        // Mode 0 turns the button into back: it pops a stacked sub-page, or with an empty stack
        // falls through to the activity's default back handling.
        btn_close.setOnClickListener(new AuthNavClickListener(this, 0));
        getSupportFragmentManager().addOnBackStackChangedListener(new BackStackIconListener(this, btn_close));
        // Set once here because the listener only fires on later changes; after recreation a
        // restored back stack shows the arrow at once.
        btn_close.setIconResource(getSupportFragmentManager().getBackStackEntryCount() > 0
                ? R.drawable.ic_arrow_back : R.drawable.ic_close);

        // Only on first creation: on recreation the fragment manager restores the page that was
        // showing, and replacing it again would reset it.
        if (savedInstanceState == null) {
            final boolean start_register = getIntent()
                    .getBooleanExtra(EXTRA_START_REGISTER, false);
            final FragmentManager manager = getSupportFragmentManager();
            final FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.authContainer, start_register ? new RegisterFragment() : new LoginFragment(), null);
            transaction.commit();
        }
    }

    /** Navigates to an auth sub-page. */
    public final void showFragment(final Fragment fragment) {
        final FragmentManager manager = getSupportFragmentManager();
        final FragmentTransaction transaction = manager.beginTransaction();
        transaction.setReorderingAllowed(true);
        transaction.setCustomAnimations(R.anim.auth_enter, R.anim.auth_exit,
                R.anim.auth_pop_enter, R.anim.auth_pop_exit);
        transaction.replace(R.id.authContainer, fragment, null);
        // Pushing this entry is what lets back and the close button return to the previous page,
        // and it flips the close icon to the arrow.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /** Finishes the flow showing a welcome toast with the logged-in user's name. */
    public final void showWelcomeAndFinish() {
        // Reads the current value directly; if no user is set yet the toast is skipped but the
        // flow still finishes.
        final UserAccount user = AccountRepository.getInstance(this)
                .getUser().getValue();
        if (user != null) {
            Toast.makeText(this, getString(R.string.auth_welcome, user.getDisplayName()),
                    Toast.LENGTH_SHORT).show();
        }
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
