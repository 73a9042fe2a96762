/*
 * Retrofit callback for the upcoming shoots request that writes its outcome into the
 * ShootsViewModel's LiveData through static accessors. A usable reply stores the clock offset when
 * one is present, then the shoots, then READY. Anything else sets ERROR and leaves the stored
 * shoots as they were.
 */
package com.pelrolia.quarante2tv.ui.shoots;

import com.pelrolia.quarante2tv.model.ApiResponse;
import com.pelrolia.quarante2tv.model.Event;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reply to the upcoming shoots request: stores the shoots and the offset between the server's
 * clock and the device's, or ERROR.
 */
public final class ChipsHolder implements Callback<ApiResponse<Event.EventsResponse>> {
    final ShootsViewModel viewModel;

    public ChipsHolder(ShootsViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onResponse(Call<ApiResponse<Event.EventsResponse>> call, Response<ApiResponse<Event.EventsResponse>> response) {
        ApiResponse<Event.EventsResponse> body = response.body();
        // An HTTP error, an empty body, a false success flag and missing data all lead to the same
        // ERROR state.
        if (!response.isSuccessful() || body == null || !body.isSuccess() || body.getData() == null) {
            ShootsViewModel.statusOf(viewModel).setValue(ShootStatus.ERROR);
            return;
        }
        Event.EventsResponse data = body.getData();
        // server_time is in seconds; 0 means the server did not send it.
        if (data.getServerTime() > 0) {
            // Example: a server_time of 1,000 s and a device clock at 998,500 ms give an offset of
            // +1,500 ms.
            ShootsViewModel.setClockOffset(viewModel, data.getServerTime() * 1000L - System.currentTimeMillis());
        }
        // The shoots are set before READY, so an observer reacting to the status already finds the
        // list.
        ShootsViewModel.shootsOf(viewModel).setValue(data.getShoots());
        ShootsViewModel.statusOf(viewModel).setValue(ShootStatus.READY);
    }

    @Override
    public void onFailure(Call<ApiResponse<Event.EventsResponse>> call, Throwable t) {
        ShootsViewModel.statusOf(viewModel).setValue(ShootStatus.ERROR);
    }
}
