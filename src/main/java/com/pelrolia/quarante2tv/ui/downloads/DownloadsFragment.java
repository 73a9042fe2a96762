/*
 * Shows the offline downloads in a full-screen overlay fragment and routes card actions to the
 * shared OfflineDownloadStore. onViewCreated binds the views and creates the adapter, then
 * subscribes to the store's list, the connectivity state and the Wi-Fi-only setting. The static
 * handlers read and write the fragment's fields, so those fields must be set before any observer
 * fires. Card menus are built from the item's status, and each choice is dispatched through
 * onMenuItemClick. Playback opens a player fragment on top, queuing the finished titles that
 * follow the tapped one.
 */
package com.pelrolia.quarante2tv.ui.downloads;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.activities.CompositeListener;
import com.pelrolia.quarante2tv.activities.MainActivity;
import com.pelrolia.quarante2tv.data.offline.DownloadItem;
import com.pelrolia.quarante2tv.data.offline.OfflineDownloadStore;
import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.ui.player.PlayerFragment;
import com.pelrolia.quarante2tv.utils.ConnectivityUtils;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.android.material.switchmaterial.SwitchMaterial;

import dialogs.ConfirmDialog;

import edge.EdgeToEdge;

import java.util.ArrayList;
import java.util.List;


/**
 * Écran « Téléchargements » : vidéos mises en cache sur l'appareil pour être lues sans
 * connexion.
 */
public class DownloadsFragment extends Fragment {

    /**
     * Menu item ids, used both when building a card menu and when dispatching the chosen item, so
     * each value must stay distinct.
     */
    private static final int MENU_PLAY = 1;
    private static final int MENU_DETAILS = 2;
    private static final int MENU_RETRY = 3;
    private static final int MENU_CANCEL = 4;
    private static final int MENU_DELETE = 5;
    private static final int MENU_MOBILE_DATA = 6;
    /**
     * Used as the fragment tag, as the back-stack name and for the duplicate check in show.
     */
    private static final String TAG = "downloads";

    private OfflineDownloadStore store;
    private DownloadsAdapter adapter;
    /**
     * Last list received from the store, in display order; playDownload walks it to find the
     * titles that follow the tapped one.
     */
    private List<DownloadItem> current = new ArrayList<>();
    private TextView summary;
    private View emptyState;
    private View offlineBadge;
    private View exploreButton;

    public DownloadsFragment() {
        // Passing the layout id lets Fragment inflate the view itself, so no onCreateView override
        // is needed.
        super(R.layout.fragment_downloads);
    }

    public static void show(FragmentActivity host) {
        FragmentManager fm = host.getSupportFragmentManager();
        // Skips the transaction when the activity is finishing, when state is already saved (a
        // commit would throw) or when the screen is already present, so repeated taps don't stack
        // copies.
        if (!host.isFinishing() && !fm.isStateSaved() && fm.findFragmentByTag(TAG) == null) {
            FragmentTransaction tx = fm.beginTransaction();
            tx.setReorderingAllowed(true);
            tx.setCustomAnimations(R.anim.overlay_enter, R.anim.overlay_none,
                    R.anim.overlay_none, R.anim.overlay_exit);
            tx.replace(android.R.id.content, new DownloadsFragment(), TAG);
            // Being on the back stack lets back pop it with the exit animation set above.
            tx.addToBackStack(TAG);
            tx.commit();
        }
    }

