/*
 * Builds the sectioned list shown on a contact card. Five section lists hold contact
 * communications, the account row, links, social references and tweets. Each public setter
 * rebuilds one section, and refreshItems joins them in a fixed order into visibleItems, which is
 * the only list the adapter reads. Every ListItem has a type code: 0 is a header, 1 to 4 are
 * communication or account rows, 5 is the add-Twitter action and 6 is a tweet. getView picks or
 * reuses a cell class for that code and keeps it in the row's tag, then bindItem fills the cell.
 * The setters may run in any order, but the rows always appear in the order refreshItems uses.
 */
package com.selvarel.synergy.core.activities.contact;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.controls.ActionCell;
import com.selvarel.synergy.core.controls.DoubleLineImageCell;
import com.selvarel.synergy.core.controls.SectionHeaderCell;
import com.selvarel.synergy.core.controls.SingleLineImageCell;
import com.selvarel.synergy.core.controls.TwitterTweetCell;
import com.selvarel.synergy.core.dataaccess.utility.ImageLoader;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.Communication;
import com.selvarel.synergy.core.model.contact.Contact;
import com.selvarel.synergy.core.model.settings.TwitterSettings;

import java.util.ArrayList;

import twitter4j.ResponseList;
import twitter4j.Status;

public class ContactCardListAdapter extends BaseAdapter {

    /**
     * A ListItem sets only the fields its type needs: headers use text, type 2 uses contact, types
     * 1, 3 and 4 use communication, type 6 uses tweet, and type 5 uses none.
     */
    static class ListItem {
        int type;
        String text;
        Contact contact;
        Status tweet;
        Communication communication;
    }

    /**
     * The constructor casts the Context to an Activity, so building the adapter from any other
     * kind of Context throws ClassCastException.
     */
    private Activity activity;
    /**
     * This list is cleared and refilled on every refreshItems call, and getCount, getItem and
     * getView read only from it.
     */
    private ArrayList<ListItem> visibleItems = new ArrayList<>();
    /**
     * Decides whether setExternalReferencesData adds the type 5 "Add Twitter profile" row.
     */
    private final TwitterSettings twitterSettings;

    /**
     * The setters assign new lists to these fields instead of refilling them. This works only
     * because refreshItems copies their current contents afterwards.
     */
    private ArrayList<ListItem> contactItems = new ArrayList<>();
    private ArrayList<ListItem> mainItems = new ArrayList<>();
    private ArrayList<ListItem> linkItems = new ArrayList<>();
    private ArrayList<ListItem> externalReferenceItems = new ArrayList<>();
    private ArrayList<ListItem> tweetItems = new ArrayList<>();

    public ContactCardListAdapter(Context context) {
        this.activity = (Activity) context;
        this.twitterSettings = new TwitterSettings(context);
    }

    /**
     * Always yields exactly two rows: a header, then one type 2 row that holds the contact and is
     * bound as its account name, icon and picture.
     */
    private ArrayList<ListItem> buildMainItems(Contact contact) {
        ArrayList<ListItem> items = new ArrayList<>();

        ListItem first = new ListItem();
        first.text = Translator.getInstance().translate("8", "Account");
        first.type = 0;
        items.add(first);

        ListItem second = new ListItem();
        second.type = 2;
        second.contact = contact;
        items.add(second);

        return items;
    }

    /**
     * Yields a header followed by one row per communication, all with the same type. For example,
     * three links with type 4 give four items. An empty list gives only the header. A type outside
     * 1 to 4 leaves the header text null.
     */
    private ArrayList<ListItem> buildCommunicationItems(ArrayList<Communication> communications, int listItemType) {
        ArrayList<ListItem> items = new ArrayList<>();

        ListItem first = new ListItem();
        switch (listItemType) {
            case 1:
                first.text = Translator.getInstance().translate("8403", "Contact");
                break;
            case 2:
                first.text = Translator.getInstance().translate("8", "Account");
                break;
            case 3:
                first.text = Translator.getInstance().translate("41543", "Social");
                break;
            case 4:
                first.text = Translator.getInstance().translate("8731", "Links");
                break;
        }
        first.type = 0;
        items.add(first);

        for (Communication communication : communications) {
            ListItem next = new ListItem();
            next.communication = communication;
            next.type = listItemType;
            items.add(next);
        }

        return items;
    }

