package com.pelrolia.quarante2tv.ui.team;

import android.app.Application;

import androidx.lifecycle.f0_2;

import com.pelrolia.quarante2tv.data.remote.ApiClient;
import com.pelrolia.quarante2tv.data.remote.ApiService;
import com.pelrolia.quarante2tv.data.subscriptions.SubscriptionRepository;

public class TeamViewModel extends androidx.lifecycle.a_2 {

    private final f0_2 team = new f0_2();
    private final f0_2 member = new f0_2();
    /**
     * Starts in LOADING so the screen shows progress before the first response arrives.
     */
    private final f0_2 status = new f0_2(LoadState.LOADING);
    private final f0_2 subscribed = new f0_2(false);
    private final f0_2 subscribing = new f0_2(false);

    private final ApiService api;
    private long memberId;

    public TeamViewModel(Application application) {
        super(application);
        api = ApiClient.getApiService(application);
    }

    public void loadMember(long id, boolean refresh) {
        // Skips the request when the same member is already loaded, unless refresh is forced.
        if (!refresh && id == memberId && member.d() != null) return;
        memberId = id;
        status.j(LoadState.LOADING);
        api.getTeamMember(id).R(new MemberLoadCallback(this));
    }

    public void loadTeam(boolean refresh) {
        if (!refresh && team.d() != null) return;
        // Shows LOADING only on the first load, so a refresh keeps the current list visible.
        if (team.d() == null) status.j(LoadState.LOADING);
        api.getTeam().R(new TeamFetchCallback(this));
    }

    public f0_2 getMember() { return member; }

    public void refreshMember() {
        // Zero or a negative id means no member was loaded yet, so there is nothing to refresh.
        if (memberId <= 0) return;
        api.getTeamMember(memberId).R(new MemberRefreshCallback(this));
    }

    public f0_2 getStatus() { return status; }

    public f0_2 getSubscribed() { return subscribed; }

    public f0_2 getSubscribing() { return subscribing; }

    public f0_2 getTeam() { return team; }

    public static f0_2 getSubscribed(TeamViewModel viewModel) { return viewModel.subscribed; }

    public static f0_2 getSubscribing(TeamViewModel viewModel) { return viewModel.subscribing; }

    public static f0_2 getTeam(TeamViewModel viewModel) { return viewModel.team; }

    public static f0_2 getStatus(TeamViewModel viewModel) { return viewModel.status; }

    public static f0_2 getMember(TeamViewModel viewModel) { return viewModel.member; }

    public void toggleSubscription(TeamListenerHolder result) {
        // Ignores taps while a request is in flight, so two toggles can't race.
        if (Boolean.TRUE.equals(subscribing.d()) || memberId <= 0) return;
        // A null subscribed value counts as not subscribed, so the target becomes follow.
        boolean target = !Boolean.TRUE.equals(subscribed.d());
        subscribing.j(true);
        SubscriptionRepository.getInstance(e())
                .updateTeamSubscription(memberId, target, new SubscribeCallback(this, target, result));
    }
}
