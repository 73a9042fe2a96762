package com.pelrolia.quarante2tv.ui.home;

import java.util.List;

/**
 * Callback that receives one loaded, untyped list of items.
 */
public interface ListCallback {
    void onLoaded(List list);
}
