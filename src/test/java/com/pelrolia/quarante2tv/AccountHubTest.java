/*
 * Exercises AccountActivity against the shared ApiServer and FirebaseAuth: a user is created and
 * registered through AccountRepository, then each row of the hub is driven through its
 * confirmation dialog. Most results arrive asynchronously, so each step polls with waitFor until
 * the screen, a toast or SessionStore shows them. The steps share one signed-in session and their
 * order matters: signing out finishes the first activity, so deletion runs on a second
 * AccountActivity after signing in again.
 */
package com.pelrolia.quarante2tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.pelrolia.quarante2tv.data.auth.AccountRepository;
import com.pelrolia.quarante2tv.data.auth.SessionStore;
import com.pelrolia.quarante2tv.data.search.SearchHistoryRepository;
import com.pelrolia.quarante2tv.ui.account.AccountActivity;
import com.pelrolia.quarante2tv.ui.auth.LoginCallback;
import com.pelrolia.quarante2tv.ui.auth.LoginFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ApiServer;

/**
 * The account hub, through the account screen against the server replacement: name, bio, avatar
 * change and removal, watch and search history, data export, cache, sign out, account deletion.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountHubTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.startShared(Paths.get("stubs/server/data"));
    }

    @Test
    public void editsTheProfileClearsDataSignsOutAndDeletesTheAccount() throws Exception {
        AccountRepository account = AccountRepository.getInstance(RuntimeEnvironment.getApplication());
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("hub@ex.fr", "secret123");
        signIn(account);
        AccountActivity hub = Robolectric.buildActivity(AccountActivity.class).setup().get();
        idle();
        assertEquals("Version 1.0", ((TextView) hub.findViewById(R.id.accountVersion)).getText().toString());

        // Name and bio are edited in the account dialog and shown back from the server's answer.
        confirm(hub, R.id.rowEditName, "Paulo");
        waitFor(() -> "Paulo".contentEquals(((TextView) hub.findViewById(R.id.accountName)).getText()));
        confirm(hub, R.id.rowEditBio, "Cinéphile");
        waitFor(() -> "Cinéphile".contentEquals(((TextView) hub.findViewById(R.id.accountBio)).getText()));

        // Avatar: a picked image is uploaded, then removed again.
        File picked = new File(hub.getCacheDir(), "picked.png");
        Bitmap image = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Called directly with the Uri, without going through a picker.
        AccountActivity.saveAvatar(hub, Uri.fromFile(picked));
        // The remove row only becomes visible once the upload has come back, so its visibility
        // marks the end of the upload.
        waitFor(() -> hub.findViewById(R.id.rowRemoveAvatar).getVisibility() == View.VISIBLE);
        hub.findViewById(R.id.rowRemoveAvatar).performClick();
        waitFor(() -> hub.findViewById(R.id.rowRemoveAvatar).getVisibility() == View.GONE);

        // Watch history (its row clears the history, the account stays) and search history.
        confirm(hub, R.id.rowClearHistory, null);
        waitFor(() -> shows(hub, hub.getString(R.string.account_history_cleared)));
        assertTrue(SessionStore.isLoggedIn());
        SearchHistoryRepository.getInstance(hub).addTerm("reportage");
        confirm(hub, R.id.rowClearSearch, null);
        // Checked right after confirm without polling, so the search history must already be empty
        // once the dialog's click and the idle that follows have run.
        assertTrue(SearchHistoryRepository.getInstance(hub).loadHistory().isEmpty());

        // Export: the JSON file is offered to the share sheet.
        hub.findViewById(R.id.rowExport).performClick();
        // peek does not consume the intent, so waitFor can poll it; getNextStartedActivity then
        // takes it.
        waitFor(() -> Shadows.shadowOf(hub).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_CHOOSER, Shadows.shadowOf(hub).getNextStartedActivity().getAction());

        // Cache: measured, then cleared.
        hub.findViewById(R.id.rowClearCache).performClick();
        // Only the suffix is matched, because the freed amount in the toast depends on what the
        // cache held.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().toString().endsWith("libérés"));

        // Sign out closes the screen; signed in again, deletion makes server and stand-in forget the user.
        confirm(hub, R.id.rowSignOut, null);
        // Signing out finishes the activity, which is why the next steps build a new one.
        waitFor(hub::isFinishing);
        assertFalse(SessionStore.isLoggedIn());
        signIn(account);
        AccountActivity again = Robolectric.buildActivity(AccountActivity.class).setup().get();
        idle();
        confirm(again, R.id.rowDelete, null);
        waitFor(() -> !SessionStore.isLoggedIn());
        // String.valueOf turns a missing toast into "null", so the comparison fails rather than
        // throwing.
        waitFor(() -> again.getString(R.string.account_deleted).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // After deletion, signing in with the same credentials yields a task carrying an
        // exception.
        assertNotNull(FirebaseAuth.getInstance().signInWithEmailAndPassword("hub@ex.fr", "secret123").getException());
    }

    /**
     * Registers through AccountRepository with a LoginCallback over a new, unattached
     * LoginFragment, then waits for the repository's user LiveData to hold a value.
     */
    private static void signIn(AccountRepository account) throws Exception {
        account.registerAccount("hub@ex.fr", "secret123", new LoginCallback(new LoginFragment()));
        waitFor(() -> account.getUser().getValue() != null);
    }

    /** Taps the row, fills the dialog's field when there is one, and confirms. */
    private static void confirm(AccountActivity activity, int rowId, String input) {
        activity.findViewById(rowId).performClick();
        idle();
        // getLatestDialog returns the most recently shown dialog, so the row click must open one
        // or an older dialog would be used.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (input != null) ((EditText) dialog.findViewById(R.id.dialogInput)).setText(input);
        dialog.findViewById(R.id.dialogConfirm).performClick();
        idle();
    }

    private static boolean shows(AccountActivity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /**
     * Unlike a plain tree search, isShown() makes only visible text count, so a hidden view
     * holding the same string does not match.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static void idle() {
        // Runs only the tasks already due on the main looper, with no extra clock advance.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Up to 400 rounds of idle plus 25 ms, about ten seconds, before the final assert fails.
     */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }
}
