package com.sylebex.dcad.projetgrec2;

import java.io.InputStream;

/**
 * Used by LocalContentWebViewClient: the scroll once a page has loaded, and the stream of the
 * opened PDF that answers placeholder.pdf.
 */
public interface FinChargeWebVueListener {
    void scrollWebVue();

    InputStream getInputStream();
}
