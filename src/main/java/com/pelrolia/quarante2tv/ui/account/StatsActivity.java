/*
 * Shows the user's own statistics as returned by getMyStats. onCreate sets up an edge-to-edge
 * layout, the back button and an entrance animation on the first start. It then issues the request
 * and leaves the response to StatsLoadCallback, which holds this activity and can fill rows
 * through setStat.
 */
package com.pelrolia.quarante2tv.ui.account;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.ui.common.FormUtils;
import com.pelrolia.quarante2tv.data.remote.ApiClient;


public class StatsActivity extends AppCompatActivity {
    /** Read by the row listeners of this screen (no value of its own). */
    public static int baseId;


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
        setContentView(R.layout.activity_stats);

        findViewById(R.id.btnBack).setOnClickListener(new ClickRouter(this, 2));
        if (savedInstanceState == null) FormUtils.animateEntrance((ViewGroup) findViewById(R.id.statsContent));

        // Issued after setContentView, since the rows the callback may fill must already exist.
        ApiClient.getApiService(this).getMyStats().enqueue(new StatsLoadCallback(this));
    }

    /**
     * The row must contain statValue and statLabel; the value string is shown as given, and the
     * label comes from the string resource.
     */
    public final void setStat(int rowId, int labelRes, String value) {
        View row = findViewById(rowId);
        ((TextView) row.findViewById(R.id.statValue)).setText(value);
        ((TextView) row.findViewById(R.id.statLabel)).setText(labelRes);
    }
}
