package com.pelrolia.quarante2tv.ui.home;

/**
 * Marker interface without members.
 */
public interface HomeMarker {
}
