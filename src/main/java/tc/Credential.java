/*
 * Abstract parcelable credential whose subclasses report a provider string and return a copy of
 * themselves.
 */
package tc;

import ba.AbstractSafeParcelable;

public abstract class Credential extends AbstractSafeParcelable {
    public abstract Credential copy();

    public abstract String getProvider();
}
