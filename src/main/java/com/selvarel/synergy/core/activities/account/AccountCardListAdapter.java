/*
 * Builds a sectioned list for an account card from separate sections: contacts, map, links,
 * external references and tweets. Each setter replaces one section list, through createSection or
 * its own item building, and then calls rebuildItems. rebuildItems joins the sections in a fixed
 * order into items and notifies the list. getView reads items, makes or reuses a cell that matches
 * each item's viewType, and binds the item's title, Communication or Status to it. simpleMode only
 * changes how map items are drawn, so it should be set before the list renders.
 */
package com.selvarel.synergy.core.activities.account;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.controls.ActionCell;
import com.selvarel.synergy.core.controls.DoubleLineImageCell;
import com.selvarel.synergy.core.controls.EmptyMarginCell;
import com.selvarel.synergy.core.controls.MapCell;
import com.selvarel.synergy.core.controls.SectionHeaderCell;
import com.selvarel.synergy.core.controls.SingleLineImageCell;
import com.selvarel.synergy.core.controls.TwitterTweetCell;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.model.Communication;
import com.selvarel.synergy.core.model.settings.TwitterSettings;

import java.util.ArrayList;

import twitter4j.ResponseList;
import twitter4j.Status;

public class AccountCardListAdapter extends BaseAdapter
{
	/**
	 * One row of the list, where viewType picks the cell class in getView. Only the field that the
	 * type binds is filled: title for headers (0), communication for types 1 to 4, tweet for type
	 * 7, and nothing for types 5 and 6.
	 */
	static class ListItem
	{
		int viewType;
		String title;
		Communication communication;
		Status tweet;
	}

	private Activity			activity;
	private boolean				simpleMode;
	/**
	 * Flat list read by getCount, getItem and getView; only rebuildItems refills it.
	 */
	private ArrayList<ListItem>	items			= new ArrayList<ListItem>();
	private ArrayList<ListItem>	contacts		= new ArrayList<ListItem>();
	private ArrayList<ListItem>	links			= new ArrayList<ListItem>();
	private ArrayList<ListItem>	externalReferences = new ArrayList<ListItem>();
	private ArrayList<ListItem>	mapItems		= new ArrayList<ListItem>();
	private ArrayList<ListItem>	tweets			= new ArrayList<ListItem>();
	
	private TwitterSettings settings;

	public AccountCardListAdapter(Context context)
	{
		super();
		this.activity = (Activity) context;
		settings = new TwitterSettings(context);
	}

	/**
	 * Returns a header item followed by one item per Communication, each carrying comType as its
	 * viewType. Types 1 to 3 get a translated title header (viewType 0), while type 4 gets an
	 * empty margin (viewType 5) instead of a title. Any other comType leaves the header as
	 * viewType 0 with a null title. With two entries and comType 2 the result is a "Links" header
	 * plus two type-2 rows, three items in all.
	 */
	private ArrayList<ListItem> createSection(ArrayList<Communication> data, int comType)
	{
		ArrayList<ListItem> result = new ArrayList<ListItem>();
		ListItem sh = new ListItem();
		
		switch (comType)
		{
		case 1:
			sh.title = Translator.getInstance().translate("8403", "Contact");
			sh.viewType = 0;
			break;
		case 2:
			sh.title = Translator.getInstance().translate("8731", "Links");
			sh.viewType = 0;
			break;
		case 3:
			sh.title = Translator.getInstance().translate("41543", "Social");
			sh.viewType = 0;
			break;
		case 4:
			sh.viewType = 5;
			break;
		default:
			break;
		}
		
		result.add(sh);
		
		for (Communication com : data)
		{
			ListItem i = new ListItem();
			
			i.communication = com;
			i.viewType = comType;
			result.add(i);
		}
		
		return result;
	}

	/**
	 * The order of the addAll calls fixes the on-screen order: contacts, map, links, external
	 * references, tweets. Empty sections add nothing.
	 */
	private void rebuildItems()
	{
		items.clear();
		
		items.addAll(contacts);
		items.addAll(mapItems);
		items.addAll(links);
		items.addAll(externalReferences);
		items.addAll(tweets);
		
		notifyDataSetChanged();
	}
	
