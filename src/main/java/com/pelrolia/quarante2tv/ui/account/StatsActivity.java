package com.pelrolia.quarante2tv.ui.account;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.data.remote.ApiClient;

import r0.a2_2;
import r0.x1_2;
import r0.y1_2;
import r0.z1_2;

/**
 * Read-only stats screen; its values come from one network call started in onCreate.
 */
public class StatsActivity extends i.j {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Draw edge-to-edge and configure the system bar appearance.
        m2.d_2.b0(getWindow(), false);
        Window window = getWindow();
        View decorView = getWindow().getDecorView();
        qh.t_2 viewController = new qh.t_2(decorView);
        int sdk = Build.VERSION.SDK_INT;
        s9.f_2 insetsController;
        if (sdk >= 35) {
            insetsController = new a2_2(window, viewController);
        } else if (sdk >= 30) {
            insetsController = new z1_2(window, viewController);
        } else if (sdk >= 26) {
            insetsController = new y1_2(window, viewController);
        } else {
            insetsController = new x1_2(window, viewController);
        }
        insetsController.J(false);
        insetsController.I(false);
        setContentView(R.layout.activity_stats);

        findViewById(R.id.btnBack).setOnClickListener(new ActivityClickListener(this, 2));
        // The intro animation runs only on a fresh start, not on recreation.
        if (savedInstanceState == null) com.bumptech.glide.d_2.M((ViewGroup) findViewById(R.id.statsContent));

        // Answered asynchronously; StatsLoadCallback fills the rows later through setStat.
        ApiClient.getApiService(this).getMyStats().enqueue(new StatsLoadCallback(this));
    }

    /**
     * Fills one stat row with its label and value. rowId must refer to a row that contains
     * statValue and statLabel.
     */
    public final void setStat(int rowId, int labelRes, String value) {
        View row = findViewById(rowId);
        ((TextView) row.findViewById(R.id.statValue)).setText(value);
        ((TextView) row.findViewById(R.id.statLabel)).setText(labelRes);
    }
}