    /**
     * The fixed order is contact, account, links, social references, tweets. Sections that were
     * never set are empty lists and add nothing.
     */
    private void refreshItems() {
        visibleItems.clear();
        visibleItems.addAll(contactItems);
        visibleItems.addAll(mainItems);
        visibleItems.addAll(linkItems);
        visibleItems.addAll(externalReferenceItems);
        visibleItems.addAll(tweetItems);
        // Tells the attached list view to query getCount and getView again, so the rebuilt rows
        // appear.
        notifyDataSetChanged();
    }

    /**
     * The cell must be the class getView chose for item.type. The casts below are unchecked, so a
     * mismatch throws ClassCastException.
     */
    private void bindItem(Object cell, ListItem item) {
        // SingleLineImageCell instances are shared by types 1, 2 and 3 through recycling. The
        // border is cleared first and only type 2 turns it back on, so a cell reused from an
        // account row loses its border.
        if (cell instanceof SingleLineImageCell)
            ((SingleLineImageCell)cell).hideImageBorder();

        switch (item.type) {
            case 0:
                ((SectionHeaderCell)cell).setData(item.text);
                break;
            case 1:
                ((SingleLineImageCell)cell).setTextAndImage(item.communication.getText(), item.communication.getIcon() , true);
                break;
            case 2:
                ((SingleLineImageCell)cell).setTextAndImage(item.contact.getAccountName(), Utilities.getAccountTypeIcon(item.contact.getAccountType()
                ), true);
                // Each bind creates a new ImageLoader to put the account's picture, looked up by
                // account ID, into this cell's image view.
                new ImageLoader(activity).displayTwitterImage(item.contact.getAccountId(), null, ((SingleLineImageCell)cell).getImageView());
                ((SingleLineImageCell)cell).showImageBorder();
                break;
            case 3:
                ((SingleLineImageCell)cell).setTextAndImage(item.communication.getText(), item.communication.getIcon() , true);
                break;
            case 4:
                ((DoubleLineImageCell)cell).setText(item.communication.getText(), item.communication.getSubText());
                ((DoubleLineImageCell)cell).setMainImage(item.communication.getIcon());
                break;
            case 5:
                ((ActionCell)cell).setText(Translator.getInstance().translate("41544", "Add Twitter profile"));
                ((ActionCell)cell).setImageResource(R.drawable.cell_icon_add);
                break;
            case 6:
                ((TwitterTweetCell)cell).setData(item.tweet);
                break;
        }
    }

    /**
     * Replaces the tweet section with a header such as "Tweets (abc)" for userName "abc", then one
     * type 6 row per status. With no tweets the section is emptied and the list refreshed.
     */
    public void setTweetsData(ResponseList<Status> newTweets, String userName) {
        tweetItems.clear();

        if (!newTweets.isEmpty()) {
            ListItem firstTweetItem = new ListItem();
            firstTweetItem.text = String.format("Tweets (%s)", userName);
            firstTweetItem.type = 0;
            tweetItems.add(firstTweetItem);

            for (Status tweet : newTweets) {
                ListItem item = new ListItem();
                item.tweet = tweet;
                item.type = 6;
                tweetItems.add(item);
            }
        }

        refreshItems();
    }

    @Override
    public int getCount() {
        return visibleItems.size();
    }

