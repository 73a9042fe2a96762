/*
 * Load phase of the reel feed, published through ReelsViewModel's status LiveData.
 */
package com.pelrolia.quarante2tv.ui.reels;

public enum ReelsLoadState {
    LOADING,
    READY,
    ERROR
}
