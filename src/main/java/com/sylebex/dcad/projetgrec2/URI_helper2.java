package com.sylebex.dcad.projetgrec2;

import android.content.Context;
import android.net.Uri;

/**
 * Same answer as URI_helper: a file: URI's path or a content URI's display name.
 */
public class URI_helper2 {

    public static String getPath(Context context, Uri uri) {
        return URI_helper.getPath(context, uri);
    }
}
