/*
 * Abstract cloneable base whose equality and hash code depend only on its signature key, so
 * instances of any subclasses compare equal when their keys are equal; clone gives a shallow copy
 * that shares the same key object.
 */
package com.bumptech.glide;

import signature.KeyDefaults;
import signature.SignatureKey;
import util.ObjectUtils;

public abstract class o_2 implements Cloneable {
    public SignatureKey a = KeyDefaults.INSTANCE;

    @Override
    public final o_2 clone() {
        try {
            return (o_2) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot normally happen because the class implements Cloneable; it is wrapped
            // unchecked so clone needs no throws clause.
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof o_2) {
            return ObjectUtils.equal(this.a, ((o_2) obj).a);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        SignatureKey signatureKey = this.a;
        return signatureKey != null ? signatureKey.hashCode() : 0;
    }
}
