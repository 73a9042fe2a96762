/*
 * Exercises the comments panel opened over MainActivity against the shared stub server, using this
 * class's own idle and waitFor helpers, which run the main looper and give background requests
 * real time. Members are made with FirebaseAuth and AccountRepository.registerAccount, always
 * after signing out whoever a previous test left signed in. Seed comments and replies are posted
 * through ApiService as the signed-in member before the panel is opened with CommentsFragment.show
 * and found by the "comments" tag. Rows are reached through row, which forces a tall layout so
 * holders exist. Each step checks both the screen and the server, the latter through comments.
 */
package com.pelrolia.quarante2tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import com.pelrolia.quarante2tv.data.comments.CommentListResponse;
import com.pelrolia.quarante2tv.model.Comment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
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
import com.pelrolia.quarante2tv.ui.comments.CommentsViewModel;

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

/** The comments panel pages in, a guest is asked to sign in, a member posts, likes, replies and moderates. */
@RunWith(RobolectricTestRunner.class)
public class CommentsPanelTest {
    /**
     * The video the first test seeds; the other tests use videos 7 and 6, so their counts never
     * mix.
     */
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
        // Sign-out may finish later, so the test waits for the user LiveData to clear before
        // building the activity as a guest.
        waitFor(() -> account.getUser().getValue() == null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        // A guest gets the sign-in row in place of the composer; it opens the sign-in screen.
        CommentsFragment panel = open(activity);
        assertEquals(View.VISIBLE, panel.requireView().findViewById(R.id.composerGuest).getVisibility());
        assertEquals(View.GONE, panel.requireView().findViewById(R.id.composerMember).getVisibility());
        panel.requireView().findViewById(R.id.btnCommentsSignIn).performClick();
        // Robolectric records the started intent instead of running AuthActivity, so only the
        // target class is checked.
        assertEquals(AuthActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The panel is opened anew once the member is signed in, so it is built with the member
        // composer.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();

        // Signed in; the video has more comments than one page (15).
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("comments@ex.fr", "secret123");
        // The callback wraps a LoginFragment that is never attached to an activity.
        account.registerAccount("comments@ex.fr", "secret123", new LoginCallback(new LoginFragment()));
        waitFor(() -> account.getUser().getValue() != null);
        ApiService api = ApiClient.getApiService(app);
        // Each post is asserted so that a rejected one fails here rather than showing up as a
        // wrong count later.
        for (int i = 1; i <= 16; i++) assertTrue(api.addComment(VIDEO, "Avis " + i, null, null).execute().isSuccessful());

        // The first page shows the newest 15; scrolling down pages in the rest.
        panel = open(activity);
        View view = panel.requireView();
        RecyclerView list = view.findViewById(R.id.rvComments);
        // 15 rows is the first page; the counter already shows the server's total of 16, not the
        // number of loaded rows.
        waitFor(() -> list.getAdapter().getItemCount() == 15);
        TextView count = view.findViewById(R.id.commentsPanelCount);
        assertEquals("16", count.getText().toString());
        // Scrolling far past the end reaches the last row, which asks for the next page and brings
        // the 16th.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 16);

        // The send button wants non-blank text; a post joins the list and the counter.
        assertEquals(View.VISIBLE, view.findViewById(R.id.composerMember).getVisibility());
        EditText input = view.findViewById(R.id.etComment);
        View send = view.findViewById(R.id.btnSendComment);
        // Whitespace only counts as blank, so send stays disabled.
        input.setText("   ");
        assertFalse(send.isEnabled());
        input.setText("Très beau reportage");
        assertTrue(send.isEnabled());
        send.performClick();
        // Both the list and the counter must reach 17 (16 seeded plus this post).
        waitFor(() -> list.getAdapter().getItemCount() == 17 && "17".contentEquals(count.getText()));
        // A successful send clears the composer.
        assertEquals("", input.getText().toString());
        // A page size of 20 is enough to get the total for 17 comments.
        assertEquals(17, api.getComments(VIDEO, 20, null, null).execute().body().getData().total);
    }

    /** A member likes and unlikes, expands the replies and loads more, replies with the banner. */
    @Test
    public void memberLikesExpandsRepliesAndReplies() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostNetwork.set(app, true);
        // Another member's comment on video 7 with 21 replies (a page of replies is 20).
        ApiService api = ApiClient.getApiService(app);
        // The comment belongs to a member other than the reader, so the reader likes and replies
        // to someone else's comment.
        signIn("auteur@ex.fr");
        // The created comment is returned, and its id becomes the parent of the replies.
        Comment first = api.addComment(7, "Superbe régate", null, null).execute().body().getData();
        // The replies carry first.getId() as parent, so they are not top-level rows and the list
        // starts with one row.
        for (int i = 1; i <= 21; i++) assertTrue(api.addComment(7, "Réponse " + i, first.getId(), null).execute().isSuccessful());
        signIn("lecteur@ex.fr");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CommentsFragment panel = open(activity, 7);
        RecyclerView list = panel.requireView().findViewById(R.id.rvComments);
        // Waiting for a holder at position 0 makes sure the row is bound before it is clicked.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && row(list, 0) != null);

        // Like, then unlike: on screen and on the server.
        row(list, 0).findViewById(R.id.commentLike).performClick();
        // An empty pendingLikes means the like request has finished before the unlike click below
        // is made.
        waitFor(() -> "1".contentEquals(((TextView) row(list, 0).findViewById(R.id.commentLikeCount)).getText())
                && comments(api, 7).comments.get(0).getLikeCount() == 1 && comments(api, 7).comments.get(0).isLiked()
                && CommentsViewModel.pendingLikes(panel.getViewModel()).isEmpty());
        row(list, 0).findViewById(R.id.commentLike).performClick();
        // A zero like count shows as empty text, not "0".
        waitFor(() -> "".contentEquals(((TextView) row(list, 0).findViewById(R.id.commentLikeCount)).getText())
                && comments(api, 7).comments.get(0).getLikeCount() == 0);

        // The replies open 20 at a time under a "more" row, which loads the 21st.
        row(list, 0).findViewById(R.id.commentRepliesToggle).performClick();
        // One comment, 20 replies and a "more" row make 22 rows, and the "more" row is at position
        // 21.
        waitFor(() -> list.getAdapter().getItemCount() == 1 + 20 + 1 && row(list, 21) != null);
        row(list, 21).findViewById(R.id.moreButton).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1 + 21);

