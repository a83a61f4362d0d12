/*
 * Stand-in for ActionBar-PullToRefresh (uk.co.senab.actionbarpulltorefresh): the setup chain that
 * tells a PullToRefreshLayout which views can be pulled and whom to call, optionally wrapping an
 * existing ViewGroup's children in the layout first.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ActionBarPullToRefresh {

    public static SetupWizard from(Activity activity) {
        return new SetupWizard();
    }

    public static class SetupWizard {
        private View[] pullableViews;
        private OnRefreshListener listener;
        private ViewGroup insertInto;

        public SetupWizard allChildrenArePullable() {
            pullableViews = null;
            return this;
        }

        public SetupWizard theseChildrenArePullable(View... views) {
            pullableViews = views;
            return this;
        }

        public SetupWizard listener(OnRefreshListener listener) {
            this.listener = listener;
            return this;
        }

        /** setup() moves this group's children into the layout and puts the layout in the group. */
        public SetupWizard insertLayoutInto(ViewGroup viewGroup) {
            insertInto = viewGroup;
            return this;
        }

        public void setup(PullToRefreshLayout layout) {
            if (insertInto != null) {
                while (insertInto.getChildCount() > 0) {
                    View child = insertInto.getChildAt(0);
                    insertInto.removeViewAt(0);
                    layout.addView(child);
                }
                insertInto.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            layout.setup(listener, pullableViews);
        }
    }
}
