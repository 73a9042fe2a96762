/*
 * Runs register, sign-out, log-in, forgot-password and Google flows, building a fresh AuthActivity
 * for each step. The start_register extra chooses the register or log-in form. Fields are filled
 * with setText and submit is clicked. Each outcome is then read from a TextInputLayout error,
 * visible text, the activity finishing, or SessionStore. Asynchronous steps are polled by waitFor,
 * which idles the main looper between 25 ms sleeps. One AccountRepository serves all flows. The
 * Google step first adds a device account to the shadow AccountManager, so the Google button finds
 * it when the next screen opens.
 */
package com.pelrolia.quarante2tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.pelrolia.quarante2tv.data.auth.AccountRepository;
import com.pelrolia.quarante2tv.data.auth.SessionStore;
import com.pelrolia.quarante2tv.ui.auth.AuthActivity;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ApiServer;

/**
 * Signing in, through the sign-in screens against the server replacement and the sign-in
 * stand-ins: register, log out, a wrong password and an empty field, log in, forgot password,
 * Google sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.startShared(Paths.get("stubs/server/data"));
    }

    @Test
    public void registerLogOutLogInForgotPasswordAndGoogle() throws Exception {
        AccountRepository account = AccountRepository.getInstance(RuntimeEnvironment.getApplication());

        // Register, with the code's own checks first: a too short password is refused on the form.
        AuthActivity register = open(true);
        type(register, R.id.etName, "Marie");
        type(register, R.id.etEmail, "marie@ex.fr");
        type(register, R.id.etPassword, "short");
        type(register, R.id.etPasswordConfirm, "short");
        register.findViewById(R.id.btnSubmit).performClick();
        // The length check fails on the form before any request, so no wait is needed, only the
        // idle inside error().
        assertEquals(register.getString(R.string.auth_field_password_short), error(register, R.id.tilPassword));
        type(register, R.id.etPassword, "secret123");
        type(register, R.id.etPasswordConfirm, "secret123");
        register.findViewById(R.id.btnSubmit).performClick();
        // The screen finishing is the sign that sign-up completed.
        waitFor(register::isFinishing);
        assertTrue(SessionStore.isLoggedIn());
        assertEquals("Bienvenue, Marie !", ShadowToast.getTextOfLatestToast());

        account.signOut();
        // Sign-out is waited for because the next log-in must start signed out.
        waitFor(() -> !SessionStore.isLoggedIn());

        // Log in: an empty password and a wrong one show the code's messages, the right one signs in.
        AuthActivity login = open(false);
        type(login, R.id.etEmail, "marie@ex.fr");
        login.findViewById(R.id.btnSubmit).performClick();
        // Only the e-mail is typed, so the password field is empty.
        assertEquals(login.getString(R.string.auth_field_password_required), error(login, R.id.tilPassword));
        type(login, R.id.etPassword, "wrong-pass1");
        login.findViewById(R.id.btnSubmit).performClick();
        // The message is searched across the whole window; SessionStore must stay logged out after
        // it.
        waitFor(() -> shows(login.getWindow().getDecorView(), login.getString(R.string.auth_error_bad_credentials)));
        assertFalse(SessionStore.isLoggedIn());
        type(login, R.id.etPassword, "secret123");
        login.findViewById(R.id.btnSubmit).performClick();
        waitFor(login::isFinishing);
        assertTrue(SessionStore.isLoggedIn());
        account.signOut();
        waitFor(() -> !SessionStore.isLoggedIn());

        // Forgot password: the reset is sent and the sent panel shows the address.
        AuthActivity forgot = open(false);
        type(forgot, R.id.etEmail, "marie@ex.fr");
        // Switches the screen to its forgot-password panel; idling lets the switch apply before
        // submit is clicked.
        forgot.findViewById(R.id.linkForgot).performClick();
        idle();
        forgot.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> forgot.findViewById(R.id.forgotSent).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) forgot.findViewById(R.id.sentMessage)).getText().toString().contains("marie@ex.fr"));

        // Google: the device's Google account (stand-in provider) signs in with a google.com account.
        Shadows.shadowOf(AccountManager.get(forgot)).addAccount(new Account("lea@gmail.com", "com.google"));
        AuthActivity google = open(false);
        google.findViewById(R.id.btnGoogle).performClick();
        waitFor(google::isFinishing);
        assertEquals("lea@gmail.com", SessionStore.getCurrentUser().getEmail());
        assertTrue(SessionStore.getCurrentUser().isGoogleAccount());
        assertEquals("lea@gmail.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }

    /**
     * The extra picks the register form when true and the log-in form when false; setup runs the
     * activity up to resumed.
     */
    private static AuthActivity open(boolean register) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthActivity.class)
                .putExtra("start_register", register);
        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void type(AuthActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Idles first so any posted validation is applied; returns null when the layout shows no
     * error.
     */
    private static String error(AuthActivity activity, int layoutId) {
        idle();
        CharSequence error = ((TextInputLayout) activity.findViewById(layoutId)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * isShown requires the view and every ancestor to be visible, so text in a hidden panel does
     * not count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Up to 400 rounds of 25 ms, about 10 s, before the final assert fails.
     */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }
}
