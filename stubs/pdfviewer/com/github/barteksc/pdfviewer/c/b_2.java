/*
 * Stand-in for android-pdf-viewer (com.github.barteksc): the scroll handle a PDFView hosts,
 * under the short names the project's handle (c.a_2) implements.
 */
package com.github.barteksc.pdfviewer.c;

import com.github.barteksc.pdfviewer.PDFView;

public interface b_2 {
    /** destroyLayout: takes the handle out of its PDFView. */
    void a();

    /** hideDelayed */
    void b();

    /** shown */
    boolean c();

    /** show */
    void d();

    /** hide */
    void e();

    void setPageNum(int pageNum);

    void setScroll(float position);

    void setupLayout(PDFView pdfView);
}
