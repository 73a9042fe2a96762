package com.pelrolia.quarante2tv.ui.account;

/** Receiver of the data export result. */
public interface ExportDoneCallback {
    /** error is null on success; share is the share-sheet intent of the exported file, null on failure. */
    void onExportResult(String error, android.content.Intent share);
}
