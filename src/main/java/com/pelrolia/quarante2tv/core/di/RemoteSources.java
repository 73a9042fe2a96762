/*
 * One mutable public static int, with no logic here: any code may read or write it.
 */
package com.pelrolia.quarante2tv.core.di;

/** State shared by the remote sources. */
public final class RemoteSources {
    public static int state;

    private RemoteSources() { }
}