        // Reply: the banner names the author; the reply is sent under the comment and the banner closes.
        row(list, 0).findViewById(R.id.commentReply).performClick();
        View banner = panel.requireView().findViewById(R.id.replyBanner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The expected banner text uses the same string resource, filled with the parent's author
        // as the server returned it.
        assertEquals(activity.getString(R.string.comments_replying_to, first.getAuthor().getDisplayName()),
                ((TextView) panel.requireView().findViewById(R.id.replyBannerText)).getText().toString());
        ((EditText) panel.requireView().findViewById(R.id.etComment)).setText("Merci pour le récit");
        panel.requireView().findViewById(R.id.btnSendComment).performClick();
        // 21 seeded replies plus this one make 22 on the server, and the banner closes once the
        // reply is sent.
        waitFor(() -> banner.getVisibility() == View.GONE && comments(api, 7).comments.get(0).getReplyCount() == 22);
    }

    /** Long-press copies the text; the menu deletes one's own comment, reports with a reason, hides a member. */
    @Test
    public void longPressCopiesAndTheMenuDeletesReportsAndHides() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostNetwork.set(app, true);
        ApiService api = ApiClient.getApiService(app);
        // The viewer is the member who signs in last, so the first two comments belong to another
        // member.
        signIn("bavard@ex.fr");
        assertTrue(api.addComment(6, "Premier du bavard", null, null).execute().isSuccessful());
        assertTrue(api.addComment(6, "Second du bavard", null, null).execute().isSuccessful());
        signIn("moderee@ex.fr");
        assertTrue(api.addComment(6, "Le mien", null, null).execute().isSuccessful());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CommentsFragment panel = open(activity, 6);
        RecyclerView list = panel.requireView().findViewById(R.id.rvComments);
        // Newest first: mine, then the other member's two.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && row(list, 2) != null);

