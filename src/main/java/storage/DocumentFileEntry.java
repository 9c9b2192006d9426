package storage;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import provider.DocumentColumns;

/**
 * A document of a picked folder (a tree Uri's child).
 */
public final class DocumentFileEntry {
    public final Context context;
    public final Uri uri;

    public DocumentFileEntry(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public final String getName() {
        return DocumentColumns.queryString(this.context, this.uri, DocumentsContract.Document.COLUMN_DISPLAY_NAME);
    }
}
