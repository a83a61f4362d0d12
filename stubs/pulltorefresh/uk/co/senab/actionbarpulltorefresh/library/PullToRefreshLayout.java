/*
 * Stand-in for ActionBar-PullToRefresh (uk.co.senab.actionbarpulltorefresh), which no registry
 * here serves. A FrameLayout that keeps the refreshing state and the header settings; a downward
 * drag on a pullable view that is scrolled to its top starts a refresh and tells the listener.
 * It draws no header.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class PullToRefreshLayout extends FrameLayout {
    private final HeaderTransformer headerTransformer = new DefaultHeaderTransformer();
    private OnRefreshListener refreshListener;
    /** null: every child is pullable. */
    private View[] pullableViews;
    private boolean refreshing;
    private View pulledView;
    private float pullStartY;

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshComplete() {
        setRefreshing(false);
    }

    public HeaderTransformer getHeaderTransformer() {
        return headerTransformer;
    }

    void setup(OnRefreshListener listener, View[] pullableViews) {
        this.refreshListener = listener;
        this.pullableViews = pullableViews;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pulledView = pullableViewAt((int) event.getX(), (int) event.getY());
                pullStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A pull of a quarter of the layout's height, with the view at its top, refreshes.
                if (pulledView != null && event.getY() - pullStartY > getHeight() / 4f
                        && !pulledView.canScrollVertically(-1)) {
                    View view = pulledView;
                    pulledView = null;
                    setRefreshing(true);
                    if (refreshListener != null) {
                        refreshListener.onRefreshStarted(view);
                    }
                }
                break;
            default:
                pulledView = null;
                break;
        }
        return false;
    }

    private View pullableViewAt(int x, int y) {
        View[] views = pullableViews;
        if (views == null) {
            views = new View[getChildCount()];
            for (int i = 0; i < views.length; i++) {
                views[i] = getChildAt(i);
            }
        }
        Rect bounds = new Rect();
        for (View view : views) {
            if (view != null && view.isShown()) {
                view.getDrawingRect(bounds);
                offsetDescendantRectToMyCoords(view, bounds);
                if (bounds.contains(x, y)) {
                    return view;
                }
            }
        }
        return null;
    }
}
