/*
 * Stand-in for android-pdf-viewer (com.github.barteksc): the page-change listener of a PDFView,
 * under the short name the project's code uses.
 */
package com.github.barteksc.pdfviewer.a;

public interface d {
    /** onPageChanged, page from 0 */
    void a(int page, int pageCount);
}
