package com.sylebex.dcad.projetgrec2;

import android.os.Handler;
import android.widget.ProgressBar;

// regroupe le Handler et la ProgressBar transmis aux installations des bases Liddell ou Lemmes

public class HandlerProgressBar {

    Handler mHandler;
    ProgressBar mProgressBar;
    /**
     * 0 by default; InstalleBasesAsync sets 1 during the lemma table installation.
     */
    int option = 0;
}
