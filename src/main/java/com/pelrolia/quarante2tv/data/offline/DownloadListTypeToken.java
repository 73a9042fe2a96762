/*
 * Subclass of re.a_2 whose type argument is fixed to List<DownloadItem>; it holds its
 * OfflineDownloadStore.
 */
package com.pelrolia.quarante2tv.data.offline;

import java.util.List;

class DownloadListTypeToken extends re.a_2<List<DownloadItem>> {
    final OfflineDownloadStore owner;

    public DownloadListTypeToken(OfflineDownloadStore owner) {
        this.owner = owner;
    }
}
