/*
 * Stand-in for android-pdf-viewer (com.github.barteksc), which no registry here serves.
 * PDFView is a plain RelativeLayout that renders nothing: it keeps the bytes it is given, counts
 * their pages, hosts the scroll handle and reports load, error and page changes to the listeners.
 * Members carry the short names the project's code calls them by.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.c.b_2;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends RelativeLayout {

    /** A page object of the document; "/Type /Pages" is the page tree, not a page. */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?!s)");

    private byte[] documentBytes;
    private int pageCount;
    private int currentPage;
    private com.github.barteksc.pdfviewer.a.d onPageChangeListener;
    private b_2 scrollHandle;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** fromBytes: starts configuring a load of these bytes. */
    public Configurator a(byte[] bytes) {
        return new Configurator(bytes);
    }

    /** isSwipeVertical: pages are stacked top to bottom; there is no horizontal mode. */
    public boolean j() {
        return true;
    }

    /** documentFitsView: nothing is drawn, so only a document of one page counts as fitting. */
    public boolean f() {
        return pageCount <= 1;
    }

    public int getPageCount() {
        return pageCount;
    }

    public byte[] getDocumentBytes() {
        return documentBytes;
    }

    /** stopFling: nothing scrolls here, so there is no fling to stop. */
    public void a() {
    }

    /** setPositionOffset: moves to the page at this fraction (0 to 1) of the document. */
    public void a(float progress, boolean moveHandle) {
        if (pageCount == 0) {
            return;
        }
        progress = Math.max(0f, Math.min(1f, progress));
        if (moveHandle && scrollHandle != null) {
            scrollHandle.setScroll(progress);
        }
        showPage(Math.min(pageCount - 1, (int) (progress * pageCount)));
    }

    private void showPage(int page) {
        if (page == currentPage) {
            return;
        }
        currentPage = page;
        if (scrollHandle != null) {
            scrollHandle.setPageNum(page + 1);
        }
        if (onPageChangeListener != null) {
            onPageChangeListener.a(page, pageCount);
        }
    }

    private void load(Configurator config) {
        // A new load replaces the previous document and removes its handle.
        if (scrollHandle != null) {
            scrollHandle.a();
        }
        scrollHandle = null;
        documentBytes = config.bytes;
        pageCount = 0;
        currentPage = -1;
        onPageChangeListener = config.onPageChange;
        if (documentBytes == null || documentBytes.length == 0) {
            if (config.onError != null) {
                config.onError.a(new IOException("No PDF data"));
            }
            return;
        }
        Matcher pages = PAGE.matcher(new String(documentBytes, StandardCharsets.ISO_8859_1));
        while (pages.find()) {
            pageCount++;
        }
        pageCount = Math.max(1, pageCount);
        scrollHandle = config.scrollHandle;
        if (scrollHandle != null) {
            scrollHandle.setupLayout(this);
        }
        if (config.onLoad != null) {
            config.onLoad.a(pageCount);
        }
        showPage(Math.max(0, Math.min(pageCount - 1, config.defaultPage)));
    }

    /** The settings of one load, set in a chain and applied by a() (load). */
    public class Configurator {
        private final byte[] bytes;
        private int defaultPage;
        private com.github.barteksc.pdfviewer.a.d onPageChange;
        private com.github.barteksc.pdfviewer.a.c onLoad;
        private com.github.barteksc.pdfviewer.a.b_2 onError;
        private b_2 scrollHandle;

        private Configurator(byte[] bytes) {
            this.bytes = bytes;
        }

        /** defaultPage: the page shown first, from 0. */
        public Configurator a(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        /** enableSwipe: nothing to do; this view does not scroll. */
        public Configurator a(boolean swipeEnabled) {
            return this;
        }

        /** enableAnnotationRendering: nothing to do; this view draws nothing. */
        public Configurator b(boolean annotationRendering) {
            return this;
        }

        /** onPageChange */
        public Configurator a(com.github.barteksc.pdfviewer.a.d listener) {
            this.onPageChange = listener;
            return this;
        }

        /** onLoad */
        public Configurator a(com.github.barteksc.pdfviewer.a.c listener) {
            this.onLoad = listener;
            return this;
        }

        /** onError */
        public Configurator a(com.github.barteksc.pdfviewer.a.b_2 listener) {
            this.onError = listener;
            return this;
        }

        /** scrollHandle */
        public Configurator a(b_2 scrollHandle) {
            this.scrollHandle = scrollHandle;
            return this;
        }

        /** load: replaces what the view holds with these bytes and reports the result. */
        public void a() {
            load(this);
        }
    }
}
