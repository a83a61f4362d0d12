/*
 * Renders a twitter4j Status as a tweet cell with text, author name, profile picture and a retweet
 * marker. setData chooses which status to show: for a retweet it binds the original tweet and then
 * shows the marker, otherwise it binds the status itself and hides the marker. bindStatus sets the
 * text and name, resets the picture to a default image and asks a new ImageLoader to display the
 * author's mini profile image in its place.
 */
package com.selvarel.synergy.core.controls;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.dataaccess.utility.ImageLoader;

import twitter4j.Status;

public class TwitterTweetCell {

    private TextView mainText;
    private ImageView userPicture;
    private TextView username;
    private ImageView retweetIcon;

    private final Activity activity;

    private View view;

    public TwitterTweetCell(Activity activity) {
        this.activity = activity;

        LayoutInflater inflater = activity.getLayoutInflater();
        view = inflater.inflate(R.layout.cell_twitter_tweet, null);

        mainText = (TextView) view.findViewById(R.id.txtMain);
        username = (TextView) view.findViewById(R.id.username);
        userPicture = (ImageView) view.findViewById(R.id.userPicture);
        retweetIcon = (ImageView) view.findViewById(R.id.icon_retweet);
    }

    private void bindStatus(Status status) {
        mainText.setText(status.getText());

        username.setText(status.getUser().getName());

        // Hidden here on every bind; setData sets the final visibility after this returns.
        retweetIcon.setVisibility(View.GONE);

        // Placeholder so a reused cell does not keep the previous author's picture while the new
        // one loads.
        userPicture.setImageResource(R.drawable.person_default_card);

        ImageLoader loader = new ImageLoader(activity);
        loader.displayUrlImage(status.getUser().getMiniProfileImageURL(), userPicture);
    }

    public ImageView getImageView() {
        return userPicture;
    }

    public View getView() {
        return view;
    }

    public void setData(Status status) {
        if (status.isRetweet()) {
            // Shows the retweeted tweet's text and author instead of the retweeter's.
            bindStatus(status.getRetweetedStatus());
            retweetIcon.setVisibility(View.VISIBLE);
        } else {
            bindStatus(status);
            retweetIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the current picture with a drawable loaded from a resource.
     */
    public void setUserImage(int resId) {
        Drawable bitmap = view.getResources().getDrawable(resId);
        userPicture.setImageDrawable(bitmap);
    }
}