        // Row 1 is the other member's newer comment, "Second du bavard", and a long press copies
        // its text.
        row(list, 1).performLongClick();
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals("Second du bavard", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // One's own comment: the menu holds only "Supprimer".
        menu(row(list, 0), activity.getString(R.string.comments_delete));
        // Deleting the viewer's own comment takes the list and the server total from 3 to 2.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && comments(api, 6).total == 2);

        // Report with the first reason: the comment leaves the list.
        menu(row(list, 0), activity.getString(R.string.comments_report));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        // Hide the member: the rest of their comments go, and the server keeps the member hidden.
        String author = comments(api, 6).comments.get(0).getAuthor().getDisplayName();
        menu(row(list, 0), activity.getString(R.string.comments_hide_member, author));
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        // The hidden list belongs to the signed-in viewer and holds only the one member hidden
        // here.
        assertEquals(1, api.getHiddenMembers().execute().body().getData().members.size());
    }

    /** Opens the row's "more" menu and taps the item with this title (no other item but the ones the rule gives). */
    private static void menu(View row, String title) {
        row.findViewById(R.id.commentMore).performClick();
        idle();
        // The menu shows as a popup window, and its items are in a ListView somewhere inside the
        // content view.
        ListView items = listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // The popup's adapter entries are MenuItems, so titles are matched as shown on screen.
            if (title.equals(((MenuItem) items.getAdapter().getItem(i)).getTitle().toString())) {
                items.performItemClick(null, i, 0);
                idle();
                return;
            }
        }
        // Naming the missing title makes a menu that lacks the item fail clearly.
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Depth-first search that returns the first ListView found or null; a non-group view ends the
     * loop at once.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static View row(RecyclerView list, int position) {
        // An exact 1080 by 20000 layout binds enough rows that positions such as 21 get a holder;
        // without a layout, unbound positions have none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null while the position is not bound; callers inside waitFor simply try again.
        return holder == null ? null : holder.itemView;
    }

    private static CommentListResponse comments(ApiService api, long video) {
        try {
            // Turns IOException into AssertionError so the call can be used inside BooleanSupplier
            // lambdas, which cannot throw checked exceptions.
            return api.getComments(video, 20, null, null).execute().body().getData();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void signIn(String email) throws InterruptedException {
        AccountRepository account = AccountRepository.getInstance(RuntimeEnvironment.getApplication());
        if (account.getUser().getValue() != null) account.signOut();
        waitFor(() -> account.getUser().getValue() == null);
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret123");
        // The same password for every test member; the FirebaseAuth user is created before
        // registerAccount uses it.
        account.registerAccount(email, "secret123", new LoginCallback(new LoginFragment()));
        waitFor(() -> account.getUser().getValue() != null);
    }

    private static CommentsFragment open(MainActivity activity, long video) {
        // Runs the work posted by the activity's setup before the panel is shown over it.
        idle();
        CommentsFragment.show(activity, video, null, "Vidéo", 0L);
        idle();
        return (CommentsFragment) activity.getSupportFragmentManager().findFragmentByTag("comments");
    }

    /**
     * Unlike the overload above, this one does not idle before show; its caller has already idled
     * after setup.
     */
    private static CommentsFragment open(MainActivity activity) {
        CommentsFragment.show(activity, VIDEO, null, "Exposition", 0L);
        idle();
        return (CommentsFragment) activity.getSupportFragmentManager().findFragmentByTag("comments");
    }

    private static void idle() {
        // Advances the paused main looper's clock by one second and runs every task due within it,
        // including delayed posts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds of looper time plus a 25 ms real sleep (about 10 s of sleeping), so
        // requests on background threads can finish.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(25);
        }
        // Evaluates once more, so a condition still false after the last round fails the test.
        assertTrue(condition.getAsBoolean());
    }
}
