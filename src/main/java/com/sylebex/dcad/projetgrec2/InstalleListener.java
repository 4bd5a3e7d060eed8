/*
 * Single-method callback that hands an implementer a Uri to install from.
 */
package com.sylebex.dcad.projetgrec2;

import android.net.Uri;

public interface InstalleListener {
    void installeDictionnaire(Uri uri);
}
