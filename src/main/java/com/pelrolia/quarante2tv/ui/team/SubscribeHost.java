/*
 * Empty marker type; SubscribeCallback holds its host through it.
 */
package com.pelrolia.quarante2tv.ui.team;

public interface SubscribeHost {}
