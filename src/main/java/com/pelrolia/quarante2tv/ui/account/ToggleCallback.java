package com.pelrolia.quarante2tv.ui.account;

/**
 * Receives the new state of a toggled option.
 */
public interface ToggleCallback {

    /**
     * on is the option's new state after the toggle.
     */
    void onToggled(boolean on);
}
