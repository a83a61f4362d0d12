/*
 * Shows PDF bytes in a PDFView inside a fragment. The bytes may come before or after the view
 * exists. setPdfData stores them and renders at once only when the view is present, and
 * onCreateView renders any bytes stored earlier. The fragment passes itself into the render chain
 * under each of the three interfaces it implements, and stores in pageIndex the page it receives
 * from one of them.
 */
package com.selvarel.synergy.exactfsoffline.activities.signflow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvarel.synergy.exactfsoffline.R;
import com.github.barteksc.pdfviewer.PDFView;

public class SignSSRSFragment extends Fragment implements com.github.barteksc.pdfviewer.a.b_2,
        com.github.barteksc.pdfviewer.a.c, com.github.barteksc.pdfviewer.a.d {
    private PDFView pdfView;
    private Integer pageIndex = 0;
    private byte[] pdfData;


    //#region == Interactive =========================================================================
    private void renderPdf()
    {
        // Every render starts a fresh chain from the current pdfData and pageIndex. Each cast to
        // an interface decides which overload of a receives this.
        pdfView.a(pdfData)
                .a(pageIndex.intValue())
                .a((com.github.barteksc.pdfviewer.a.d) this)
                .b(true)
                .a(new com.github.barteksc.pdfviewer.c.a_2(getContext()))
                .a(false)
                .a((com.github.barteksc.pdfviewer.a.c) this)
                .a((com.github.barteksc.pdfviewer.a.b_2) this)
                .a();
    }

    public void resetPdf()
    {
        // Replaces the stored bytes with an empty array and renders again. pdfView must already
        // exist here because, unlike setPdfData, this path does not check it for null.
        pdfData = new byte[0];
        renderPdf();
    }

    //#endregion == Interactive ======================================================================

    //#region == PDF viewer implementation ===========================================================
    @Override
    public void a(int nbPages) {
    }

    @Override
    public void a(int page, int pageCount) {
        // Keeps the page it is given, so the next render passes that index into the chain.
        pageIndex = page;
    }

    @Override
    public void a(Throwable t) {
    }
    //#endregion == PDF viewer implementation ========================================================

    //#region == Lifecycle ===========================================================================
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sign_ssrs_fragment, container, false);

        pdfView = (PDFView)view.findViewById(R.id.pdfView);
        if (pdfView != null && pdfData != null)
        {
            renderPdf();
        }

        return view;
    }

    public void setPdfData(byte[] data)
    {
        pdfData = data;
        if (pdfView != null && pdfData != null)
        {
            renderPdf();
        }
    }



    //#endregion == Lifecycle ========================================================================
}
