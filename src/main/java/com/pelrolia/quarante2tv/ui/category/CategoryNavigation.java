/*
 * Declares an empty interface with no methods in this package.
 */
package com.pelrolia.quarante2tv.ui.category;

public interface CategoryNavigation {
}