    @Override
    public Object getItem(int i) {
        return visibleItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The ID is the position, so it changes whenever refreshItems shifts the rows.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        // When visibleItems is empty, the recycled view is returned unchanged, and it may be null.
        if (visibleItems != null && visibleItems.size() != 0) {
            // This placeholder is replaced in every branch for types 0 to 6. Any other type would
            // reach bindItem with no matching case.
            Object cell = new Object();
            ListItem item = visibleItems.get(position);

            // With no recycled row, a cell of the class for this type is created, and its view is
            // tagged with the cell so a later reuse can recover it.
            if (rowView == null) {
                switch (item.type) {
                    case 0:
                        cell = new SectionHeaderCell(activity);
                        rowView = ((SectionHeaderCell)cell).getView();
                        rowView.setTag(cell);
                        break;
                    case 1:
                    case 2:
                    case 3:
                        cell = new SingleLineImageCell(activity, this);
                        rowView = ((SingleLineImageCell)cell).getView();
                        rowView.setTag(cell);
                        break;
                    case 4:
                        cell = new DoubleLineImageCell(activity, true);
                        rowView = ((DoubleLineImageCell)cell).getView();
                        rowView.setTag(cell);
                        break;
                    case 5:
                        cell = new ActionCell(activity, null);
                        rowView = ((ActionCell)cell).getView();
                        rowView.setTag(cell);
                        break;
                    case 6:
                        cell = new TwitterTweetCell(activity);
                        rowView = ((TwitterTweetCell)cell).getView();
                        rowView.setTag(cell);
                        break;
                }
            } else {
                // BaseAdapter reports a single view type by default, so the list may hand back a
                // row built for any type. The tagged cell is reused only if it is the right class.
                // Otherwise a new cell and view replace it; for example, a recycled header row
                // asked to show a tweet gets a new TwitterTweetCell.
                cell = rowView.getTag();

                switch (item.type) {
                    case 0:
                        if (!(cell instanceof SectionHeaderCell)) {
                            cell = new SectionHeaderCell(activity);
                            rowView = ((SectionHeaderCell)cell).getView();
                            rowView.setTag(cell);
                        }
                        break;
                    case 1:
                    case 2:
                    case 3:
                        if (!(cell instanceof SingleLineImageCell)) {
                            cell = new SingleLineImageCell(activity, this);
                            rowView = ((SingleLineImageCell)cell).getView();
                            rowView.setTag(cell);
                        }
                        break;
                    case 4:
                        if (!(cell instanceof DoubleLineImageCell)) {
                            cell = new DoubleLineImageCell(activity, true);
                            rowView = ((DoubleLineImageCell)cell).getView();
                            rowView.setTag(cell);
                        }
                        break;
                    case 5:
                        if (!(cell instanceof ActionCell)) {
                            cell = new ActionCell(activity, null);
                            rowView = ((ActionCell)cell).getView();
                            rowView.setTag(cell);
                        }
                        break;
                    case 6:
                        if (!(cell instanceof TwitterTweetCell)) {
                            cell = new TwitterTweetCell(activity);
                            rowView = ((TwitterTweetCell)cell).getView();
                            rowView.setTag(cell);
                        }
                        break;
                }
            }

            bindItem(cell, item);
        }

        return rowView;
    }

    /**
     * An empty list is ignored: the previous contact rows stay and no refresh happens.
     */
    public void setContactData(ArrayList<Communication> contactCommunicationItems) {
        if (!contactCommunicationItems.isEmpty()) {
            contactItems.clear();
            contactItems = buildCommunicationItems(contactCommunicationItems, 1);
            refreshItems();
        }
    }

    /**
     * Always clears the social section, then rebuilds it only from a non-empty list. When logged
     * in to Twitter, a header is ensured (built from the empty list if need be) and the type 5
     * action row is added. So with no references and no login the section vanishes, and with login
     * it becomes header plus action.
     */
    public void setExternalReferencesData(ArrayList<Communication> extRefItems) {
        externalReferenceItems.clear();

        if (!extRefItems.isEmpty()) {
            externalReferenceItems = buildCommunicationItems(extRefItems, 3);
        }

        if (twitterSettings.isLoggedIn()) {
            if (extRefItems.isEmpty()) {
                externalReferenceItems = buildCommunicationItems(extRefItems, 3);
            }

            ListItem first = new ListItem();
            first.type = 5;
            externalReferenceItems.add(first);
        }

        refreshItems();
    }

    /**
     * The parameter shadows the field, so the field is reached through this. An empty list leaves
     * the previous link rows without a refresh.
     */
    public void setLinksData(ArrayList<Communication> linkItems) {
        if (!linkItems.isEmpty()) {
            this.linkItems.clear();
            this.linkItems = buildCommunicationItems(linkItems, 4);
            refreshItems();
        }
    }

    /**
     * A null contact is ignored and the current account rows stay.
     */
    public void setMainData(Contact contact) {
        if (contact != null) {
            mainItems.clear();
            mainItems = buildMainItems(contact);
            refreshItems();
        }
    }
}