    /** Action choisie dans le menu d'une carte. */
    public static boolean onMenuItemClick(DownloadsFragment fragment, DownloadItem item, MenuItem menuItem) {
        // Returns true for each known id to mark the click handled; unknown ids fall through to
        // false.
        switch (menuItem.getItemId()) {
            case MENU_PLAY:
                fragment.playDownload(item);
                return true;
            case MENU_DETAILS:
                MainActivity.openVideo(fragment.requireActivity(), item.getVideo());
                return true;
            case MENU_RETRY:
                fragment.retryDownload(item);
                return true;
            case MENU_CANCEL:
                fragment.store.cancelDownload(item.getVideoId());
                fragment.showMessage(R.string.download_cancelled);
                return true;
            case MENU_DELETE:
                // Unfinished items skip the dialog and use the same store call as a cancel, with
                // the deleted message.
                if (!item.isDone()) {
                    fragment.store.cancelDownload(item.getVideoId());
                    fragment.showMessage(R.string.download_deleted);
                    return true;
                }
                // Vidéo terminée : suppression après confirmation.
                ConfirmDialog.show(fragment.requireActivity(), R.drawable.ic_delete_outline_24, true,
                        fragment.getString(R.string.download_delete_confirm_title),
                        fragment.getString(R.string.download_delete_confirm_message),
                        fragment.getString(R.string.download_delete_confirm),
                        () -> deleteDownload(fragment, item));
                return true;
            case MENU_MOBILE_DATA:
                // Lifts the Wi-Fi restriction for this one video only, the same call that
                // downloadNow makes.
                fragment.store.allowMeteredDownload(item.getVideoId());
                return true;
            default:
                return false;
        }
    }

    public static void onWifiOnlyChanged(DownloadsFragment fragment, SwitchMaterial wifiOnly,
            TextView subtitle, Boolean value) {
        // A null value counts as off.
        boolean on = Boolean.TRUE.equals(value);
        wifiOnly.setChecked(on);
        subtitle.setText(on ? R.string.downloads_wifi_only_on : R.string.downloads_wifi_only_off);
        // Rebinds every card so that any text computed from the store's current state is redrawn.
        fragment.adapter.notifyDataSetChanged();
    }

    /** Télécharger en 4G/5G pour cet élément uniquement. */
    public static void downloadNow(DownloadsFragment fragment, long videoId) {
        fragment.store.allowMeteredDownload(videoId);
    }

    /** Hors ligne : pastille visible, bouton « explorer » masqué. */
    public static void updateOfflineBadge(DownloadsFragment fragment, Boolean value) {
        // A null value is treated as offline: the badge is shown and the explore button is hidden.
        boolean online = Boolean.TRUE.equals(value);
        fragment.offlineBadge.setVisibility(online ? View.GONE : View.VISIBLE);
        fragment.exploreButton.setVisibility(!online ? View.GONE : View.VISIBLE);
    }

    /** Menu contextuel d'une carte, selon l'état du téléchargement. */
    public static void showItemMenu(DownloadsFragment fragment, View anchor, DownloadItem item) {
        PopupMenu popup = new PopupMenu(fragment.requireContext(), anchor);
        Menu menu = popup.getMenu();
        // Finished items get play, details and delete; failed ones get retry and delete; every
        // other status gets details, an optional mobile-data entry and cancel.
        switch (item.getStatus()) {
            case DONE:
                menu.add(0, MENU_PLAY, 0, R.string.downloads_watch);
                menu.add(0, MENU_DETAILS, 1, R.string.actions_details);
                menu.add(0, MENU_DELETE, 2, R.string.download_delete);
                break;
            case FAILED:
                menu.add(0, MENU_RETRY, 0, R.string.download_retry);
                menu.add(0, MENU_DELETE, 1, R.string.download_delete);
                break;
            default:
                menu.add(0, MENU_DETAILS, 0, R.string.actions_details);
                // The mobile-data entry appears only when the store says the item can start.
                if (fragment.store.canStartDownload(item)) {
                    menu.add(0, MENU_MOBILE_DATA, 1, R.string.download_use_mobile);
                }
                menu.add(0, MENU_CANCEL, 2, R.string.actions_download_cancel);
                break;
        }
        // The lambda captures this item, so the menu acts on the item as it was when the menu
        // opened.
        popup.setOnMenuItemClickListener(menuItem -> onMenuItemClick(fragment, item, menuItem));
        popup.show();
    }

    public static void toggleWifiOnly(DownloadsFragment fragment, View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        OfflineDownloadStore store = fragment.store;
        // Flips the stored setting; the switch is updated afterwards by the Wi-Fi-only observer
        // registered in onViewCreated.
        store.setWifiOnly(!store.isWifiOnly());
    }