	/**
	 * Always clears the tweet section, so an empty response removes tweets shown earlier. A
	 * non-empty one gets a header such as "Tweets (news)" for title "news", then one type-7 row
	 * per Status.
	 */
	public void setTweets(ResponseList<Status> data, String title)
	{
		tweets.clear();
		
		if (!data.isEmpty())
		{
			ListItem sh = new ListItem();

			sh.title = String.format("Tweets (%s)", title);
			sh.viewType = 0;
			tweets.add(sh);
			
			for (Status tweet : data)
			{
				ListItem i = new ListItem();

				i.tweet = tweet;
				i.viewType = 7;
				tweets.add(i);
			}
		}
		
		rebuildItems();
	}
	
	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids shift whenever sections are rebuilt.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Object cell = new Object();
		View view = convertView;
		
		if (items != null && items.size() != 0)
		{
			ListItem item = items.get(position);

			// A new row builds the cell for its viewType and stores it in the view tag, so a later
			// recycle can find it.
			if (convertView == null)
			{
				switch (item.viewType)
				{
				case 0:
					cell = new SectionHeaderCell(activity);
					view = ((SectionHeaderCell) cell).getView();
					view.setTag(cell);
					break;
				case 1:
					cell = new SingleLineImageCell(activity, this);
					view = ((SingleLineImageCell) cell).getView();
					view.setTag(cell);
					break;
				case 6:
					cell = new ActionCell(activity, null);
					view = ((ActionCell) cell).getView();
					view.setTag(cell);
					break;
				case 2:
					cell = new DoubleLineImageCell(activity, true);
					view = ((DoubleLineImageCell) cell).getView();
					view.setTag(cell);
					break;
				case 3:
					cell = new SingleLineImageCell(activity, this);
					view = ((SingleLineImageCell) cell).getView();
					view.setTag(cell);
					break;
				case 4:
				{
					if (simpleMode)
					{
						// use cell for address
						cell = new SingleLineImageCell(activity, this);
						view = ((SingleLineImageCell) cell).getView();
					}
					else
					{
						// or show full map
						cell = new MapCell(activity);
						view = ((MapCell) cell).getView();
					}
					view.setTag(cell);
					break;
				}
				case 5:
				{
					cell = new EmptyMarginCell(activity);
					view = ((EmptyMarginCell) cell).getView();
					view.setTag(cell);
					break;
				}
				case 7:
				{
					cell = new TwitterTweetCell(activity);
					view = ((TwitterTweetCell) cell).getView();
					view.setTag(cell);
					break;
				}
					default:
						break;
				}
			}
			else
			{
				// Make sure we have a proper cell object
				cell = view.getTag();

				// One adapter serves every row type, so a recycled view may come from a row of
				// another type. Each case therefore replaces the cell when the tag holds the wrong
				// class. Case 4 checks against the cell that the current simpleMode calls for.
				switch (item.viewType)
				{
				case 0:
					if (!(cell instanceof SectionHeaderCell))
					{
						cell = new SectionHeaderCell(activity);
						view = ((SectionHeaderCell) cell).getView();
						view.setTag(cell);
					}
					break;
				case 1:
					if (!(cell instanceof SingleLineImageCell))
					{
						cell = new SingleLineImageCell(activity, this);
						view = ((SingleLineImageCell) cell).getView();
						view.setTag(cell);
					}
					break;
				case 6:
					if (!(cell instanceof ActionCell))
					{
						cell = new ActionCell(activity, null);
						view = ((ActionCell) cell).getView();
						view.setTag(cell);
					}
					break;
				case 2:
					if (!(cell instanceof DoubleLineImageCell))
					{
						cell = new DoubleLineImageCell(activity, true);
						view = ((DoubleLineImageCell) cell).getView();
						view.setTag(cell);
					}
					break;
				case 3:
					if (!(cell instanceof SingleLineImageCell))
					{
						// External references
						cell = new SingleLineImageCell(activity, this);
						view = ((SingleLineImageCell) cell).getView();
						view.setTag(cell);
					}
					break;
				case 4:
					if (simpleMode)
					{
						if (!(cell instanceof SingleLineImageCell))
						{
							cell = new SingleLineImageCell(activity, this);
							view = ((SingleLineImageCell) cell).getView();
							view.setTag(cell);
						}
					}
					else
					{
						if (!(cell instanceof MapCell))
						{
							cell = new MapCell(activity);
							view = ((MapCell) cell).getView();
							view.setTag(cell);
						}
					}
					break;
				case 5:
					if (!(cell instanceof EmptyMarginCell))
					{
						cell = new EmptyMarginCell(activity);
						view = ((EmptyMarginCell) cell).getView();
						view.setTag(cell);
					}
					break;
				case 7:
					if (!(cell instanceof TwitterTweetCell))
					{
						cell = new TwitterTweetCell(activity);
						view = ((TwitterTweetCell) cell).getView();
						view.setTag(cell);
					}
					break;
				default:
					break;
				}
			}
			
			//Bind data
			switch (item.viewType)
			{
			case 0:
				SectionHeaderCell hcell = (SectionHeaderCell)cell;
				hcell.setData(item.title);
				break;
			case 1:
				SingleLineImageCell phcell = (SingleLineImageCell)cell;
				phcell.setTextAndImage(item.communication.getText(), item.communication.getIcon(), true);
				break;
			case 2:
				DoubleLineImageCell tlcell = (DoubleLineImageCell)cell;
				tlcell.setText(item.communication.getText(), item.communication.getSubText());
				tlcell.setMainImage(item.communication.getIcon());
				break;
			case 3:
				SingleLineImageCell eecell = (SingleLineImageCell)cell;
				eecell.setTextAndImage(item.communication.getText(), item.communication.getIcon(), true);
				break;
			case 4:
				// In simple mode the address row shows the subText with the fixed location icon;
				// otherwise the MapCell gets both text and subText.
				if (simpleMode)
				{
					SingleLineImageCell addressCell = (SingleLineImageCell) cell;
					addressCell.setTextAndImage(item.communication.getSubText(), R.drawable.cellicon_location, true);
				}
				else
				{
					// locate
					MapCell mapCell = (MapCell)cell;
					mapCell.showMap(item.communication.getText(), item.communication.getSubText());
				}
				break;
			case 6:
				ActionCell actionCell = (ActionCell)cell;

				// The action row carries no data of its own, so its label and icon are fixed here.
				actionCell.setText(Translator.getInstance().translate("41544", "Add Twitter profile"));
				actionCell.setImageResource(R.drawable.cell_icon_add);
				break;
			case 7:
				TwitterTweetCell tweetCell = (TwitterTweetCell) cell;
				Status tweet = item.tweet;
				
				tweetCell.setData(tweet);
				break;
			// Empty margin rows (type 5) need no data and fall through here.
			default:
				break;
				
			}
		}

