/*
 * Forwards observed changes to one of two DownloadsFragment handlers chosen by kind. Kind 0 passes
 * the value on as the downloads list, and any other kind passes it on as the offline flag.
 */
package com.pelrolia.quarante2tv.ui.downloads;

import androidx.lifecycle.Observer;

import java.util.List;

public final class DownloadsObserver implements Observer {

    public final int kind;
    public final DownloadsFragment fragment;

    public DownloadsObserver(DownloadsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (kind) {
            case 0: DownloadsFragment.onDownloadsChanged(this.fragment, (List) obj); return;
            // The Boolean cast throws if the observed source emits another type, so each
            // instance's kind must match the source it observes.
            default: DownloadsFragment.updateOfflineBadge(this.fragment, (Boolean) obj); return;
        }
    }
}
