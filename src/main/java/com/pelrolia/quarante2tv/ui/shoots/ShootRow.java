package com.pelrolia.quarante2tv.ui.shoots;

/** Marker interface. */
public interface ShootRow {
}
