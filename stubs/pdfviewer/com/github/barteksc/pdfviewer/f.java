/*
 * Stand-in for android-pdf-viewer (com.github.barteksc): the library's resource ids, under the
 * short names the project's code uses. The library's own handle drawables are not here, so the
 * ids point at a framework drawable.
 */
package com.github.barteksc.pdfviewer;

public final class f {
    /** drawable */
    public static final class a_2 {
        public static final int default_scroll_handle_left = android.R.drawable.btn_default_small;
        public static final int default_scroll_handle_right = android.R.drawable.btn_default_small;
        public static final int default_scroll_handle_top = android.R.drawable.btn_default_small;
        public static final int default_scroll_handle_bottom = android.R.drawable.btn_default_small;
    }
}
