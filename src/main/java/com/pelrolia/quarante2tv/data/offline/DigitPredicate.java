/*
 * IntPredicate that accepts a code point when Character.isDigit holds, which includes non-ASCII
 * Unicode digits.
 */
package com.pelrolia.quarante2tv.data.offline;

import java.util.function.IntPredicate;

public final class DigitPredicate implements IntPredicate {
    @Override
    public final boolean test(int value) {
        return Character.isDigit(value);
    }
}
