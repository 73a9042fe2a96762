/*
 * Pairs a Handler with a Runnable; LifecycleTask registers instances with StatsCache on start and
 * removes them on stop.
 */
package com.pelrolia.quarante2tv.ui.common;

import android.os.Handler;

public final class StatsListener {

    public final Handler handler;
    public final Runnable callback;

    public StatsListener(Handler handler, Runnable callback) {
        this.handler = handler;
        this.callback = callback;
    }

}
