/*
 * Three states for a downloaded file: OK, MISSING or CORRUPT.
 */
package com.pelrolia.quarante2tv.data.offline;

public enum FileIntegrityStatus {
    OK,
    MISSING,
    CORRUPT
}
