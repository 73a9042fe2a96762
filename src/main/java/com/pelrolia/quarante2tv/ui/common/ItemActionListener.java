/*
 * Callbacks for the four actions on a video item; ActionRunnable picks one by its action code and
 * passes it a non-null item.
 */
package com.pelrolia.quarante2tv.ui.common;

import androidx.annotation.NonNull;

import com.pelrolia.quarante2tv.model.Video2;

/**
 * Actions on a video item.
 */
public interface ItemActionListener {

    void onPlay(@NonNull Video2 item);

    void onRemove(@NonNull Video2 item);

    void onSelect(@NonNull Video2 item);

    void onOpen(@NonNull Video2 item);
}
