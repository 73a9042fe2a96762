package com.pelrolia.quarante2tv.ui.shoots;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.c1_2;
import androidx.fragment.app.j0_2;
import androidx.lifecycle.f1_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.data.auth.AccountRepository;
import com.pelrolia.quarante2tv.model.Event;
import com.pelrolia.quarante2tv.ui.common.UiHelper;
import com.pelrolia.quarante2tv.utils.ConnectivityUtils;
import com.google.firebase.messaging.b0_2;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shoots tab: lists the upcoming shoots with their reminder toggles, pull-to-refresh, a loading
 * indicator and an error state with a retry button.
 */
public class ShootsFragment extends j0_2 {

    private RecyclerView list;
    private SwipeRefreshLayout refresh;
    private View loading;
    private View state;
    private View retry;
    private ImageView stateIcon;
    private TextView stateTitle;
    private TextView stateMessage;
    private ShootsViewModel vm;
    private ShootsAdapter adapter;
    private boolean wasLoggedIn;
    // The cards animate in exactly once, the first time a non-empty list paints.
    private boolean animated;

    /** Asks for the notification permission before a reminder is switched on. */
    private final f.c_2 notificationPermission =
            p0(granted -> {
                        // Nothing to do here: the reminder is toggled whatever the answer.
                    },
                    new c1_2(3));

    public ShootsFragment() {
        super(R.layout.fragment_shoots);
    }

