/*
 * ArrayAdapter that shows twitter4j Users as TwitterUserCell rows and recycles row views through
 * the view tag. Each bind sets a default picture, loads the profile image from its URL, and
 * attaches two listeners that hold that row's user. Tapping the cell opens the user's profile URL
 * with ACTION_VIEW. Tapping the action control passes the user to the listener registered through
 * setTwitterSearchListener.
 */
package com.selvarel.synergy.core.activities.twitter;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.controls.TwitterUserCell;
import com.selvarel.synergy.core.dataaccess.utility.ImageLoader;

import twitter4j.User;

public class TwitterSearchListAdapter extends ArrayAdapter<User> {

    public interface OnTwitterSearchListener {
        void onUserSelected(User user);
    }

    private FragmentActivity context;
    private OnTwitterSearchListener searchListener;

    public TwitterSearchListAdapter(FragmentActivity context, int resourceId) {
        super(context, resourceId);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = null;
        TwitterUserCell cell = null;

        // New rows create a cell and store it in the view's tag. Recycled rows read the cell back
        // from the tag, so each view always keeps the same cell.
        if (convertView == null) {
            cell = new TwitterUserCell(context, null);
            rowView = cell.getView();

            rowView.setTag(cell);
        } else {
            rowView = convertView;
            cell = (TwitterUserCell) rowView.getTag();
        }

        User user = getItem(position);
        bindCell(cell, user);

        return rowView;
    }

    public void setTwitterSearchListener(OnTwitterSearchListener searchListener) {
        this.searchListener = searchListener;
    }

    private void bindCell(TwitterUserCell cell, User user) {
        cell.setMainText(user.getName());
        // For example, screen name "abc" is shown as "@abc".
        cell.setSubText(String.format("@%s", user.getScreenName()));
        // The default picture is set before the remote load starts, so a recycled row does not
        // keep showing the previous user's photo.
        cell.setImageResource(R.drawable.person_default_card);

        // Load image from url
        ImageLoader imageLoader = new ImageLoader(context);
        imageLoader.displayUrlImage(user.getBiggerProfileImageURLHttps(), cell.getMainImage());

        // Both listeners are created again on each bind, so a recycled row acts on its current
        // user and not on the one it showed before.
        cell.setCellOnClickListener(new CellListener(user));
        cell.setActionOnClickListener(new ActionListener(user));
    }

    private class CellListener implements View.OnClickListener {
        private User user;

        public CellListener(User user) {
            this.user = user;
        }

        @Override
        public void onClick(View v) {
            String twitterUrl = String.format("https://www.twitter.com/%s", user.getScreenName());

            Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(twitterUrl));

            // resolveActivity returns null when no installed app can handle the URL. In that case
            // the tap does nothing instead of starting an activity nobody can handle.
            if (twitterIntent.resolveActivity(getContext().getPackageManager()) != null) {
                context.startActivity(twitterIntent);
            }
        }
    }

    private class ActionListener implements View.OnClickListener {
        private User user;

        public ActionListener(User user) {
            this.user = user;
        }

        @Override
        public void onClick(View v) {
            // When no listener has been set, tapping the action control is ignored.
            if (searchListener != null) {
                searchListener.onUserSelected(user);
            }
        }
    }
}
