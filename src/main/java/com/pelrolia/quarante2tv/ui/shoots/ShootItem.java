package com.pelrolia.quarante2tv.ui.shoots;

/** Callbacks of a {@link ShootsAdapter}. */
public interface ShootItem {
}
