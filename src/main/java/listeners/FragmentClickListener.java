/*
 * Click handler for the media offers page buttons, chosen by kind. Kind 0 navigates to the contact
 * destination only when the fragment's current navigation graph has it. Any other kind opens a
 * mail composer with a localised subject. Both paths act through the fragment given at
 * construction.
 */
package listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.ui.about.FragmentMediaOffers;

/** Actions of the media offers page: kind 0 opens the contact page, any other kind writes an e-mail. */
public final class FragmentClickListener implements View.OnClickListener {
    private final FragmentMediaOffers fragment;
    private final int kind;

    public FragmentClickListener(FragmentMediaOffers fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            // The controller is looked up from the fragment at click time, so the fragment must
            // still be attached to a navigation host.
            NavController nav = NavHostFragment.findNavController(fragment);
            // The contact page joins the graph with its own issue; until then the button does nothing.
            if (nav.getGraph().findNode(R.id.nav_contact) != null) nav.navigate(R.id.nav_contact);
            return;
        }
        // ACTION_SENDTO with a mailto URI lets only mail apps answer; the subject comes from the
        // fragment's resources.
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:contact@sampletv.example"))
                .putExtra(Intent.EXTRA_SUBJECT, fragment.getString(R.string.media_offers_mail_subject));
        try {
            fragment.startActivity(mail);
        } catch (Exception ignored) {
            // No mail app on the device.
        }
    }
}
