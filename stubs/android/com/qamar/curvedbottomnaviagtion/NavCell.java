// Stand-in for one cell view of the curved bottom navigation library (com.qamar.curvedbottomnaviagtion),
// which no registry serves: an icon in a row, and a badge TextView whose parent is the cell's FrameLayout.
package com.qamar.curvedbottomnaviagtion;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class NavCell extends FrameLayout {
    final ImageView icon;
    final TextView badge;

    public NavCell(Context context, NavItem item) {
        super(context);
        float d = context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        icon.setImageResource(item.icon);
        row.addView(icon, new LinearLayout.LayoutParams(Math.round(26 * d), Math.round(26 * d)));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        badge = new TextView(context);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(10);
        badge.setGravity(Gravity.CENTER);
        addView(badge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setBadge(item.d);
        setClickable(true);
        setContentDescription(null);
        icon.setContentDescription(item.label);
    }

    /** Shows the badge text, or hides the badge for "empty" (or null). */
    public void setBadge(String count) {
        boolean none = count == null || count.isEmpty() || "empty".equals(count);
        badge.setText(none ? "" : count);
        badge.setVisibility(none ? View.GONE : View.VISIBLE);
    }

    /** Paints the cell as the selected one or not. */
    void setSelectedCell(boolean selected) {
        setSelected(selected);
        icon.setAlpha(selected ? 1f : 0.55f);
        icon.setTranslationY(selected ? -6 * getResources().getDisplayMetrics().density : 0f);
    }
}
