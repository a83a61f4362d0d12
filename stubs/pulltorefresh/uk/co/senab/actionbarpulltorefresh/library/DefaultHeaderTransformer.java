/*
 * Stand-in for ActionBar-PullToRefresh (uk.co.senab.actionbarpulltorefresh): the header settings
 * of a PullToRefreshLayout. It keeps them; the stand-in layout draws no header.
 */
package uk.co.senab.actionbarpulltorefresh.library;

public class DefaultHeaderTransformer extends HeaderTransformer {
    private int progressBarColor;
    private int progressBarHeight;
    private CharSequence pullText;
    private CharSequence refreshingText;

    public void setProgressBarColor(int color) {
        this.progressBarColor = color;
    }

    public void setProgressBarHeight(int height) {
        this.progressBarHeight = height;
    }

    public void setPullText(CharSequence text) {
        this.pullText = text;
    }

    public void setRefreshingText(CharSequence text) {
        this.refreshingText = text;
    }
}
