/*
 * Handles the reply to the user statistics request on the stats screen. A usable reply hides the
 * loading view, shows the grid and fills six stat tiles, with counts formatted using French digit
 * grouping and the watch time shown as minutes, or as hours and minutes. An unsuccessful or empty
 * reply, or a transport failure, hides the loading view and shows the error view. No views are
 * changed if the activity is finishing.
 */
package com.pelrolia.quarante2tv.ui.account;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.ApiResponse;
import com.pelrolia.quarante2tv.model.CategoryStat;
import com.pelrolia.quarante2tv.model.UserStats;

import java.text.NumberFormat;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class StatsLoadCallback implements Callback {

    final StatsActivity activity;

    public StatsLoadCallback(StatsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call call, Response apiresult) {
        ApiResponse body =
                (ApiResponse) apiresult.body();
        if (activity.isFinishing()) {
            return;
        }
        // The reply is used only if all four checks pass: the HTTP status, a non-null body, the
        // API's own success flag and non-null data.
        if (apiresult.isSuccessful() && body != null && body.isSuccess() && body.getData() != null) {
            StatsActivity activity = this.activity;
            UserStats stats = (UserStats) body.getData();
            int baseId = StatsActivity.baseId;
            activity.findViewById(R.id.statsLoading).setVisibility(8);
            activity.findViewById(R.id.statsGrid).setVisibility(0);
            NumberFormat formatter = NumberFormat.getIntegerInstance(Locale.FRENCH);
            activity.setStat(R.id.statWatched, R.string.stats_watched,
                    formatter.format(stats.videosWatched));
            // Seconds are truncated to whole minutes. Under an hour only minutes are shown;
            // otherwise hours and the remaining minutes, so 4530 s gives 75 min, shown as 1 h and
            // 15 min.
            long minutes = stats.watchSeconds / 60L;
            String duration = minutes < 60L ? activity.getString(R.string.stats_duration_min, minutes)
                    : activity.getString(R.string.stats_duration_hm, minutes / 60L, minutes % 60L);
            activity.setStat(R.id.statTime, R.string.stats_time, duration);
            activity.setStat(R.id.statMonth, R.string.stats_month,
                    formatter.format(stats.videosThisMonth));
            activity.setStat(R.id.statWatchlist, R.string.stats_watchlist,
                    formatter.format(stats.watchlistCount));
            activity.setStat(R.id.statSubs, R.string.stats_subscriptions,
                    formatter.format(stats.subscriptionsCount));
            CategoryStat top = stats.topCategory;
            // A missing category, or a category without a name, shows an en dash.
            String topName = top != null && top.name != null ? top.name : "\u2013";
            activity.setStat(R.id.statTop, R.string.stats_top, topName);
        } else {
            StatsActivity target = this.activity;
            int baseId = StatsActivity.baseId;
            target.findViewById(R.id.statsLoading).setVisibility(8);
            target.findViewById(R.id.statsError).setVisibility(0);
        }
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        // Applies the same finishing check as onResponse before changing any view.
        if (!activity.isFinishing()) {
            StatsActivity target = this.activity;
            int baseId = StatsActivity.baseId;
            target.findViewById(R.id.statsLoading).setVisibility(8);
            target.findViewById(R.id.statsError).setVisibility(0);
        }
    }
}
