/*
 * Stand-in for android-pdf-viewer (com.github.barteksc): the error listener of a PDFView load,
 * under the short name the project's code uses.
 */
package com.github.barteksc.pdfviewer.a;

public interface b_2 {
    /** onError */
    void a(Throwable t);
}
