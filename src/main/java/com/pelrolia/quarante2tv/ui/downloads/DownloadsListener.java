/*
 * Declares no methods. The adapter casts it to DownloadsListenerImpl before using it.
 */
package com.pelrolia.quarante2tv.ui.downloads;

public interface DownloadsListener {}
