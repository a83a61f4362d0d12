/*
 * Stand-in for android-pdf-viewer (com.github.barteksc): the load-complete listener of a PDFView,
 * under the short name the project's code uses.
 */
package com.github.barteksc.pdfviewer.a;

public interface c {
    /** loadComplete, with the number of pages */
    void a(int nbPages);
}
