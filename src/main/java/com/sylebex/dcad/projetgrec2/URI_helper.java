package com.sylebex.dcad.projetgrec2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

/**
 * Name of a picked document: the path of a file: URI, otherwise the display name the content
 * provider gives (null when it gives none).
 */
public class URI_helper {

    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String nom = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                nom = cursor.getString(0);
            }
            cursor.close();
        }
        return nom;
    }
}