		return view;
	}

	/**
	 * Empty data is ignored and keeps whatever contacts were set before; otherwise the section is
	 * replaced by a fresh one from createSection.
	 */
	public void setContactData(ArrayList<Communication> data)
	{
		if (!data.isEmpty())
		{
			contacts.clear();
			contacts = createSection(data, 1);
			rebuildItems();
		}
	}

	/**
	 * Unlike the contact and link setters, this one clears first, so empty data empties the
	 * section unless Twitter settings report a login. When logged in the section always exists:
	 * with no data it is just the "Social" header, and the type-6 "Add Twitter profile" action is
	 * appended last.
	 */
	public void setExternalReferencesData(ArrayList<Communication> data)
	{
		externalReferences.clear();
		
		if (!data.isEmpty())
		{
			externalReferences = createSection(data, 3);
		}
		
		if (settings.isLoggedIn())
		{
			if (data.isEmpty())
			{
				externalReferences = createSection(data, 3);
			}
			
			ListItem twitterItem = new ListItem();
			
			twitterItem.viewType = 6;
			externalReferences.add(twitterItem);
		}
		
		rebuildItems();
	}

	/**
	 * Does not call notifyDataSetChanged, so rows already on screen keep their cell until getView
	 * runs again for them.
	 */
	public void setIsSimpleMode(boolean mode)
	{
		simpleMode = mode;
	}

	/**
	 * As with contacts, empty data leaves the previous links section in place.
	 */
	public void setLinksData(ArrayList<Communication> data)
	{
		if (!data.isEmpty())
		{
			links.clear();
			links = createSection(data, 2);
			rebuildItems();
		}
	}

	/**
	 * Replaces the map section only when the first entry exists and has non-empty text, which
	 * MapCell receives as the first argument of showMap. Otherwise the earlier map section stays.
	 */
	public void setMapData(ArrayList<Communication> data)
	{
		if (!data.isEmpty())
		{
			if ((data.get(0) != null && !data.get(0).getText().isEmpty()))
			{
				mapItems.clear();
				mapItems = createSection(data, 4);

				rebuildItems();
			}
		}
	}
}
