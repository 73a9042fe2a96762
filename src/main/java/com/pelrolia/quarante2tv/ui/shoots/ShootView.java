/*
 * Type with no members that SubscribeCallback stores its shoot fragment view as.
 */
package com.pelrolia.quarante2tv.ui.shoots;

public interface ShootView {
}
