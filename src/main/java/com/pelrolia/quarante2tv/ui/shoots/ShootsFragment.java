package com.pelrolia.quarante2tv.ui.shoots;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.data.auth.AccountRepository;
import com.pelrolia.quarante2tv.model.Event;
import com.pelrolia.quarante2tv.ui.common.UiHelper;
import com.pelrolia.quarante2tv.utils.ConnectivityUtils;
import androidx.lifecycle.ViewModelProvider;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shoots tab: lists the upcoming shoots with their reminder toggles, pull-to-refresh, a loading
 * indicator and an error state with a retry button.
 */
public class ShootsFragment extends Fragment {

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
    private final androidx.activity.result.ActivityResultLauncher<String> notificationPermission =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
                        // Nothing to do here: the reminder is toggled whatever the answer.
                    });

    public ShootsFragment() {
        super(R.layout.fragment_shoots);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        ViewModelStore store = getViewModelStore();
        ViewModelProvider.Factory factory = getDefaultViewModelProviderFactory();
        androidx.lifecycle.viewmodel.CreationExtras extras = getDefaultViewModelCreationExtras();
        ViewModelProvider provider = new ViewModelProvider(store, factory, extras);
        kotlin.reflect.KClass<ShootsViewModel> modelClass = kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(ShootsViewModel.class);
        String modelName = modelClass.getQualifiedName();
        // The class name is part of the key below, so a class without one (local or anonymous)
        // cannot be stored and fails here instead.
        if (modelName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        // The key is the fixed prefix plus the class name, so every lookup of ShootsViewModel in
        // this store uses the same key.
        vm = (ShootsViewModel) provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(modelName), ShootsViewModel.class);

        list = view.findViewById(R.id.rvShoots);
        refresh = view.findViewById(R.id.shootsRefresh);
        loading = view.findViewById(R.id.shootsLoading);
        state = view.findViewById(R.id.shootsState);
        retry = view.findViewById(R.id.btnShootsRetry);
        stateIcon = view.findViewById(R.id.shootsStateIcon);
        stateTitle = view.findViewById(R.id.shootsStateTitle);
        stateMessage = view.findViewById(R.id.shootsStateMessage);

        adapter = new ShootsAdapter(new ShootsHolder(this), new ViewModelHolder(vm));
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(adapter);

        refresh.setColorSchemeResources(R.color.md_theme_dark_primary);
        refresh.setProgressBackgroundColorSchemeColor(0xFF1C1D20);
        refresh.setOnRefreshListener(() -> vm.loadShoots(true));
        retry.setOnClickListener(v -> vm.loadShoots(true));

        vm.getShoots().observe(getViewLifecycleOwner(), shoots -> onRefreshFinished(this));
        vm.getFilter().observe(getViewLifecycleOwner(), filter -> renderShoots());
        vm.getBusy().observe(getViewLifecycleOwner(), busy -> renderShoots());
        vm.getStatus().observe(getViewLifecycleOwner(), status -> onStateChanged(this, status));
        ConnectivityUtils.observeOnline(requireContext())
                .observe(getViewLifecycleOwner(), online -> onOnlineChanged(this, online));
        // Remember the current sign-in state so W() only reloads when it changed.
        wasLoggedIn = AccountRepository.getInstance(requireContext()).isSignedIn();
        // The first load passes false. Pull-to-refresh, retry, a sign-in change and coming back
        // online all pass true.
        vm.loadShoots(false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        boolean nowLoggedIn = AccountRepository.getInstance(requireContext()).isSignedIn();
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
        if (Boolean.TRUE.equals(online) && fragment.vm.getStatus().getValue() == ShootStatus.ERROR) {
            fragment.vm.loadShoots(true);
        }
    }

    /** Toggles the reminder of a shoot. */
    public static void onRemindClick(ShootsFragment fragment, Event shoot) {
        // Reminders need a signed-in user.
        if (!UiHelper.showLoginSnackbar(R.string.shoot_remind_login, fragment)) {
            return;
        }
        // Only switching a reminder on asks for the notification permission.
        if (!shoot.isReminded()) {
            UiHelper.requestNotificationPermission(fragment, fragment.notificationPermission);
        }
        // The toggle runs at once, without waiting for the permission answer.
        fragment.vm.toggleSubscription(shoot, new ShootFragmentView(fragment));
    }

    public static ShootsViewModel getViewModel(ShootsFragment fragment) {
        return fragment.vm;
    }

    /** Hands the current shoots, filter and busy rows to the adapter. Does nothing until the
     * shoots are loaded. */
    public final void renderShoots() {
        List<Event> shoots = vm.getShoots().getValue();
        // Null means the shoots have not loaded yet; an empty list still renders.
        if (shoots == null) {
            return;
        }
        Long filter = vm.getFilter().getValue();
        Set<Long> busy = vm.getBusy().getValue();
        final boolean signedIn = AccountRepository.getInstance(requireContext()).isSignedIn();
        adapter.submitShoots(
                shoots,
                filter != null ? filter : -1L,
                busy != null ? busy : new HashSet<>(),
                signedIn,
                requireContext());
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
        ShootStatus status = vm.getStatus().getValue();
        final List<Event> payload = vm.getShoots().getValue();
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
            final boolean offline = !ConnectivityUtils.isOnline(requireContext());
            stateIcon.setImageResource(offline
                    ? R.drawable.ic_wifi_off_24 : R.drawable.ic_error_outline_24);
            stateTitle.setText(offline ? R.string.home_offline_title : R.string.shoots_error);
            // The error state shows the icon and title only.
            stateMessage.setVisibility(View.GONE);
        }
    }
}
