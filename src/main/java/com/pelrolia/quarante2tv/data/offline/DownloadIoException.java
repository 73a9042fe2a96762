/*
 * Marker IOException subtype with no added state, so callers can catch it by type.
 */
package com.pelrolia.quarante2tv.data.offline;

import java.io.IOException;

public final class DownloadIoException extends IOException {}
