/*
 * Holds a team screen's state as live data: the team list, one member, a shared load status and
 * the subscription flags. Requests go through the API service, and the callback classes write the
 * results back through the static accessors. The member id saved by loadMember is reused by
 * refreshMember and toggleSubscription, so loadMember must run before either of them.
 */
package com.pelrolia.quarante2tv.ui.team;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.pelrolia.quarante2tv.data.remote.ApiClient;
import com.pelrolia.quarante2tv.data.remote.ApiService;
import com.pelrolia.quarante2tv.data.subscriptions.SubscriptionRepository;
import com.pelrolia.quarante2tv.model.Member;

import java.util.List;

public class TeamViewModel extends androidx.lifecycle.AndroidViewModel {

    private final MutableLiveData<List<Member>> team = new MutableLiveData<>();
    private final MutableLiveData<Member> member = new MutableLiveData<>();
    /**
     * Starts at LOADING so the screen shows progress before any request returns; team loads and
     * member loads both write this same status.
     */
    private final MutableLiveData<LoadState> status = new MutableLiveData<>(LoadState.LOADING);
    private final MutableLiveData<Boolean> subscribed = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> subscribing = new MutableLiveData<>(false);

    private final ApiService api;
    /**
     * Zero until loadMember runs; refreshMember and toggleSubscription do nothing while it is not
     * positive.
     */
    private long memberId;

    public TeamViewModel(Application application) {
        super(application);
        api = ApiClient.getApiService(application);
    }

    public void loadMember(long id, boolean refresh) {
        // Skips the request when the same id already has a member, unless refresh is set; a
        // different id always reloads.
        if (!refresh && id == memberId && member.getValue() != null) return;
        memberId = id;
        status.setValue(LoadState.LOADING);
        api.getTeamMember(id).enqueue(new MemberLoadCallback(this));
    }

    public void loadTeam(boolean refresh) {
        if (!refresh && team.getValue() != null) return;
        // A refresh while a team is already shown leaves the status unchanged, so the list stays
        // visible during the reload.
        if (team.getValue() == null) status.setValue(LoadState.LOADING);
        api.getTeam().enqueue(new TeamFetchCallback(this));
    }

    public MutableLiveData<Member> getMember() { return member; }

    public void refreshMember() {
        if (memberId <= 0) return;
        api.getTeamMember(memberId).enqueue(new MemberRefreshCallback(this));
    }

    public MutableLiveData<LoadState> getStatus() { return status; }

    public MutableLiveData<Boolean> getSubscribed() { return subscribed; }

    public MutableLiveData<Boolean> getSubscribing() { return subscribing; }

    public MutableLiveData<List<Member>> getTeam() { return team; }

    public static MutableLiveData<Boolean> getSubscribed(TeamViewModel viewModel) { return viewModel.subscribed; }

    public static MutableLiveData<Boolean> getSubscribing(TeamViewModel viewModel) { return viewModel.subscribing; }

    public static MutableLiveData<List<Member>> getTeam(TeamViewModel viewModel) { return viewModel.team; }

    public static MutableLiveData<LoadState> getStatus(TeamViewModel viewModel) { return viewModel.status; }

    public static MutableLiveData<Member> getMember(TeamViewModel viewModel) { return viewModel.member; }

    public void toggleSubscription(TeamListenerHolder result) {
        // Taps are ignored while a request is in flight, so at most one subscription change runs
        // at a time.
        if (Boolean.TRUE.equals(subscribing.getValue()) || memberId <= 0) return;
        // A null subscribed value counts as false, so the target then becomes true.
        boolean target = !Boolean.TRUE.equals(subscribed.getValue());
        subscribing.setValue(true);
        SubscriptionRepository.getInstance(getApplication())
                .updateTeamSubscription(memberId, target, new SubscribeCallback(this, target, result));
    }
}
