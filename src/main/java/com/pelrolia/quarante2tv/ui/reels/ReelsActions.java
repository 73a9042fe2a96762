package com.pelrolia.quarante2tv.ui.reels;

/**
 * Callbacks from the {@link ReelsAdapter}'s rows to the owning {@link ReelsFragment}.
 */
public interface ReelsActions {
}
