/*
 * A page-number handle that attaches to one edge of a PDFView and follows its scroll position.
 * setupLayout must run before setScroll, because it is the only place pdfView is assigned.
 * setScroll shows the handle and places it from a 0–1 fraction. A drag moves the handle under the
 * finger and sends the new fraction back through pdfView.a(fraction, false). Both paths go through
 * setPosition, which keeps pageOffset in step. Lifting the finger posts hidePageScrollHandle to
 * hide the handle after 1000 ms, unless a later touch or scroll of the visible handle removes it
 * first.
 */
package com.github.barteksc.pdfviewer.c;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.e.d;
import com.github.barteksc.pdfviewer.f;

public class a_2 extends RelativeLayout implements b_2 {

    protected Context context;
    private PDFView pdfView;
    /**
     * Scroll fraction times the handle's own length. setPosition subtracts it so the handle slides
     * back by that share of its length, and dividing it by the length recovers the fraction.
     */
    private float pageOffset = 0f;
    protected TextView pageNumberView;
    private boolean isLeftOrTop;
    /**
     * Built on the thread that constructs the view, so the delayed hide runs on that thread's
     * Looper.
     */
    private Handler handler = new Handler();
    /**
     * Posted by b() and removed on touch-down or by setScroll while the handle is visible; when
     * run it hides the handle through e().
     */
    private Runnable hidePageScrollHandle = new Runnable() {
        @Override
        public void run() {
            e();
        }
    };

    /**
     * Gap between the raw touch coordinate and the handle's edge at touch-down, so a drag keeps
     * that gap instead of snapping the edge to the finger.
     */
    private float touchOffset;

    public a_2(Context context) {
        this(context, false);
    }

    public a_2(Context context, boolean isLeftOrTop) {
        super(context);
        this.context = context;
        this.isLeftOrTop = isLeftOrTop;
        pageNumberView = new TextView(context);
        setVisibility(INVISIBLE);
        setTextColor(Color.BLACK);
        setTextSize(16);
    }

    /**
     * 更新偏移
     */
    private void updateOffset() {
        // Works out fraction = (edge + old pageOffset) / PDFView length, then scales it by the
        // handle length; e.g. PDFView height 1000, handle height 100, Y 450 and old offset 50 give
        // (450 + 50) / 1000 * 100 = 50.
        float position;
        float size;
        float pdfViewSize;
        if (pdfView.j()) {
            position = getY();
            size = getHeight();
            pdfViewSize = pdfView.getHeight();
        } else {
            position = getX();
            size = getWidth();
            pdfViewSize = pdfView.getWidth();
        }
        pageOffset = ((position + pageOffset) / pdfViewSize) * size;
    }

    /**
     * 是否可以滚动
     */
    private boolean isScrollable(){
        // False when there is no PDFView yet, it has no pages, or pdfView.f() returns true;
        // onTouchEvent then hands the event to RelativeLayout.
        return !(pdfView == null || pdfView.getPageCount() <= 0) && !pdfView.f();
    }

    /**
     * 设置位置
     */
    private void setPosition(float position){
        // Non-finite input leaves both the handle and pageOffset unchanged.
        if (Float.isInfinite(position) || Float.isNaN(position)) {
            return;
        }

        float pdfViewSize;
        if (pdfView.j()) {
            pdfViewSize = pdfView.getHeight();
        } else {
            pdfViewSize = pdfView.getWidth();
        }

        // For setScroll(0.5) on a PDFView 1000 tall, with a handle 100 tall and pageOffset 50, 500
        // becomes 450 and updateOffset yields 50 again, so repeating the same fraction keeps the
        // handle still.
        position -= pageOffset;

        // Keeps the edge between 0 and the PDFView length minus d.a(context, 40).
        if (position < 0) {
            position = 0;
        } else if (position > pdfViewSize - d.a(context, 40)) {
            position = pdfViewSize - d.a(context, 40);
        }

        if (pdfView.j()) {
            setY(position);
        } else {
            setX(position);
        }

        updateOffset();
        invalidate();
    }

    @Override
    public void a() {
        pdfView.removeView(this);
    }

    @Override
    public void b() {
        handler.postDelayed(hidePageScrollHandle, 1000);
    }

    @Override
    public boolean c() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void d() {
        setVisibility(VISIBLE);
    }

    @Override
    public void e() {
        setVisibility(INVISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!isScrollable()) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                pdfView.a();
                handler.removeCallbacks(hidePageScrollHandle);
                // Measured in raw screen coordinates, matching the raw values used on move.
                if (pdfView.j()) {
                    touchOffset = event.getRawY() - getY();
                } else {
                    touchOffset = event.getRawX() - getX();
                }
                // falls through: the handle is positioned on touch down as well
            case MotionEvent.ACTION_MOVE:
                if (pdfView.j()) {
                    setPosition(event.getRawY() - touchOffset + pageOffset);
                    // Reports the fraction recovered from the updated pageOffset, not the raw
                    // finger position.
                    pdfView.a(pageOffset / getHeight(), false);
                } else {
                    setPosition(event.getRawX() - touchOffset + pageOffset);
                    pdfView.a(pageOffset / getWidth(), false);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Any lift or cancel starts the 1000 ms hide countdown.
                b();
                break;
            default:
                return super.onTouchEvent(event);
        }

        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public void setPageNum(int pageNum) {
        String text = String.valueOf(pageNum);
        // Calls setText only when the shown text differs.
        if (!pageNumberView.getText().equals(text)) {
            pageNumberView.setText(text);
        }
    }

    @Override
    public void setScroll(float position) {
        // Showing a hidden handle, or cancelling a pending hide on a visible one, keeps it on
        // screen while scrolling continues.
        if (!c()) {
            d();
        } else {
            handler.removeCallbacks(hidePageScrollHandle);
        }
        float pdfViewSize = pdfView.j() ? pdfView.getHeight() : pdfView.getWidth();
        setPosition(pdfViewSize * position);
    }

    public void setTextColor(int textColor) {
        pageNumberView.setTextColor(textColor);
    }

    public void setTextSize(int textSize) {
        pageNumberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    @Override
    public void setupLayout(PDFView pdfView) {
        int align;
        Drawable background;
        LayoutParams lp;
        int width;
        int height;
        if (pdfView.j()) {
            height = 40;
            width = 65;
            if (isLeftOrTop) {
                align = ALIGN_PARENT_LEFT;
                background = ContextCompat.getDrawable(context, f.a_2.default_scroll_handle_left);
            } else {
                align = ALIGN_PARENT_RIGHT;
                background = ContextCompat.getDrawable(context, f.a_2.default_scroll_handle_right);
            }
        } else {
            width = 40;
            height = 65;
            if (isLeftOrTop) {
                align = ALIGN_PARENT_TOP;
                background = ContextCompat.getDrawable(context, f.a_2.default_scroll_handle_top);
            } else {
                align = ALIGN_PARENT_BOTTOM;
                background = ContextCompat.getDrawable(context, f.a_2.default_scroll_handle_bottom);
            }
        }

        // setBackground exists only from API 16, so older releases use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16) {
            setBackgroundDrawable(background);
        } else {
            setBackground(background);
        }

        lp = new LayoutParams(d.a(context, width), d.a(context, height));
        lp.setMargins(0, 0, 0, 0);

        LayoutParams ptv = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which centres the page number inside the handle.
        ptv.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        addView(pageNumberView, ptv);

        lp.addRule(align);
        pdfView.addView(this, lp);

        // Stored only after the handle is added; setScroll and setPosition dereference this field.
        this.pdfView = pdfView;
    }
}
