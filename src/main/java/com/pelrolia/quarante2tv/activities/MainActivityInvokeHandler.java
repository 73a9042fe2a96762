/*
 * Kotlin one-argument callback that receives a TabEvent, asks MainActivity to select that event's
 * tab and returns Unit, as Function1 requires.
 */
package com.pelrolia.quarante2tv.activities;

import events.TabEvent;
import kotlin.Unit;

public final class MainActivityInvokeHandler implements kotlin.jvm.functions.Function1 {
    public final int action;
    public final MainActivity activity;

    public MainActivityInvokeHandler(MainActivity mainActivity, int n) {
        this.action = n;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        int n = this.action;
        Unit unit = Unit.INSTANCE;
        MainActivity mainActivity = this.activity;
        // An argument that is not a TabEvent fails this cast before any tab is selected.
        TabEvent event = (TabEvent)obj;
        // Both branches make the same selectTab call, so every action value, 0 or any other, gives
        // the same result.
        switch (n) {
        case 0: {
            String k = MainActivity.EXTRA_FROM_SPLASH;
            mainActivity.selectTab(event.tab);
            return unit;
        }
        default: {
            String k = MainActivity.EXTRA_FROM_SPLASH;
            mainActivity.selectTab(event.tab);
            return unit;
        }
        }
    }
}
