/*
 * Type with no members that TeamSectionAdapter keeps its TeamFragmentHolder as.
 */
package com.pelrolia.quarante2tv.ui.team;

public interface TeamListener {
}
