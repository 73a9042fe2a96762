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
import androidx.fragment.app.a_2;
import androidx.fragment.app.j0_2;
import androidx.fragment.app.k1;
import androidx.fragment.app.l1_2;
import androidx.fragment.app.o0_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.u_2;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.activities.PaddingInsetsListener;
import com.pelrolia.quarante2tv.data.offline.DownloadItem;
import com.pelrolia.quarante2tv.data.offline.OfflineDownloadStore;
import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.ui.player.PlayerFragment;
import com.pelrolia.quarante2tv.ui.team.TeamButtonObserver;
import com.pelrolia.quarante2tv.utils.ConnectivityUtils;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.firebase.messaging.b0_2;

import dialogs.ConfirmDialog;

import app.callbacks.DispatchRunnable;

import layout.ScreenLayout;

import menus.MenuItemClickDispatcher;

import java.util.ArrayList;
import java.util.List;

import n.w_2;

/**
 * Écran « Téléchargements » : vidéos mises en cache sur l'appareil pour être lues sans
 * connexion.
 */
public class DownloadsFragment extends j0_2 {

    private static final int MENU_PLAY = 1;
    private static final int MENU_DETAILS = 2;
    private static final int MENU_RETRY = 3;
    private static final int MENU_CANCEL = 4;
    private static final int MENU_DELETE = 5;
    private static final int MENU_MOBILE_DATA = 6;
    private static final String TAG = "downloads";

    private OfflineDownloadStore store;
    private DownloadsAdapter adapter;
    private List<DownloadItem> current = new ArrayList<>();
    private TextView summary;
    private View emptyState;
    private View offlineBadge;
    private View exploreButton;

    public DownloadsFragment() {
        super(R.layout.fragment_downloads);
    }

    /**
     * Opens the screen only when the host is not finishing, the static check passes and no
     * fragment is already tagged "downloads", so repeated taps never stack two copies; the
     * transaction is added to the back stack under the same tag.
     */
    public static void show(o0_2 host) {
        k1 fm = host.H();
        if (!host.isFinishing() && !com.pelrolia.quarante2tv.R() && fm.E(TAG) == null) {
            a_2 tx = new a_2(fm);
            tx.p = true;
            tx.k(R.anim.overlay_enter, R.anim.overlay_none,
                    R.anim.overlay_none, R.anim.overlay_exit);
            tx.j(android.R.id.content, new DownloadsFragment(), TAG);
            tx.c(TAG);
            tx.f();
        }
    }

