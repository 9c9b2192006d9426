package provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * One column of one document, read through the ContentResolver.
 */
public final class DocumentColumns {

    /**
     * The column's text, or null when the document or the column can't be read.
     */
    public static String queryString(Context context, Uri uri, String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
