/*
 * Keeps one account's access token, token secret, username, screen name and profile image URL in a
 * private preferences file, opened lazily and cached. saveCredentials writes all five values in
 * one edit, and clearCredentials reuses it with nulls. The getters return null for anything unset,
 * so isLoggedIn turns false after clearing.
 */
package com.selvarel.synergy.core.model.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvarel.synergy.core.helpers.Utilities;

public class TwitterSettings
{
    private Context context;
    private SharedPreferences sharedPreferences;

    public TwitterSettings(Context context)
    {
        this.context = context;
    }


    private SharedPreferences getPreferences()
    {
        if (sharedPreferences == null)
        {
            sharedPreferences = context.getSharedPreferences(
                    "com.selvarel.synergy.twitter_settings", Context.MODE_PRIVATE);
        }

        return sharedPreferences;
    }

    public void clearCredentials()
    {
        // putString with a null value removes the key, so afterwards every getter falls back to
        // its null default.
        saveCredentials(null, null, null, null, null);
    }

    public void saveCredentials(String accessToken, String accessTokenSecret, String username, String screenName, String imageUrl)
    {
        SharedPreferences.Editor prefsEditor = getPreferences().edit();
        prefsEditor.putString("oauth_token", accessToken);
        prefsEditor.putString("oauth_token_secret", accessTokenSecret);
        prefsEditor.putString("username", username);
        prefsEditor.putString("screen_name", screenName);
        prefsEditor.putString("image_url", imageUrl);
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // getter called right after sees the new values.
        prefsEditor.apply();
    }

    public String getAccessToken()
    {
        return getPreferences().getString("oauth_token", null);
    }

    public String getAccessTokenSecret()
    {
        return getPreferences().getString("oauth_token_secret", null);
    }

    public String getScreenName()
    {
        return getPreferences().getString("screen_name", null);
    }

    public String getUserImageUrl()
    {
        return getPreferences().getString("image_url", null);
    }

    public String getUsername()
    {
        return getPreferences().getString("username", null);
    }

    public boolean isLoggedIn()
    {
        // Only the access token decides this; a stored token with a missing secret still counts as
        // logged in.
        return !Utilities.isNullOrEmpty(getAccessToken());
    }
}