    /** Action choisie dans le menu d'une carte. */
    public static boolean onMenuItemClick(DownloadsFragment fragment, DownloadItem item, MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case MENU_PLAY:
                fragment.playDownload(item);
                return true;
            case MENU_DETAILS:
                com.bumptech.glide.c_2.B(fragment.q0(), item.getVideo());
                return true;
            case MENU_RETRY:
                fragment.retryDownload(item);
                return true;
            case MENU_CANCEL:
                fragment.store.cancelDownload(item.getVideoId());
                fragment.showMessage(R.string.download_cancelled);
                return true;
            case MENU_DELETE:
                // An unfinished download is removed at once, because nothing playable is lost yet;
                // only a finished one goes through the confirmation dialog.
                if (!item.isDone()) {
                    fragment.store.cancelDownload(item.getVideoId());
                    fragment.showMessage(R.string.download_deleted);
                    return true;
                }
                // Vidéo terminée : suppression après confirmation.
                ConfirmDialog.show(fragment.q0(), R.drawable.ic_delete_outline_24, true,
                        fragment.x(R.string.download_delete_confirm_title),
                        fragment.x(R.string.download_delete_confirm_message),
                        fragment.x(R.string.download_delete_confirm),
                        new DispatchRunnable(17, fragment, item));
                return true;
            case MENU_MOBILE_DATA:
                fragment.store.forceStart(item.getVideoId());
                return true;
            default:
                return false;
        }
    }

    /**
     * A null value counts as off, so the switch and its subtitle always show a definite state; the
     * adapter is refreshed because item status texts depend on this setting.
     */
    public static void onWifiOnlyChanged(DownloadsFragment fragment, SwitchMaterial wifiOnly,
            TextView subtitle, Boolean value) {
        boolean on = Boolean.TRUE.equals(value);
        wifiOnly.setChecked(on);
        subtitle.setText(on ? R.string.downloads_wifi_only_on : R.string.downloads_wifi_only_off);
        fragment.adapter.refresh();
    }

    /** Télécharger en 4G/5G pour cet élément uniquement. */
    public static void downloadNow(DownloadsFragment fragment, long videoId) {
        fragment.store.forceStart(videoId);
    }

    /** Hors ligne : pastille visible, bouton « explorer » masqué. */
    public static void onOnlineChanged(DownloadsFragment fragment, Boolean value) {
        // A null value is treated as offline, which shows the badge and hides the explore button
        // until connectivity is confirmed.
        boolean online = Boolean.TRUE.equals(value);
        fragment.offlineBadge.setVisibility(online ? View.GONE : View.VISIBLE);
        fragment.exploreButton.setVisibility(!online ? View.GONE : View.VISIBLE);
    }

    /** Menu contextuel d'une carte, selon l'état du téléchargement. */
    public static void showItemMenu(DownloadsFragment fragment, View anchor, DownloadItem item) {
        b0_2 popup = new b0_2(anchor, fragment.s0());
        Menu menu = (Menu) popup.b;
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
                // The mobile-data entry is only offered when the store reports the item can start,
                // which matches the "waiting for Wi-Fi" status text.
                if (fragment.store.canStartDownload(item)) {
                    menu.add(0, MENU_MOBILE_DATA, 1, R.string.download_use_mobile);
                }
                menu.add(0, MENU_CANCEL, 2, R.string.actions_download_cancel);
                break;
        }
        popup.e = new MenuItemClickDispatcher(9, fragment, item);
        w_2 helper = (w_2) popup.d;
        // If the popup is already showing, nothing more is done; otherwise a missing anchor throws
        // before it is shown.
        if (helper.b()) {
            return;
        }
        if (helper.e == null) {
            throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
        }
        helper.d(0, 0, false, false);
    }

    public static void toggleWifiOnly(DownloadsFragment fragment, View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        OfflineDownloadStore store = fragment.store;
        store.setWifiOnly(!store.isWifiOnly());
    }

    /**
     * A null list is replaced by an empty one, so the adapter, the counter and the empty state
     * never see null.
     */
    public static void onDownloadsChanged(DownloadsFragment fragment, List<DownloadItem> items) {
        if (items == null) {
            items = new ArrayList<>();
        }
        fragment.current = items;
        fragment.adapter.setItems(items);
        int doneCount = 0;
        for (DownloadItem d : fragment.current) {
            if (d.isDone()) {
                doneCount++;
            }
        }
        // The plural is chosen from the number of finished items only, while the size is the store
        // total; for example, 3 finished items and 1.2 GB give the "3" plural form with that size.
        fragment.summary.setText(fragment.w().getQuantityString(R.plurals.downloads_summary, doneCount,
                doneCount, DownloadFormatter.formatSize(fragment.s0(), fragment.store.getTotalSize())));
        // The summary is hidden while nothing is finished, even if downloads are in progress; the
        // empty state appears only when the list holds no items at all.
        fragment.summary.setVisibility(doneCount > 0 ? View.VISIBLE : View.GONE);
        fragment.emptyState.setVisibility(!fragment.current.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void a0(View view, Bundle savedInstanceState) {
        store = OfflineDownloadStore.getInstance(s0());

        summary = view.findViewById(R.id.downloadsSummary);
        emptyState = view.findViewById(R.id.downloadsEmpty);
        offlineBadge = view.findViewById(R.id.downloadsOfflineBadge);
        exploreButton = view.findViewById(R.id.btnDownloadsExplore);

        // Pastille « mode hors ligne » : icône wifi coupé teintée en orange.
        TextView badge = (TextView) offlineBadge;
        // mutate() keeps the orange tint from reaching other users of the same shared drawable.
        // The size is 14dp in pixels, so a density of 3.0 gives 42 px.
        Drawable wifiOff = ContextCompat.getDrawable(s0(), R.drawable.ic_wifi_off_24);
        if (wifiOff != null) {
            Drawable tinted = wifiOff.mutate();
            tinted.setTint(0xFFFFCC80);
            int px = Math.round(14f * w().getDisplayMetrics().density);
            tinted.setBounds(0, 0, px, px);
            badge.setCompoundDrawablesRelative(tinted, null, null, null);
        }

        view.findViewById(R.id.btnDownloadsBack).setOnClickListener(
                new FragmentNavClickListener(this, 0));
        exploreButton.setOnClickListener(
                new FragmentNavClickListener(this, 1));

        // Bouton retour système.
        q0().a().a(B(),
                new DownloadsBackCallback(this));

        RecyclerView rv = view.findViewById(R.id.rvDownloads);
        adapter = new DownloadsAdapter(new DownloadsListenerImpl(this));
        rv.setLayoutManager(new LinearLayoutManager(s0()));
        rv.setAdapter(adapter);
        // Pas d'animation de changement sur les cartes.
        if (rv.getItemAnimator() instanceof u_2) {
            ((u_2) rv.getItemAnimator()).g = false;
        }

        // La liste suit les changements de hauteur de l'en-tête.
        view.findViewById(R.id.downloadsHeader).addOnLayoutChangeListener(
                new MultiLayoutChangeListener(rv, 0));

        // All observers are tied to the view lifecycle, so they stop when the view is destroyed
        // and are registered again when it is recreated.
        store.getLive().e(B(), new DownloadsObserver(this, 0));

        ConnectivityUtils.observeOnline(s0()).e(B(),
                new DownloadsObserver(this, 1));

        // Réglage « Wi-Fi uniquement » : switch + libellé qui explique le choix en clair.
        SwitchMaterial wifiOnly = view.findViewById(R.id.switchWifiOnly);
        TextView wifiSubtitle = view.findViewById(R.id.wifiOnlySubtitle);
        store.getWifiOnly().e(B(), new TeamButtonObserver(this, wifiOnly, wifiSubtitle, 2));
        // Taper sur la ligne bascule le réglage.
        view.findViewById(R.id.wifiOnlyRow).setOnClickListener(
                new FragmentNavClickListener(this, 2));

        ScreenLayout.apply(this, view);

        // Insets système, à partir du padding haut d'origine.
        int topInset = view.getPaddingTop();
        ViewCompat.setOnApplyWindowInsetsListener(view, new PaddingInsetsListener(topInset, 2));
        ViewCompat.requestApplyInsets(view);

        // Purge des éléments expirés au premier affichage seulement, pas après une recréation.
        if (savedInstanceState == null) {
            store.purgeExpired();
        }
    }


    /** Visionneuse en surcouche : lecteur hors ligne plein écran via le conteneur existant. */
    public final void playDownload(DownloadItem item) {
        // A finished item is played. Any other item opens its details page instead.
        if (!item.isDone()) {
            // Pas encore terminé : on ouvre la fiche.
            com.bumptech.glide.c_2.B(q0(), item.getVideo());
            return;
        }
        // Titres terminés qui suivent : la lecture enchaîne d'un titre à l'autre.
        ArrayList<Video2> all = new ArrayList<>();
        boolean found = false;
        for (DownloadItem d : current) {
            if (d.getVideoId() == item.getVideoId()) {
                found = true;
            } else if (found && d.isDone()) {
                all.add(d.getVideo());
            }
        }
        Video2 v = item.getVideo();
        // The -1L is passed as the start position argument unchanged for every offline playback.
        PlayerFragment fragment = PlayerFragment.newInstance(v.getVideoUrl(), v.getTitle(),
                -1L, v.getId(), all);
        l1_2 fm = q0().H();
        a_2 tx = new a_2(fm);
        tx.p = true;
        // The player is added above this screen rather than replacing it, so going back returns to
        // the downloads list.
        tx.h(android.R.id.content, fragment, "player_fullscreen", 1);
        tx.c("player");
        tx.f();
    }

    public static void deleteDownload(DownloadsFragment fragment, DownloadItem item) {
        fragment.store.cancelDownload(item.getVideoId());
        fragment.showMessage(R.string.download_deleted);
    }

    /** Relance d'un téléchargement en échec. */
    public final void retryDownload(DownloadItem item) {
        // Without any network, the retry is refused and the item is not queued again.
        if (!ConnectivityUtils.isOnline(s0())) {
            showMessage(R.string.download_needs_network);
            return;
        }
        store.enqueue(item.getVideo());
        // When Wi-Fi only is on and the network is metered, the item is queued but waits. The
        // snackbar action lets the user start this one item on mobile data.
        if (store.isWifiOnly() && !ConnectivityUtils.isOnUnmeteredNetwork(s0())) {
            long videoId = item.getVideoId();
            // A null view means the fragment's view is gone, so the message is skipped instead of
            // crashing.
            if (A() != null) {
                Snackbar snackbar = Snackbar.make(A(),
                        R.string.download_queued_wifi, Snackbar.LENGTH_LONG);
                snackbar.setAction(R.string.download_now, new ItemIdClickListener(this, videoId, 0));
                int md3Primary = ContextCompat.getColor(s0(), R.color.md_theme_dark_primary);
                ((SnackbarContentLayout)
                        ((ViewGroup) snackbar.getView()).getChildAt(0)).getActionView().setTextColor(md3Primary);
                snackbar.show();
            }
        }
    }

    public final void showMessage(int messageRes) {
        if (A() != null) {
            Snackbar.make(A(), messageRes, Snackbar.LENGTH_SHORT).show();
        }
    }
}
