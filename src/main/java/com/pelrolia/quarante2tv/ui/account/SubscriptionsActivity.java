/*
 * Lists the categories and teams the user follows, each with an unfollow button. onCreate shows
 * the spinner, clears failed, sets pending to 2 and starts fetchSubscriptions. Code outside the
 * class fills the name maps through the static accessors and reports errors with markFailed. Rows
 * are drawn only when onPendingDone brings pending to zero. An unfollow tap goes through
 * SubscriptionToggleClickListener to setFollowing.
 */
package com.pelrolia.quarante2tv.ui.account;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.data.subscriptions.SubscriptionRepository;
import com.google.android.material.button.MaterialButton;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;


/**
 * "Mes abonnements" : the teams ({@code team_ids}) and categories ({@code ids}) the user
 * is subscribed to, each with a button to unfollow it. Reached via the Account screen row.
 */
public class SubscriptionsActivity extends AppCompatActivity {
    /** Read by the row listeners of this screen (no value of its own). */
    public static int baseId;


    private SubscriptionRepository subs;
    private LinearLayout categoriesList;
    private LinearLayout teamList;
    private View categoriesLabel;
    private View teamLabel;
    private View loading;
    private TextView empty;

    /**
     * Insertion-ordered, and populate walks them, so rows appear in the order the names were
     * added.
     */
    private final Map<Long, String> categoryNames = new LinkedHashMap<>();
    private final Map<Long, String> teamNames = new LinkedHashMap<>();

    /**
     * failed stays true after any error until the next onCreate, and pending counts the loads
     * still outstanding.
     */
    private boolean failed;
    private int pending;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Draw edge-to-edge and configure the system bar appearance.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        Window window = getWindow();
        View decorView = getWindow().getDecorView();
        WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(window, decorView);
        insetsController.setAppearanceLightStatusBars(false);
        insetsController.setAppearanceLightNavigationBars(false);
        setContentView(R.layout.activity_subscriptions);

        subs = SubscriptionRepository.getInstance(this);

        categoriesList = findViewById(R.id.subsCategories);
        teamList = findViewById(R.id.subsTeam);
        categoriesLabel = findViewById(R.id.subsCategoriesLabel);
        teamLabel = findViewById(R.id.subsTeamLabel);
        loading = findViewById(R.id.subsLoading);
        empty = findViewById(R.id.subsEmpty);

        findViewById(R.id.btnBack).setOnClickListener(new ClickRouter(this, 3));

        loading.setVisibility(View.VISIBLE);
        failed = false;
        // Starting at 2 means onPendingDone must run twice before anything is drawn.
        pending = 2;
        subs.fetchSubscriptions(new DataLoadRunnable(this, 1));
    }

    /**
     * Rebuilds a section from scratch, and only names whose id is in the subscribed set become
     * rows, so an id with no name is never shown. For example, names {5:A, 7:B} with ids {7, 9}
     * give a single row, B. A null name shows as empty text.
     */
    public final void populate(LinearLayout container, View label, HashSet<Long> ids, Map<Long, String> names, int iconRes, boolean isCategory) {
        container.removeAllViews();
        for (Map.Entry<Long, String> e : names.entrySet()) {
            if (!ids.contains(e.getKey())) continue;
            long id = e.getKey();
            String name = e.getValue();
            View row = LayoutInflater.from(this).inflate(R.layout.item_subscription_row, container, false);
            ((ImageView) row.findViewById(R.id.subIcon)).setImageResource(iconRes);
            ((TextView) row.findViewById(R.id.subName)).setText(name != null ? name : "");
            MaterialButton unfollow = row.findViewById(R.id.subUnfollow);
            unfollow.setOnClickListener(new SubscriptionToggleClickListener(this, unfollow, container, row, isCategory, id));
            container.addView(row);
        }
        // The label follows its list, so an empty section hides both.
        int visible = container.getChildCount() > 0 ? View.VISIBLE : View.GONE;
        container.setVisibility(visible);
        label.setVisibility(visible);
    }

    /**
     * Always asks to unfollow by passing false. The button is disabled first so it takes no
     * further taps while the request runs. The callback gets the row, container and button to
     * apply the outcome.
     */
    public static void setFollowing(SubscriptionsActivity activity, MaterialButton button, LinearLayout container, View row, boolean isCategory, long id) {
        button.setEnabled(false);
        SubscriptionRowCallback callback = new SubscriptionRowCallback(activity, container, row, isCategory, button);
        if (isCategory) {
            activity.subs.updateCategorySubscription(id, false, callback);
        } else {
            activity.subs.updateTeamSubscription(id, false, callback);
        }
    }

    public static View getCategoriesLabel(SubscriptionsActivity activity) {
        return activity.categoriesLabel;
    }

    public static View getTeamLabel(SubscriptionsActivity activity) {
        return activity.teamLabel;
    }

    public static Map getCategoryNames(SubscriptionsActivity activity) {
        return activity.categoryNames;
    }

    public static void markFailed(SubscriptionsActivity activity) {
        activity.failed = true;
    }

    public static Map getTeamNames(SubscriptionsActivity activity) {
        return activity.teamNames;
    }

    /** Called once per finished load; renders the lists when every load is done. */
    public static void onPendingDone(SubscriptionsActivity activity) {
        // With pending at 2, the first call leaves 1 and returns, and the second reaches 0 and
        // draws. A finishing activity skips drawing and keeps the spinner.
        if (--activity.pending > 0 || activity.isFinishing()) return;
        activity.loading.setVisibility(View.GONE);
        // A single failure replaces both sections with the error text.
        if (activity.failed) {
            activity.empty.setText(R.string.subs_error);
            activity.empty.setVisibility(View.VISIBLE);
            return;
        }
        // Categories use the stored key ids and teams use team_ids, each joined with its own name
        // map.
        activity.populate(activity.categoriesList, activity.categoriesLabel, activity.subs.getStoredLongIds("ids"), activity.categoryNames, R.drawable.ic_video_library_24, true);
        activity.populate(activity.teamList, activity.teamLabel, activity.subs.getStoredLongIds("team_ids"), activity.teamNames, R.drawable.ic_person_24, false);
        activity.updateEmptyState();
    }

    /**
     * The text is reset here because the error path writes into the same view. The view is shown
     * only when neither list has a row.
     */
    public final void updateEmptyState() {
        boolean none = categoriesList.getChildCount() == 0 && teamList.getChildCount() == 0;
        empty.setText(R.string.subs_empty);
        empty.setVisibility(none ? View.VISIBLE : View.GONE);
    }
}