    @Override
    public final void a0(View view, Bundle savedInstanceState) {
        f1_2 store = g();
        androidx.lifecycle.c1_2 factory = p();
        c2.f_2 extras = d();
        b0_2 provider = new b0_2(store, factory, extras);
        kotlin.jvm.internal.f_2 modelClass = kotlin.jvm.internal.t_2.a(ShootsViewModel.class);
        String modelName = modelClass.b();
        // The class name is part of the key below, so a class without one (local or anonymous)
        // cannot be stored and fails here instead.
        if (modelName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        // The key is the fixed prefix plus the class name, so every lookup of ShootsViewModel in
        // this store uses the same key.
        vm = (ShootsViewModel) provider.z("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(modelName), modelClass);

        list = view.findViewById(R.id.rvShoots);
        refresh = view.findViewById(R.id.shootsRefresh);
        loading = view.findViewById(R.id.shootsLoading);
        state = view.findViewById(R.id.shootsState);
        retry = view.findViewById(R.id.btnShootsRetry);
        stateIcon = view.findViewById(R.id.shootsStateIcon);
        stateTitle = view.findViewById(R.id.shootsStateTitle);
        stateMessage = view.findViewById(R.id.shootsStateMessage);

        adapter = new ShootsAdapter(new ShootsActionsHolder(this), vm::toggleSubscription);
        list.setLayoutManager(new LinearLayoutManager(s0()));
        list.setAdapter(adapter);

        refresh.setColorSchemeResources(R.color.md_theme_dark_primary);
        refresh.setProgressBackgroundColorSchemeColor(0xFF1C1D20);
        refresh.setOnRefreshListener(() -> vm.loadShoots(true));
        retry.setOnClickListener(v -> vm.loadShoots(true));

        vm.getShoots().e(B(), shoots -> onRefreshFinished(this));
        vm.getFilter().e(B(), filter -> renderShoots());
        vm.getBusy().e(B(), busy -> renderShoots());
        vm.getStatus().e(B(), status -> onStateChanged(this, status));
        ConnectivityUtils.observeOnline(s0())
                .e(B(), online -> onOnlineChanged(this, online));
        // Remember the current sign-in state so W() only reloads when it changed.
        wasLoggedIn = AccountRepository.getInstance(s0()).isSignedIn();
        // The first load passes false. Pull-to-refresh, retry, a sign-in change and coming back
        // online all pass true.
        vm.loadShoots(false);
    }

    @Override
    public final void W() {
        super.W();
        boolean nowLoggedIn = AccountRepository.getInstance(s0()).isSignedIn();
        // wasLoggedIn is updated before reloading, so one sign-in change triggers exactly one
        // reload.
        if (nowLoggedIn != wasLoggedIn) {
            wasLoggedIn = nowLoggedIn;
            vm.loadShoots(true);
        }
    }

    /** New shoots arrived — lower the spinner, then render them. */
    public static void onRefreshFinished(ShootsFragment fragment) {
        // Any new shoots list lowers the spinner, whatever started the load.
        fragment.refresh.setRefreshing(false);
        fragment.renderShoots();
    }

    /** The load status changed — drop the spinner once loading is over (LOADING keeps it
     * spinning), then update the state views. */
    public static void onStateChanged(ShootsFragment fragment, ShootStatus status) {
        if (status != ShootStatus.LOADING) {
            fragment.refresh.setRefreshing(false);
        }
        fragment.updateStateViews();
    }

    /** Coming back online retries a load that failed. */
    public static void onOnlineChanged(ShootsFragment fragment, Boolean online) {
        // Boolean.TRUE.equals also covers a null value. Only a failed load is retried; coming
        // online while loading or loaded does nothing.
        if (Boolean.TRUE.equals(online) && fragment.vm.getStatus().d() == ShootStatus.ERROR) {
            fragment.vm.loadShoots(true);
        }
    }

    /** Toggles the reminder of a shoot. */
    public static void onRemind(ShootsFragment fragment, Event shoot) {
        // Reminders need a signed-in user.
        if (!UiHelper.showLoginSnackbar(R.string.shoot_remind_login, fragment)) {
            return;
        }
        // Only switching a reminder on asks for the notification permission.
        if (!shoot.isReminded()) {
            UiHelper.requestNotificationPermission(fragment, fragment.notificationPermission);
        }
        // The toggle runs at once, without waiting for the permission answer.
        fragment.vm.toggleSubscription(shoot, new ShootsToggleCallback(fragment));
    }

    public static ShootsViewModel getViewModel(ShootsFragment fragment) {
        return fragment.vm;
    }

    /** Hands the current shoots, filter and busy rows to the adapter. Does nothing until the
     * shoots are loaded. */
    public final void renderShoots() {
        List<Event> shoots = vm.getShoots().d();
        // Null means the shoots have not loaded yet; an empty list still renders.
        if (shoots == null) {
            return;
        }
        Long filter = vm.getFilter().d();
        Set<String> busy = vm.getBusy().d();
        final boolean signedIn = AccountRepository.getInstance(s0()).isSignedIn();
        adapter.submitShoots(
                shoots,
                filter != null ? filter : -1L,
                busy != null ? busy : new HashSet<>(),
                signedIn,
                s0());
        // An empty list does not use up the one-time animation; it plays on the first non-empty
        // list.
        if (!animated && !shoots.isEmpty()) {
            animated = true;
            list.scheduleLayoutAnimation();
        }
        updateStateViews();
    }

    /**
     * Renders the non-list states around the shoots payload:
     *
     * <ul>
     *   <li>{@link ShootStatus#LOADING} with no payload → the loading view;</li>
     *   <li>{@link ShootStatus#ERROR} with no payload → the centered retry message;</li>
     *   <li>any status with a payload → the list.</li>
     * </ul>
     */
    public final void updateStateViews() {
        ShootStatus status = vm.getStatus().d();
        final List<Event> payload = vm.getShoots().d();
        // Only null counts as no data: an empty list is data, so it shows neither the loading view
        // nor the error state, just an empty list.
        final boolean hasData = payload != null;
        loading.setVisibility(status == ShootStatus.LOADING && !hasData ? View.VISIBLE : View.GONE);

        final boolean showError = status == ShootStatus.ERROR && !hasData;
        state.setVisibility(showError ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE, so the list keeps its place in the layout while the error
        // state shows.
        list.setVisibility(showError ? View.INVISIBLE : View.VISIBLE);
        retry.setVisibility(showError ? View.VISIBLE : View.GONE);
        if (showError) {
            // Connectivity is read at render time, so the icon and title match the network now,
            // not when the load failed.
            final boolean offline = !ConnectivityUtils.isOnline(s0());
            stateIcon.setImageResource(offline
                    ? R.drawable.ic_wifi_off_24 : R.drawable.ic_error_outline_24);
            stateTitle.setText(offline ? R.string.home_offline_title : R.string.shoots_error);
            // The error state shows the icon and title only.
            stateMessage.setVisibility(View.GONE);
        }
    }
}
