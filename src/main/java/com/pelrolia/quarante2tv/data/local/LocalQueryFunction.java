/*
 * Wraps a like or hide toggle as a function. Unlike the sibling functions it holds no
 * UserDataStore, because both targets are static calls. apply_2 casts its argument to n1.a_2 and
 * returns the call's result.
 */
package com.pelrolia.quarante2tv.data.local;

/** kind 0 -> UserDataStore.setLiked, otherwise UserDataStore.setHidden, both with flag and key. */
public final class LocalQueryFunction implements af.d_2 {
    public final int kind;
    public final boolean flag;
    public final long key;

    public LocalQueryFunction(int kind, long key, boolean flag) {
        this.kind = kind;
        this.flag = flag;
        this.key = key;
    }

    @Override
    public final Object apply_2(Object source) {
        // Any nonzero kind routes to setHidden.
        if (this.kind != 0) return UserDataStore.setHidden(flag, key, (n1.a_2) source);
        return UserDataStore.setLiked(flag, key, (n1.a_2) source);
    }
}
