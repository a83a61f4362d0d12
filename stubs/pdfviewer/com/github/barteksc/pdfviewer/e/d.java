/*
 * Stand-in for android-pdf-viewer (com.github.barteksc): its small utility class, under the short
 * names the project's code calls.
 */
package com.github.barteksc.pdfviewer.e;

import android.content.Context;
import android.util.TypedValue;

public class d {
    /** getDP: dp to pixels on this context's display. */
    public static int a(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
