/*
 * Writes a loaded list into one row field of a HomeSnapshot, with kind choosing the field. It
 * serves as a ListCallback, such as the setter that ListSetterCallback hands each list to after
 * swapping null for an empty list.
 */
package com.pelrolia.quarante2tv.ui.home;

import java.util.List;

public final class FeaturedSetter implements ListCallback {
    public final int kind;
    public final HomeSnapshot snapshot;

    public FeaturedSetter(HomeSnapshot homeSnapshot, int kind) {
        this.kind = kind;
        this.snapshot = homeSnapshot;
    }

    @Override // com.pelrolia.quarante2tv.ui.home.ListCallback
    public final void onLoaded(List list) {
        switch (this.kind) {
            case 0:
                this.snapshot.featured = list;
                return;
            case 1:
                this.snapshot.homeVideos = list;
                return;
            case 2:
                this.snapshot.trending = list;
                return;
            // Any kind other than 0, 1 or 2 fills recent, for example kind 3 or 7.
            default:
                this.snapshot.recent = list;
                return;
        }
    }
}
