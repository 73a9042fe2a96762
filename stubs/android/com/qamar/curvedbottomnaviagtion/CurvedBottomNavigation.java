// Stand-in for com.qamar.curvedbottomnaviagtion.CurvedBottomNavigation (a curved bottom bar library that no
// registry serves): a plain bar of equal cells, one selected at a time, with badges and a selection listener.
// Only the members the app calls.
package com.qamar.curvedbottomnaviagtion;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class CurvedBottomNavigation extends LinearLayout {

    /** Listener told when the user taps an item. */
    public interface OnItemSelectedListener {
        void onItemSelected(NavItem item);
    }

    /** The items, in order. */
    public final ArrayList a = new ArrayList();
    /** The cells, one per item, same order. */
    public final ArrayList b = new ArrayList();
    private int selectedId = -1;
    private OnItemSelectedListener listener;

    public CurvedBottomNavigation(Context context) {
        this(context, null);
    }

    public CurvedBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.rgb(0x1C, 0x1C, 0x22));
    }

    /** Replaces the items; the one at {@code selectedIndex} is selected (no listener call). */
    public void setMenuItems(NavItem[] items, int selectedIndex) {
        a.clear();
        b.clear();
        removeAllViews();
        for (NavItem item : items) {
            NavCell cell = new NavCell(getContext(), item);
            cell.setOnClickListener(v -> onCellClicked(item));
            a.add(item);
            b.add(cell);
            addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        if (selectedIndex >= 0 && selectedIndex < items.length) c(items[selectedIndex].a, false);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Index of the item with this id, or -1. */
    public int b(int id) {
        for (int i = 0; i < a.size(); i++) {
            if (((NavItem) a.get(i)).a == id) return i;
        }
        return -1;
    }

    /** Selects the item with this id without telling the listener (a destination that is not an item clears the selection). */
    public void c(int id, boolean animate) {
        // animate is ignored in this stub: the cells repaint at once, whereas the library animates
        // its curve over to the newly selected item.
        selectedId = b(id) >= 0 ? id : -1;
        for (int i = 0; i < a.size(); i++) {
            ((NavCell) b.get(i)).setSelectedCell(((NavItem) a.get(i)).a == selectedId);
        }
    }

    /** Id of the selected item, or -1. */
    public int getSelectedId() {
        return selectedId;
    }

    public List getCells() {
        return b;
    }

    private void onCellClicked(NavItem item) {
        c(item.a, true);
        if (listener != null) listener.onItemSelected(item);
    }
}
