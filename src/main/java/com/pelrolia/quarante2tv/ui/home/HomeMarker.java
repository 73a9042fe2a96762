package com.pelrolia.quarante2tv.ui.home;

/**
 * Receives the home preload (HomeDataLoader) once it is ready; the snapshot may be null.
 */
public interface HomeMarker {
    void onHomeLoaded(HomeSnapshot snapshot);
}
