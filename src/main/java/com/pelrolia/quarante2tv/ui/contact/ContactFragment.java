/*
 * Builds the contact screen and drives its form from input to server reply. onViewCreated looks up
 * the views, wires the info and link rows, restores the chosen subject from saved state or
 * arguments, prefills name and email from a signed-in account and plays a staggered entrance.
 * submitContact validates the fields, checks connectivity, switches the form into its sending
 * state and enqueues the API call; ContactSendCallback ends that state and either reveals the sent
 * panel or shows an error. The view fields are set in onViewCreated and must exist before any
 * handler runs.
 */
package com.pelrolia.quarante2tv.ui.contact;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import androidx.core.content.ContextCompat;
import com.google.android.material.snackbar.Snackbar;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.data.auth.AccountRepository;
import com.pelrolia.quarante2tv.data.remote.ApiClient;
import com.pelrolia.quarante2tv.data.remote.ApiService;
import com.pelrolia.quarante2tv.model.UserAccount;
import com.pelrolia.quarante2tv.ui.common.ImeInsetPaddingListener;
import com.pelrolia.quarante2tv.ui.common.ViewUtils;
import com.pelrolia.quarante2tv.ui.common.FormUtils;
import com.pelrolia.quarante2tv.utils.ConnectivityUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import navigation.NavigationBinder;

/**
 * Contact page: a subject picker and a form that sends the message through the API.
 * Signed-in accounts get their name and email prefilled.
 */
public class ContactFragment extends Fragment {

    /**
     * Minimum message length in characters; a 9-character message fails validation and a
     * 10-character one passes.
     */
    private static final int MIN_MESSAGE = 10;

    /** Optional subject preselected from the fragment arguments. */
    public static final String ARG_SUBJECT = "subject";

    /**
     * Tag of the selected chip; it starts as question until saved state or arguments replace it,
     * and it is sent with the message as it stands.
     */
    private String subject = "question";
    private FlexboxLayout subjects;
    private TextInputLayout tilName;
    private TextInputLayout tilEmail;
    private TextInputLayout tilMessage;
    private EditText etName;
    private EditText etEmail;
    private EditText etMessage;
    private MaterialButton send;
    /**
     * Progress view shown in place of the send icon while a request is in flight; only setSending
     * toggles it.
     */
    private View progress;

    public ContactFragment() {
        super(R.layout.fragment_contact);
    }

