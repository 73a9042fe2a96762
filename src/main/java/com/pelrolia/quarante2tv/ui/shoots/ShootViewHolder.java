/*
 * Holds the views of one shoot card, looked up once when the holder is created, and applies the
 * press effect to its four action buttons. Beyond lookups it offers two helpers: one stacks team
 * member tiles into the team row with overlapping margins, the other toggles the description
 * between a two-line clamp and full length.
 */
package com.pelrolia.quarante2tv.ui.shoots;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.ui.common.ViewUtils;
import com.google.android.material.button.MaterialButton;

/** Shoot card row. */
public final class ShootViewHolder extends RecyclerView.ViewHolder {
    final ImageView cover;
    final ImageView glyph;
    final TextView day, monthShort, status, category, relative, title;
    final TextView when, place, description, more, interested, publicChip;
    final LinearLayout team;
    final View actions;
    final View social;
    final MaterialButton remind;
    final View calendar, route, share;

    public ShootViewHolder(@NonNull View itemView) {
        super(itemView);
        cover = itemView.findViewById(R.id.shootCover);
        glyph = itemView.findViewById(R.id.shootCoverGlyph);
        day = itemView.findViewById(R.id.shootDay);
        monthShort = itemView.findViewById(R.id.shootMonthShort);
        status = itemView.findViewById(R.id.shootStatus);
        category = itemView.findViewById(R.id.shootCategory);
        relative = itemView.findViewById(R.id.shootRelative);
        title = itemView.findViewById(R.id.shootTitle);
        when = itemView.findViewById(R.id.shootWhen);
        place = itemView.findViewById(R.id.shootPlace);
        description = itemView.findViewById(R.id.shootDescription);
        more = itemView.findViewById(R.id.shootMore);
        interested = itemView.findViewById(R.id.shootInterested);
        publicChip = itemView.findViewById(R.id.shootPublic);
        team = itemView.findViewById(R.id.shootTeam);
        social = itemView.findViewById(R.id.shootSocial);
        actions = itemView.findViewById(R.id.shootActions);
        remind = itemView.findViewById(R.id.btnShootRemind);
        calendar = itemView.findViewById(R.id.btnShootCalendar);
        route = itemView.findViewById(R.id.btnShootRoute);
        share = itemView.findViewById(R.id.btnShootShare);

        ViewUtils.applyPressEffect(remind);
        ViewUtils.applyPressEffect(calendar);
        ViewUtils.applyPressEffect(route);
        ViewUtils.applyPressEffect(share);
    }

    /** Adds a team member view, overlapping it slightly with the previous one. */
    public final void addTeamMember(View tile, int index, float density) {
        // Reuses the tile's own params when it has any, which must be LinearLayout params or the
        // cast throws; a tile without params gets wrap-content params.
        ViewGroup.MarginLayoutParams lp =
                (LinearLayout.LayoutParams) tile.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The first tile sits flush; each later one is pulled 10 dp toward the start so it
        // overlaps the previous. At density 3 that is a margin of -30 px.
        lp.setMarginStart(index == 0 ? 0 : Math.round(-10f * density));
        team.addView(tile, lp);
    }

    /** Shows the full description or clamps it to two lines, and updates the read more/less toggle. */
    public final void setDescriptionExpanded(boolean expanded, boolean clamp) {
        // expanded and clamp are independent: clamp only decides whether the toggle is visible.
        // With expanded false and clamp true, the text is cut to two lines and the toggle offers
        // read more.
        description.setMaxLines(expanded ? Integer.MAX_VALUE : 2);
        more.setVisibility(clamp ? View.VISIBLE : View.GONE);
        more.setText(expanded ? R.string.shoot_read_less : R.string.shoot_read_more);
    }
}
