/*
 * Drives MainActivity under Robolectric against the shared ApiServer, which is started once for
 * the class. The single test opens each page from the NavigationView menu, finds the page shown as
 * the primary navigation fragment of the nav host, and checks that its back control returns to the
 * starting destination. Contact form checks read TextInputLayout errors, and what the server
 * received is read by reflection from the ApiServer's state. Every UI step is followed by idle()
 * or waitFor, so posted navigation and click work has run before anything is asserted.
 */
package com.pelrolia.quarante2tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;

import com.google.android.material.textfield.TextInputLayout;

import com.google.android.material.navigation.NavigationView;
import com.pelrolia.quarante2tv.activities.MainActivity;
import com.pelrolia.quarante2tv.utils.ConnectivityUtils;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.ApiServer;

/**
 * The about page and the legal page open from the drawer, their back control returns; the
 * contact form checks its fields, sends to the server and offers to send again.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutPagesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once per class; the relative path resolves against the working directory of the
        // test run.
        ApiServer.startShared(Paths.get("stubs/server/data"));
    }

    @Test
    public void aboutAndLegalPagesOpenFromTheDrawerAndTheContactFormSendsToTheServer() {
        Application app = RuntimeEnvironment.getApplication();
        // The network is marked online through both HostNetwork and ConnectivityUtils before the
        // activity is built, so every page below is opened while online.
        HostNetwork.set(app, true);
        ConnectivityUtils.observeOnline(app).setValue(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        NavController nav = MainActivity.getNavController(activity);
        // Kept so each back control can be checked against this same destination, whatever the
        // start destination is.
        int start = nav.getCurrentDestination().getId();
        NavigationView drawer = activity.findViewById(R.id.navigationView);

        drawer.getMenu().performIdentifierAction(R.id.navQuisommesnous, 0);
        idle();
        assertEquals(R.id.navQuisommesnous, nav.getCurrentDestination().getId());
        // shows() searches the whole page tree, so the body text may sit in any nested TextView.
        assertTrue(shows(page(activity), activity.getString(R.string.about_body)));
        page(activity).findViewById(R.id.aboutBack).performClick();
        idle();
        assertEquals(start, nav.getCurrentDestination().getId());

        drawer.getMenu().performIdentifierAction(R.id.nav_mentions_legales, 0);
        idle();
        assertEquals(R.id.nav_mentions_legales, nav.getCurrentDestination().getId());
        assertTrue(shows(page(activity), activity.getString(R.string.legal_data_title)));
        page(activity).findViewById(R.id.legalBack).performClick();
        idle();
        assertEquals(start, nav.getCurrentDestination().getId());

        // Contact: "question" is the default subject; a tap on another chip selects it.
        drawer.getMenu().performIdentifierAction(R.id.nav_contact, 0);
        idle();
        View contact = page(activity);
        ViewGroup subjects = contact.findViewById(R.id.contactSubjects);
        assertTrue(subjects.findViewWithTag("question").isSelected());
        subjects.findViewWithTag("suggestion").performClick();
        assertTrue(subjects.findViewWithTag("suggestion").isSelected());
        assertFalse(subjects.findViewWithTag("question").isSelected());

        // A one-letter name, an address without a domain and an empty message are refused; nothing is sent.
        int received = contactMessages().size();
        type(contact, R.id.etContactName, "L");
        type(contact, R.id.etContactEmail, "lea@");
        contact.findViewById(R.id.btnContactSend).performClick();
        idle();
        // The message field is never typed in this round, so it is still empty and all three
        // errors show at once.
        assertEquals(activity.getString(R.string.contact_error_name), error(contact, R.id.tilContactName));
        assertEquals(activity.getString(R.string.auth_field_email_invalid), error(contact, R.id.tilContactEmail));
        assertEquals(activity.getString(R.string.contact_error_message), error(contact, R.id.tilContactMessage));
        assertEquals(received, contactMessages().size());

        // Valid fields: the message reaches the server with its subject, then the "sent" panel shows.
        type(contact, R.id.etContactName, "Léa Martin");
        type(contact, R.id.etContactEmail, "lea@example.org");
        type(contact, R.id.etContactMessage, "Bonjour, quand aura lieu le prochain tournage ?");
        contact.findViewById(R.id.btnContactSend).performClick();
        // The send finishes asynchronously, so the test polls until the sent panel is visible
        // instead of idling once.
        waitFor(() -> contact.findViewById(R.id.contactSent).getVisibility() == View.VISIBLE);
        // The log keeps arrival order, so the new message sits at index received, the size counted
        // before this send.
        Map<String, Object> sent = contactMessages().get(received);
        assertEquals("suggestion", sent.get("subject"));
        assertEquals("Léa Martin", sent.get("name"));
        assertEquals("lea@example.org", sent.get("email"));
        assertEquals("Bonjour, quand aura lieu le prochain tournage ?", sent.get("message"));
        assertEquals("1.0", sent.get("app_version"));
        // The confirmation is formatted with the first word of the typed name and the typed
        // address.
        assertEquals(activity.getString(R.string.contact_sent_text, "Léa", "lea@example.org"),
                ((TextView) contact.findViewById(R.id.contactSentText)).getText().toString());

        // "Send again" brings the form back with the message cleared and the name kept.
        contact.findViewById(R.id.btnContactAgain).performClick();
        idle();
        assertEquals(View.VISIBLE, contact.findViewById(R.id.contactForm).getVisibility());
        assertEquals("", ((TextView) contact.findViewById(R.id.etContactMessage)).getText().toString());
        assertEquals("Léa Martin", ((TextView) contact.findViewById(R.id.etContactName)).getText().toString());
        assertNull(((TextInputLayout) contact.findViewById(R.id.tilContactName)).getError());
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(View page, int field, String text) {
        ((TextView) page.findViewById(field)).setText(text);
    }

    /**
     * Turns the layout's error into a String so it compares with getString results; null stays
     * null when no error is shown.
     */
    private static String error(View page, int layout) {
        CharSequence error = ((TextInputLayout) page.findViewById(layout)).getError();
        return error == null ? null : error.toString();
    }

    /** The messages the server replacement received, in order. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> contactMessages() {
        // Reads the static sharedServer field, then its state, then the state's contactMessages
        // list. List.copyOf gives a snapshot that later server writes cannot change, and
        // reflection failures become an AssertionError so callers need no throws clause.
        try {
            Field server = ApiServer.class.getDeclaredField("sharedServer");
            server.setAccessible(true);
            Field state = ApiServer.class.getDeclaredField("state");
            state.setAccessible(true);
            Object st = state.get(server.get(null));
            Field log = st.getClass().getDeclaredField("contactMessages");
            log.setAccessible(true);
            return List.copyOf((List<Map<String, Object>>) log.get(st));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Polls up to 400 rounds of idle() plus a 25 ms sleep, about ten seconds of real time; the
     * final assert turns a timeout into a test failure.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    private static View page(MainActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // requireView() throws if the current page has no view yet, so this is only called after
        // idle().
        return host.getChildFragmentManager().getPrimaryNavigationFragment().requireView();
    }

    /**
     * Depth-first search for a TextView whose text equals the given string exactly; visibility is
     * not checked.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static void idle() {
        // Advances the main looper's clock by one second, so tasks delayed up to that much also
        // run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
