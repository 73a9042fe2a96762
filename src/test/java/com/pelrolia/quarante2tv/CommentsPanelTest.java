package com.pelrolia.quarante2tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.pelrolia.quarante2tv.activities.MainActivity;
import com.pelrolia.quarante2tv.data.auth.AccountRepository;
import com.pelrolia.quarante2tv.data.remote.ApiClient;
import com.pelrolia.quarante2tv.data.remote.ApiService;
import com.pelrolia.quarante2tv.ui.auth.AuthActivity;
import com.pelrolia.quarante2tv.ui.auth.LoginCallback;
import com.pelrolia.quarante2tv.ui.auth.LoginFragment;
import com.pelrolia.quarante2tv.ui.comments.CommentsFragment;

import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.ApiServer;

/** Issue 6 job 1: the comments panel pages in, a guest is asked to sign in, a member posts. */
@RunWith(RobolectricTestRunner.class)
public class CommentsPanelTest {
    private static final long VIDEO = 8L;

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.startShared(Paths.get("stubs/server/data"));
    }

    @Test
    public void guestIsAskedToSignInAndMemberSeesPagesAndPosts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sending checks that the device is online.
        HostNetwork.set(app, true);
        AccountRepository account = AccountRepository.getInstance(app);
        // Another test of this JVM may have left its user signed in.
        if (account.getUser().getValue() != null) account.signOut();
        waitFor(() -> account.getUser().getValue() == null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        // A guest gets the sign-in row in place of the composer; it opens the sign-in screen.
        CommentsFragment panel = open(activity);
        assertEquals(View.VISIBLE, panel.requireView().findViewById(R.id.composerGuest).getVisibility());
        assertEquals(View.GONE, panel.requireView().findViewById(R.id.composerMember).getVisibility());
        panel.requireView().findViewById(R.id.btnCommentsSignIn).performClick();
        assertEquals(AuthActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();

        // Signed in; the video has more comments than one page (15).
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("comments@ex.fr", "secret123");
        account.registerAccount("comments@ex.fr", "secret123", new LoginCallback(new LoginFragment()));
        waitFor(() -> account.getUser().getValue() != null);
        ApiService api = ApiClient.getApiService(app);
        for (int i = 1; i <= 16; i++) assertTrue(api.addComment(VIDEO, "Avis " + i, null, null).execute().isSuccessful());

        // The first page shows the newest 15; scrolling down pages in the rest.
        panel = open(activity);
        View view = panel.requireView();
        RecyclerView list = view.findViewById(R.id.rvComments);
        waitFor(() -> list.getAdapter().getItemCount() == 15);
        TextView count = view.findViewById(R.id.commentsPanelCount);
        assertEquals("16", count.getText().toString());
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 16);

        // The send button wants non-blank text; a post joins the list and the counter.
        assertEquals(View.VISIBLE, view.findViewById(R.id.composerMember).getVisibility());
        EditText input = view.findViewById(R.id.etComment);
        View send = view.findViewById(R.id.btnSendComment);
        input.setText("   ");
        assertFalse(send.isEnabled());
        input.setText("Très beau reportage");
        assertTrue(send.isEnabled());
        send.performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 17 && "17".contentEquals(count.getText()));
        assertEquals("", input.getText().toString());
        assertEquals(17, api.getComments(VIDEO, 20, null, null).execute().body().getData().total);
    }

    private static CommentsFragment open(MainActivity activity) {
        CommentsFragment.show(activity, VIDEO, null, "Exposition", 0L);
        idle();
        return (CommentsFragment) activity.getSupportFragmentManager().findFragmentByTag("comments");
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }
}
