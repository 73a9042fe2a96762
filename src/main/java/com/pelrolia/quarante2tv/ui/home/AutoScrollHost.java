/*
 * Empty interface used as the declared type of AutoScroller's host.
 */
package com.pelrolia.quarante2tv.ui.home;

public interface AutoScrollHost {
}