    /** Selects the tapped subject chip with a small bounce. */
    public static void onSubjectClicked(ContactFragment fragment, View view) {
        // The chip's tag becomes the subject, so one tag is both what gets sent and what
        // updateSubjectSelection compares against; a chip with no tag yields the string null.
        fragment.subject = String.valueOf(view.getTag());
        fragment.updateSubjectSelection();
        // Cancelling any running bounce before resetting the scale lets rapid taps restart the
        // animation from 0.92 instead of stacking animations.
        view.animate().cancel();
        view.setScaleX(0.92f);
        view.setScaleY(0.92f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(260L)
                .setInterpolator(new OvershootInterpolator(2.5f))
                .start();
    }

    /** Clears the message and brings the form back in place of the sent state. */
    public static void showFormAgain(ContactFragment fragment, View view) {
        View form = view.findViewById(R.id.contactForm);
        View sent = view.findViewById(R.id.contactSent);
        // Only the message is cleared, so name and email stay filled for a second message.
        fragment.etMessage.setText("");
        sent.setVisibility(View.GONE);
        form.setVisibility(View.VISIBLE);
        // The form starts transparent and 24 px low, so it fades and slides back into place over
        // 320 ms.
        form.setAlpha(0f);
        form.setTranslationY(24f);
        form.animate().alpha(1f).translationY(0f).setDuration(320L).start();
    }

    /**
     * Fills a "label + value" info row with an icon chip, the label and the value,
     * and makes it tappable.
     */
    public final void bindInfoRow(@NonNull View root, int rowId, @DrawableRes int icon, int labelRes,
                                  @NonNull String value, @NonNull Runnable action) {
        View row = root.findViewById(rowId);
        ImageView chip = row.findViewById(R.id.rowIcon);
        chip.setImageResource(icon);
        chip.setBackgroundResource(R.drawable.bg_sync_icon);
        chip.setColorFilter(ContextCompat.getColor(requireContext(),
                R.color.md_theme_dark_primary));
        TextView title = row.findViewById(R.id.rowTitle);
        TextView label = row.findViewById(R.id.rowSubtitle);
        label.setText(labelRes);
        label.setVisibility(View.VISIBLE);
        title.setText(value);
        // Put the label above the value.
        ViewGroup texts = (ViewGroup) title.getParent();
        texts.removeView(label);
        texts.addView(label, 0);
        // 2 dp in pixels; for example, density 2.75 gives 5.5, which rounds to 6.
        int spacing = Math.round(2 * getResources().getDisplayMetrics().density);
        label.setPadding(0, 0, 0, spacing);
        // The spoken description joins label and value so that screen readers announce both.
        row.setContentDescription(getString(labelRes) + " : " + value);
        // A tap runs the caller's action, for example an InfoRowAction that opens mail or a map.
        row.setOnClickListener(v -> action.run());
        // Long-press copies the value to the clipboard.
        row.setOnLongClickListener(new CopyOnLongClickListener(labelRes, this, value));
    }

    /**
     * Wires a link row: press feedback and a click handler for the given URL.
     */
    public final void bindLinkRow(@NonNull View root, int rootId, @NonNull String url) {
        View row = root.findViewById(rootId);
        ViewUtils.applyPressEffect(row);
        row.setOnClickListener(v -> openLink(url));
    }

    /** Opens an official channel's page in the browser (or its app). */
    public final void openLink(@NonNull String url) {
        try {
            // Any app that handles ACTION_VIEW for the URL can take it; when none exists, the
            // catch shows the generic error instead of crashing.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            showToast(getString(R.string.contact_error_generic));
        }
    }

    /** Toggles the selected state of the subject chips. */
    public final void updateSubjectSelection() {
        // Every chip whose tag equals subject is selected and all others are cleared; no chip is
        // selected if no tag matches.
        for (int index = 0; index < subjects.getChildCount(); index++) {
            View child = subjects.getChildAt(index);
            child.setSelected(subject.equals(child.getTag()));
        }
    }

    /** Sending state: progress shown in place of the icon, button and fields disabled. */
    public final void setSending(boolean sending) {
        send.setEnabled(!sending);
        // Empty text while sending leaves room for the progress view; the label and icon are
        // reloaded from resources when sending ends.
        send.setText(sending ? "" : getString(R.string.contact_send));
        send.setIcon(sending ? null
                : ContextCompat.getDrawable(requireContext(), R.drawable.ic_send_24));
        progress.setVisibility(sending ? View.VISIBLE : View.GONE);
        etName.setEnabled(!sending);
        etEmail.setEnabled(!sending);
        etMessage.setEnabled(!sending);
    }

    /** Shows a snackbar with the given text while the view exists. */
    public final void showToast(String message) {
        // Shows a snackbar, not a toast, and does nothing once the view is destroyed, for example
        // when a callback arrives after the user has left.
        if (getView() != null) {
            Snackbar.make(getView(), message, 0).show();
        }
    }

    /** Validates the form and sends the message through the API. */
    public static void submitContact(ContactFragment fragment) {
        String name = FormUtils.text(fragment.etName);
        String email = FormUtils.text(fragment.etEmail);
        String message = FormUtils.text(fragment.etMessage);

        // All three checks run before returning, so every invalid field shows its error at once,
        // not only the first.
        boolean valid = true;
        // Example: "A" (one character) fails and "Al" passes.
        if (name.length() < 2) {
            FormUtils.showError(fragment.tilName, fragment.getString(R.string.contact_error_name));
            valid = false;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            FormUtils.showError(fragment.tilEmail, fragment.getString(R.string.auth_field_email_invalid));
            valid = false;
        }
        if (message.length() < MIN_MESSAGE) {
            FormUtils.showError(fragment.tilMessage, fragment.getString(R.string.contact_error_message));
            valid = false;
        }
        if (!valid) return;

        // Connectivity is checked only after validation, so field errors still appear while
        // offline.
        if (!ConnectivityUtils.isOnline(fragment.requireContext())) {
            fragment.showToast(fragment.getString(R.string.contact_needs_network));
            return;
        }

        FormUtils.hideKeyboard(fragment.requireActivity());
        // Entering the sending state before the call disables the button, which blocks a second
        // submit until the callback calls setSending(false).
        fragment.setSending(true);
        ApiService api = ApiClient.getApiService(fragment.requireContext());
        String subject = fragment.subject;
        String versionName = "";
        // The app version is read from the package manager; any exception or a null versionName
        // leaves it as the empty string.
        try {
            String installed = fragment.requireContext().getPackageManager()
                    .getPackageInfo(fragment.requireContext().getPackageName(), 0).versionName;
            if (installed != null) {
                versionName = installed;
            }
        } catch (Exception ignored) {
            // the version is then sent empty
        }
        // Arguments are passed in the order subject, name, email, message, app version and a
        // device label made of manufacturer plus model; name and email also go to the callback for
        // the confirmation text.
        api.sendContactMessage(subject, name, email, message,
                        versionName,
                        Build.MANUFACTURER + " " + Build.MODEL)
                .enqueue(new ContactSendCallback(fragment, name, email));
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        // Only the subject is saved here, under the same key used for the argument.
        outState.putString(ARG_SUBJECT, subject);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        subjects = view.findViewById(R.id.contactSubjects);
        tilName = view.findViewById(R.id.tilContactName);
        tilEmail = view.findViewById(R.id.tilContactEmail);
        tilMessage = view.findViewById(R.id.tilContactMessage);
        etName = view.findViewById(R.id.etContactName);
        etEmail = view.findViewById(R.id.etContactEmail);
        etMessage = view.findViewById(R.id.etContactMessage);
        send = view.findViewById(R.id.btnContactSend);
        progress = view.findViewById(R.id.contactProgress);

        NavigationBinder.bindBack(this,
                view.findViewById(R.id.contactBack));
        // Direct contact information.
        String email = getString(R.string.contact_info_email);
        String address = getString(R.string.contact_info_address);
        bindInfoRow(view, R.id.rowContactEmail,
                R.drawable.ic_mail_outline_24, R.string.contact_info_email_label, email,
                new InfoRowAction(0, this, email));
        bindInfoRow(view, R.id.rowContactAddress,
                R.drawable.ic_place_24, R.string.contact_info_address_label, address,
                new InfoRowAction(1, this, address));
        // Official channels.
        bindLinkRow(view, R.id.contactWebsite, "https://www.channel.example");
        bindLinkRow(view, R.id.contactFacebook, "https://www.facebook.com/examplechannel");
        bindLinkRow(view, R.id.contactYoutube, "https://www.youtube.com/@examplechannel");
        bindLinkRow(view, R.id.contactInstagram, "https://www.instagram.com/examplechannel");
        bindLinkRow(view, R.id.contactTiktok, "https://www.tiktok.com/@examplechannel");

        // Saved state takes priority over arguments, so after recreation the chip the user picked
        // stays selected instead of reverting to the preselected one.
        if (savedInstanceState != null) {
            subject = savedInstanceState.getString(ARG_SUBJECT, subject);
        } else if (getArguments() != null && getArguments().getString(ARG_SUBJECT) != null) {
            subject = getArguments().getString(ARG_SUBJECT);
        }

        // Each chip gets its own listener with code 1, which routes to onSubjectClicked.
        for (int index = 0; index < subjects.getChildCount(); index++) {
            subjects.getChildAt(index).setOnClickListener(
                    new ContactClickListener(this, 1));
        }
        // This has to run after the subject is restored, so that the restored subject is the one
        // highlighted.
        updateSubjectSelection();

        // Signed-in accounts get the form prefilled.
        UserAccount user = (UserAccount) AccountRepository
                .getInstance(requireContext())
                .getUser()
                .getValue();
        // Prefill only writes into empty fields, so text already in them is not overwritten; a
        // null account email is skipped.
        if (user != null) {
            if (FormUtils.text(etName).isEmpty()) {
                etName.setText(user.getDisplayName());
            }
            if (FormUtils.text(etEmail).isEmpty()
                    && user.getEmail() != null) {
                etEmail.setText(user.getEmail());
            }
        }

        send.setOnClickListener(new ContactClickListener(this, 0));
        view.findViewById(R.id.btnContactAgain)
                .setOnClickListener(v -> showFormAgain(this, view));
        NestedScrollView scroll = view.findViewById(R.id.contactScroll);
        int baseBottomPadding = scroll.getPaddingBottom();
        // A one-element array starting at -1, handed to the listener together with the original
        // bottom padding as a mutable holder it shares.
        int[] lastBottomInset = { -1 };
        scroll.getViewTreeObserver().addOnGlobalLayoutListener(new ImeInsetPaddingListener(scroll, lastBottomInset, baseBottomPadding));
        // The entrance animation runs only on a fresh creation, not when saved state is restored.
        if (savedInstanceState == null) {
            ViewGroup content = view.findViewById(R.id.contactContent);
            // 24 dp in pixels; each visible child starts that far down and fully transparent.
            float distance = 24f * content.getResources().getDisplayMetrics().density;
            for (int index = 0; index < content.getChildCount(); index++) {
                // The start delay grows by 70 ms per child index: index 0 starts at 50 ms and
                // index 3 at 260 ms. Hidden children are skipped but still count toward the index.
                View child = content.getChildAt(index);
                if (child.getVisibility() != View.VISIBLE) continue;
                child.setAlpha(0f);
                child.setTranslationY(distance);
                child.animate()
                        .alpha(1f)
                        .translationY(0f)
                        .setStartDelay(50L + 70L * index)
                        .setDuration(460L)
                        .setInterpolator(new DecelerateInterpolator(2f))
                        .start();
            }
        }
    }
}
