/*
 * Lookup table indexed by NavigationTarget.Kind ordinal: VIDEO maps to 1, CATEGORY to 2, SHOOTS to
 * 3, and every other kind stays 0.
 */
package com.pelrolia.quarante2tv.activities;

import navigation.NavigationTarget;

public abstract class NavigationTargetKindMapping {
    static final int[] $SwitchMap$com$pelrolia$quarante2tv$core$navigation$NavigationTarget$Kind = new int[NavigationTarget.Kind.values().length];

    static {
        // Each entry sits in its own try, so a constant that is missing at run time raises
        // NoSuchFieldError and leaves only its own slot at 0.
        try {
            $SwitchMap$com$pelrolia$quarante2tv$core$navigation$NavigationTarget$Kind[NavigationTarget.Kind.VIDEO.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$pelrolia$quarante2tv$core$navigation$NavigationTarget$Kind[NavigationTarget.Kind.CATEGORY.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$pelrolia$quarante2tv$core$navigation$NavigationTarget$Kind[NavigationTarget.Kind.SHOOTS.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) {}
    }
}
