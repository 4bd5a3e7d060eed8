package com.sylebex.dcad.projetgrec2;

/**
 * Implemented by the activity that opens the purchase dialog.
 */
public interface TesteAchatListener {
    void popupAchete();
}