    public static void onDownloadsChanged(DownloadsFragment fragment, List<DownloadItem> items) {
        // A null list is shown as empty, which brings up the empty state.
        if (items == null) {
            items = new ArrayList<>();
        }
        fragment.current = items;
        fragment.adapter.submitList(items);
        // Counts finished items for the plural summary, so three items with two done give quantity
        // 2; the byte total comes from the store, not from this list.
        int doneCount = 0;
        for (DownloadItem d : fragment.current) {
            if (d.isDone()) {
                doneCount++;
            }
        }
        fragment.summary.setText(fragment.getResources().getQuantityString(R.plurals.downloads_summary, doneCount,
                doneCount, DownloadFormatter.formatSize(fragment.requireContext(), fragment.store.getCompletedBytes())));
        // The summary hides when nothing is finished, while the empty state shows only when the
        // list itself is empty, so a list holding only queued items shows neither.
        fragment.summary.setVisibility(doneCount > 0 ? View.VISIBLE : View.GONE);
        fragment.emptyState.setVisibility(!fragment.current.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Fetched first because the click and observer handlers below read the store through the
        // fragment.
        store = OfflineDownloadStore.getInstance(requireContext());

        summary = view.findViewById(R.id.downloadsSummary);
        emptyState = view.findViewById(R.id.downloadsEmpty);
        offlineBadge = view.findViewById(R.id.downloadsOfflineBadge);
        exploreButton = view.findViewById(R.id.btnDownloadsExplore);

        // Pastille « mode hors ligne » : icône wifi coupé teintée en orange.
        TextView badge = (TextView) offlineBadge;
        Drawable wifiOff = ContextCompat.getDrawable(requireContext(), R.drawable.ic_wifi_off_24);
        if (wifiOff != null) {
            // mutate keeps the tint from reaching other users of the same drawable.
            Drawable tinted = wifiOff.mutate();
            tinted.setTint(0xFFFFCC80);
            // Converts 14 dp to pixels, so a density of 2.0 gives 28. The bounds must be set
            // explicitly because the relative compound setter uses the drawable's own bounds.
            int px = Math.round(14f * getResources().getDisplayMetrics().density);
            tinted.setBounds(0, 0, px, px);
            badge.setCompoundDrawablesRelative(tinted, null, null, null);
        }

        view.findViewById(R.id.btnDownloadsBack).setOnClickListener(
                new FragmentNavClickListener(this, 0));
        exploreButton.setOnClickListener(
                new FragmentNavClickListener(this, 1));

        // Bouton retour système.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(),
                new DownloadsBackCallback(this));

        RecyclerView rv = view.findViewById(R.id.rvDownloads);
        // The adapter must exist before the store observer is registered, since onDownloadsChanged
        // submits lists to it.
        adapter = new DownloadsAdapter(new DownloadsListenerImpl(this));
        rv.setLayoutManager(new LinearLayoutManager(requireContext()));
        rv.setAdapter(adapter);
        // Pas d'animation de changement sur les cartes.
        if (rv.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        // La liste suit les changements de hauteur de l'en-tête.
        view.findViewById(R.id.downloadsHeader).addOnLayoutChangeListener(
                (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                    // La marge haute de la liste suit la hauteur de l'en-tête.
                    if (rv.getPaddingTop() != bottom - top) {
                        // The inequality check avoids calling setPadding, and the layout pass it
                        // triggers, when the header height hasn't changed.
                        rv.setPadding(rv.getPaddingLeft(), bottom - top, rv.getPaddingRight(), rv.getPaddingBottom());
                    }
                });

        // Registered with the view lifecycle owner, so updates stop when the view is destroyed and
        // a recreated view subscribes again.
        store.getLive().observe(getViewLifecycleOwner(), new DownloadsObserver(this, 0));

        ConnectivityUtils.observeOnline(requireContext()).observe(getViewLifecycleOwner(),
                new DownloadsObserver(this, 1));

        // Réglage « Wi-Fi uniquement » : switch + libellé qui explique le choix en clair.
        SwitchMaterial wifiOnly = view.findViewById(R.id.switchWifiOnly);
        TextView wifiSubtitle = view.findViewById(R.id.wifiOnlySubtitle);
        // Setting the switch from the observer keeps it in step with the stored value, including
        // changes made by toggleWifiOnly.
        store.getWifiOnly().observe(getViewLifecycleOwner(), value -> onWifiOnlyChanged(this, wifiOnly, wifiSubtitle, value));
        // Taper sur la ligne bascule le réglage.
        view.findViewById(R.id.wifiOnlyRow).setOnClickListener(
                new FragmentNavClickListener(this, 2));

        EdgeToEdge.apply(this, view);

        // Insets système, à partir du padding haut d'origine.
        int topInset = view.getPaddingTop();
        ViewCompat.setOnApplyWindowInsetsListener(view, new CompositeListener(topInset, 2));
        // Asks for a fresh insets dispatch so the listener runs even if insets were already
        // delivered.
        ViewCompat.requestApplyInsets(view);

        // Purge des éléments expirés au premier affichage seulement, pas après une recréation.
        if (savedInstanceState == null) {
            store.purgeExpired();
        }
    }


    /** Visionneuse en surcouche : lecteur hors ligne plein écran via le conteneur existant. */
    public final void playDownload(DownloadItem item) {
        if (!item.isDone()) {
            // Pas encore terminé : on ouvre la fiche.
            MainActivity.openVideo(requireActivity(), item.getVideo());
            return;
        }
        // Titres terminés qui suivent : la lecture enchaîne d'un titre à l'autre.
        ArrayList<Video2> all = new ArrayList<>();
        // Collects the finished items that come after the tapped one in current, skipping earlier
        // ones: with A, B (tapped), C queued and D done, the queue holds only D. If the item is
        // missing from current, the queue stays empty.
        boolean found = false;
        for (DownloadItem d : current) {
            if (d.getVideoId() == item.getVideoId()) {
                found = true;
            } else if (found && d.isDone()) {
                all.add(d.getVideo());
            }
        }
        Video2 v = item.getVideo();
        PlayerFragment fragment = PlayerFragment.newInstance(v.getVideoUrl(), v.getTitle(),
                -1L, v.getId(), all);
        FragmentManager fm = requireActivity().getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        tx.setReorderingAllowed(true);
        // Using add rather than replace keeps this screen underneath, so popping the player entry
        // from the back stack returns to it.
        tx.add(android.R.id.content, fragment, "player_fullscreen");
        tx.addToBackStack("player");
        tx.commit();
    }

    /**
     * Runs after the confirmation dialog; removal goes through the same store call as a cancel.
     */
    public static void deleteDownload(DownloadsFragment fragment, DownloadItem item) {
        fragment.store.cancelDownload(item.getVideoId());
        fragment.showMessage(R.string.download_deleted);
    }

    /** Relance d'un téléchargement en échec. */
    public final void retryDownload(DownloadItem item) {
        // Checked before enqueueing, so nothing is queued while offline.
        if (!ConnectivityUtils.isOnline(requireContext())) {
            showMessage(R.string.download_needs_network);
            return;
        }
        store.enqueue(item.getVideo());
        // Reached only when online, so this fires when Wi-Fi-only is on and the current network is
        // metered, offering to start on mobile data.
        if (store.isWifiOnly() && !ConnectivityUtils.isOnUnmeteredNetwork(requireContext())) {
            // The id is copied so the action lambda keeps a long rather than the item.
            long videoId = item.getVideoId();
            if (getView() != null) {
                Snackbar snackbar = Snackbar.make(getView(),
                        R.string.download_queued_wifi, Snackbar.LENGTH_LONG);
                snackbar.setAction(R.string.download_now, v -> downloadNow(this, videoId));
                // The action button is reached through the snackbar's first child so the theme's
                // primary color can be applied to its text.
                int md3Primary = ContextCompat.getColor(requireContext(), R.color.md_theme_dark_primary);
                ((SnackbarContentLayout)
                        ((ViewGroup) snackbar.getView()).getChildAt(0)).getActionView().setTextColor(md3Primary);
                snackbar.show();
            }
        }
    }

    public final void showMessage(int messageRes) {
        // Without a view, for example after the view is destroyed, the message is dropped.
        if (getView() != null) {
            Snackbar.make(getView(), messageRes, Snackbar.LENGTH_SHORT).show();
        }
    }
}
