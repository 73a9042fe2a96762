/*
 * Parcelable saved state that carries one Bundle after the parent state. The parcel constructor
 * reads the parent state and then the bundle, and writeToParcel writes them in that same order, so
 * the two must stay matched.
 */
package app.navigation;

import ac.ClientExtensionsParcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import f1.StateBase;

public final class SavedState extends StateBase {
    public static final Parcelable.Creator<SavedState> CREATOR;
    public Bundle state;

    static {
        CREATOR = new ClientExtensionsParcel(12);
    }

    public SavedState(Parcel parcel, ClassLoader loader) {
        super(parcel, loader);

        this.state = parcel.readBundle(loader);
    }

    /**
     * state stays null until a caller sets it, and writeToParcel then writes a null bundle.
     */
    public SavedState(Parcelable pSuperState) {
        super(pSuperState);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeBundle(this.state);
    }
}
