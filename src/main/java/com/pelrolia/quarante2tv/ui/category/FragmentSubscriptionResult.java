/*
 * Carries the fragment that SubscribeCallback reads after a subscription change finishes.
 */
package com.pelrolia.quarante2tv.ui.category;

public final class FragmentSubscriptionResult implements SubscriptionCallback {

    final CategoryFragment fragment;

    public FragmentSubscriptionResult(CategoryFragment fragment) {
        this.fragment = fragment;
    }
}
