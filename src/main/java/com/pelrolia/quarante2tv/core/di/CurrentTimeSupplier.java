package com.pelrolia.quarante2tv.core.di;

import java.util.function.LongSupplier;

/**
 * L'horloge (System.currentTimeMillis) injectee dans les cas d'usage.
 */
public final class CurrentTimeSupplier implements LongSupplier {
    /**
     * Read on every call, so each use of the supplier sees the current wall-clock time.
     */
    @Override public final long getAsLong() { return System.currentTimeMillis(); }
}
