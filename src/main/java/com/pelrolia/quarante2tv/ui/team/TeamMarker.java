/*
 * Empty marker interface with no methods; NotificationPermissionHandler implements it.
 */
package com.pelrolia.quarante2tv.ui.team;

public interface TeamMarker {
}
