/*
 * Type with no members that VideoTeamAdapter stores its listener as.
 */
package com.pelrolia.quarante2tv.ui.team;

public interface TeamAdapterListener {
}
