/*
 * Callback for a long press on a Video2 item, given the item and the pressed view.
 */
package com.pelrolia.quarante2tv.ui.common;

import android.view.View;

import com.pelrolia.quarante2tv.model.Video2;

public interface ItemLongClickListener {
    void onItemLongClick(Video2 item, View view);
}
