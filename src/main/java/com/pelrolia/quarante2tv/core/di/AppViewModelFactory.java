/*
 * Creates the three ViewModels it recognises by comparing the requested class with each in turn.
 * Their constructor arguments come from the AppContainer held by the application. Since the
 * container caches its services, every ViewModel built here shares the same repositories and use
 * cases. Any other class throws IllegalArgumentException.
 */
package com.pelrolia.quarante2tv.core.di;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.pelrolia.quarante2tv.ui.home.HomeViewModel;
import com.pelrolia.quarante2tv.ui.video.VideoViewModel;
import com.pelrolia.quarante2tv.ui.watchlist.WatchListViewModel;
import com.pelrolia.quarante2tv.utils.MyApplication;

/**
 * Factory used by {@link androidx.lifecycle.ViewModelProvider} to construct the app's ViewModels
 * with their dependencies.
 */
public final class AppViewModelFactory implements ViewModelProvider.Factory {

    private final AppContainer container;
    private final Application app;

    public AppViewModelFactory(Application app) {
        this.app = app;
        // The cast requires the Application to be a MyApplication, otherwise ClassCastException is
        // thrown while building the factory.
        this.container = ((MyApplication) app).getContainer();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <T extends ViewModel> T create(Class<T> modelClass) {
        // Comparison is by exact class identity, so a subclass of HomeViewModel does not match and
        // falls through to the exception.
        if (modelClass == HomeViewModel.class) {
            return (T) new HomeViewModel(app, container.getVideosRepository(),
                    container.getLikeRepository(), container.getWatchlistRepository(),
                    container.getToggleLike(), container.getToggleWatchlist(),
                    container.getHistoryRepository(), container.getPlaybackProgressRepository(),
                    container.getRecordPlaybackProgress());
        }
        if (modelClass == VideoViewModel.class) {
            return (T) new VideoViewModel(app, container.getVideosRepository(),
                    container.getLikeRepository(), container.getWatchlistRepository(),
                    container.getToggleLike(), container.getToggleWatchlist(),
                    container.getRecordPlayStart());
        }
        if (modelClass == WatchListViewModel.class) {
            return (T) new WatchListViewModel(app, container.getVideosRepository(),
                    container.getLocalStore(), container.getWatchlistRepository());
        }
        // Reached for any class not matched above. The message carries the requested class name.
        throw new IllegalArgumentException("ViewModel non g\u00e9r\u00e9 par AppViewModelFactory : " + modelClass.getName());
    }
}
