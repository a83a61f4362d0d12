/*
 * Drives a list where the user picks why an opportunity was lost and to which competitor. The
 * visible rows live in items, a flat list of ListItem entries whose type selects margin (0),
 * reason picker (1), competitor picker (2), reason option (3) or competitor option (4).
 * refreshItems, showReasonOptions and showCompetitorOptions each rebuild that list from the two
 * fixed picker entries plus the option lists given to setReasonOptionsData and
 * setCompetitorOptionsData. Tapping a picker expands its options and collapses the other group,
 * while tapping an option stores the choice through setReason or setCompetitor, which collapses
 * the list again.
 */
package com.selvarel.synergy.core.activities.opportunity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.controls.BrowserCell;
import com.selvarel.synergy.core.controls.EmptyMarginCell;
import com.selvarel.synergy.core.controls.SingleLineCell;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.opportunity.OpportunityLostListItem;
import com.selvarel.synergy.core.model.settings.AppSettings;
import com.selvarel.synergy.core.model.workflow.RequestProperty;

import java.util.ArrayList;

public class OpportunityLostListAdapter extends BaseAdapter
{
	/**
	 * One row of the list: type picks the cell kind used by getView and bindCell, and item carries
	 * the data, which stays null for margin rows made by getMargin.
	 */
	public static class ListItem
	{
		int type;
		OpportunityLostListItem item;
	}
	
	/**
	 * Option rows of type 3, copied into items only while the reason picker is expanded, so a list
	 * set later appears on the next expansion.
	 */
	private ArrayList<ListItem> reasonOptions = new ArrayList<ListItem>();
	
	private ArrayList<ListItem> competitorOptions = new ArrayList<ListItem>();


	/**
	 * Whether the reason options are currently in items; the picker listener flips it to choose
	 * between expanding and collapsing.
	 */
	private boolean reasonExpanded = false;
	/**
	 * Created on the first bind of the reason row from the item's description; afterwards the
	 * option click handler keeps it in step, since setReason does not touch it.
	 */
	private RequestProperty reasonProperty;
	private RequestProperty competitorProperty;

	private boolean competitorExpanded;	
	private AppSettings settings;
	private Activity activity;
	private ArrayList<ListItem> items = new ArrayList<ListItem>();
	/**
	 * These two entries keep their identity across every rebuild; setReason and setCompetitor fill
	 * them, and that must happen before their rows are bound, because bindCell reads their item.
	 */
	private ListItem reasonItem = new ListItem();
	private ListItem competitorItem = new ListItem();

	/**
	 * Fills a created or reused cell for one row; margin rows (type 0) match no case and are left
	 * as created.
	 */
	private void bindCell(Object cell, final ListItem listItem)
	{
		switch (listItem.type) 
		{
			case 1:  // Reason
				if(reasonProperty==null)
				{
					reasonProperty=new RequestProperty();
					reasonProperty.setValue(listItem.item.getDescription());
					reasonProperty.setCaption(Translator.getInstance().translate("34678", "Reason lost"));
				}else{
					// Once the property exists, an empty value means the shown choice was cleared,
					// so the code is blanked too; onEditDone in the fragment checks exactly this
					// field, and the competitor account id below, for mandatory input.
					if(reasonProperty.getValue()== null || "".equals(reasonProperty.getValue()))
					{
						listItem.item.setCode("");
					}
				}
				((BrowserCell) cell).setData(reasonProperty);
				((BrowserCell) cell).setMandatory(settings.getIsReasonLostMandatory());
				((BrowserCell) cell).setBrowserCellListener(reasonListener);
				break;
				
			case 2: // Competitor
				if(competitorProperty==null)
				{
					competitorProperty=new RequestProperty();
					competitorProperty.setValue(listItem.item.getAccountName());
					competitorProperty.setCaption(Translator.getInstance().translate("34822","Lost to competitor"));			
				}else{
					if(competitorProperty.getValue()== null || "".equals(competitorProperty.getValue()))
					{	
						listItem.item.setAccountID("");
					}
					
				}
				((BrowserCell) cell).setData(competitorProperty);
				((BrowserCell) cell).setMandatory(settings.getIsLostToCompetitorMandatory());
				((BrowserCell) cell).setBrowserCellListener(competitorListener);
				break;
		
			case 3: // Reason Options
				((SingleLineCell) cell).setData(listItem.item.getDescription());
				((SingleLineCell) cell).getView().setOnClickListener(new View.OnClickListener()
				{		
					@Override
					public void onClick(View v) 
					{
						// setReason rebuilds the list collapsed; reasonProperty must also be set
						// here because it was seeded from the item only once and does not follow
						// later setReason calls.
						setReason(listItem.item.getDescription(), listItem.item.getCode());
						reasonProperty.setValue(listItem.item.getDescription());
					}
				});
				break;
				
			case 4: // Competitor Options
				((SingleLineCell)cell).setData(listItem.item.getAccountName());
				((SingleLineCell) cell).getView().setOnClickListener(new View.OnClickListener()
				{		
					@Override
					public void onClick(View v) 
					{
						setCompetitor(listItem.item.getAccountName(), listItem.item.getAccountID());
						competitorProperty.setValue(listItem.item.getAccountName());
					}
				});
				break;
		}
	}
	
	private BrowserCell.OnBrowserCellListener reasonListener = new BrowserCell.OnBrowserCellListener()
	{
		@Override
		public void onBrowserCellClick(RequestProperty browserData, TextView browserText)
		{
			GATracker.trackTiming("OpportunityLost", "ReasonTapped", null, 0L);

			// Each rebuild of the list sets the expanded flags to match what it shows.
			reasonExpanded = !reasonExpanded;
			// Example: with reasonExpanded false a tap passes true; if reasonOptions is empty,
			// showReasonOptions resets the flag to false, so the next tap tries to open again
			// rather than collapse.
			showReasonOptions(reasonExpanded);
		}

	};
	
	private BrowserCell.OnBrowserCellListener competitorListener = new BrowserCell.OnBrowserCellListener()
	{
		@Override
		public void onBrowserCellClick(RequestProperty browserData, TextView browserText)
		{	
			GATracker.trackTiming("OpportunityLost", "CompetitorTapped", null, 0L);
			
			competitorExpanded = !competitorExpanded;
			showCompetitorOptions(competitorExpanded);
		}
				
	};
	
	private void showReasonOptions(boolean show)
	{
		// The flag is true only when option rows are really added, and competitor options are
		// always dropped here, so at most one option group is shown at a time.
		reasonExpanded = show && !reasonOptions.isEmpty();
		competitorExpanded = false;
		items.clear();
		items.add(getMargin());
		items.add(reasonItem);

		if (show)
		{
			if (reasonOptions.isEmpty()) //reasonOptions is different then reason --> reason staat bovenaan dit is het veld waar u het antwoord kan lezen
			{
				Utilities.showToast(activity, Translator.getInstance().translate("6450", "No data found."));
			}
			else //hier worden de available reasons weergegeven
			{
				// Options sit between the reason row and the second margin; with 3 options items
				// holds margin, reason, 3 options, margin, competitor, 7 rows.
				items.addAll(reasonOptions);
			}
		}
		
		items.add(getMargin());
		items.add(competitorItem);
		notifyDataSetChanged();
	}
	
	private void showCompetitorOptions(boolean show)
	{
		competitorExpanded = show && !competitorOptions.isEmpty();
		reasonExpanded = false;
		items.clear();
		items.add(getMargin());
		items.add(reasonItem);
		items.add(getMargin());
		items.add(competitorItem);
		if (show)
		{
			if(competitorOptions.isEmpty())
			{
				Utilities.showToast(activity, Translator.getInstance().translate("6450", "No data found."));	
			}
			else
			{
				// Competitor options follow the competitor row, the last of the four fixed rows.
				items.addAll(competitorOptions);	// hier worden de available competitors weergegeven
			}
		}
		notifyDataSetChanged();
	}
	
	public OpportunityLostListAdapter(Activity activity)
	{
		this.activity = activity;
		settings = new AppSettings(activity);
	}

	/**
	 * Rebuilds the four fixed rows margin, reason, margin, competitor with both groups collapsed,
	 * then asks the list to redraw.
	 */
	public void refreshItems()
	{
		reasonExpanded = false;
		competitorExpanded = false;
		items.clear();
		items.add(getMargin());
		items.add(reasonItem);
		items.add(getMargin());
		items.add(competitorItem);		
		notifyDataSetChanged();
	}
	
	public void setReason(final String reason, final String reasonCode)
	{
		reasonItem.type = 1;
		// The item is created on the first call and later updated in place, so
		// getReasonBrowserData returns the same object across selections.
		if(reasonItem.item == null){reasonItem.item = new OpportunityLostListItem();}
		reasonItem.item.setDescription(reason);
		reasonItem.item.setCode(reasonCode);

		//besides updating the item, also update the list
		refreshItems();
	}

	public void setCompetitor(final String competitor, final String competitorCode)
	{
		competitorItem.type = 2;
		if(competitorItem.item == null){competitorItem.item = new OpportunityLostListItem();}
		competitorItem.item.setAccountName(competitor);
		competitorItem.item.setAccountID(competitorCode);
		
		//besides updating the item, also update the list
		refreshItems();
	}
	
	public OpportunityLostListItem getCompetitorBrowserData() 
	{
		return competitorItem.item;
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
		return position;
	}
	
	/**
	 * Each call returns a fresh spacer entry of type 0 with no item.
	 */
	public ListItem getMargin()
	{
		ListItem listItem = new ListItem();
		listItem.type = 0;

		return listItem;
	}

	public OpportunityLostListItem getReasonBrowserData()
	{
		return reasonItem.item;
	}

	/**
	 * Determine which cell to create and afterwards fill in the cell with information
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		//Holder for cells
		Object cell = new Object();
		View view = convertView;
		ListItem listItem = items.get(position);
		
		// A new cell is kept in the view's tag so a later reuse of this view can recover it.
		if (convertView == null)
		{
			switch (listItem.type)
			{
			
				case 0: // Margin
					cell = new EmptyMarginCell(activity);
					view = ((EmptyMarginCell)cell).getView();
					view.setTag(cell);
					break;
					
				case 1: // Reason
				case 2: // Competitor
					cell = new BrowserCell(activity, this);
					view = ((BrowserCell)cell).getView();
					view.setTag(cell);
					break;

				
				case 3: // Reason Options
				case 4: // Competitor Options
					cell = new SingleLineCell(activity);
					view = ((SingleLineCell) cell).getView();
					view.setTag(cell);
					break;
			}
		}
		else
		{
			// getViewTypeCount is not overridden, so the list reports one view type and may hand
			// back a view built for any row type; the tag's kind is checked and a new cell made
			// when it does not fit this row.
			cell = view.getTag();
			
			switch (listItem.type)
			{
			
				case 0: // Margin
					if (!(cell instanceof EmptyMarginCell)) 
					{
						cell = new EmptyMarginCell(activity);
						view = ((EmptyMarginCell)cell).getView();
						view.setTag(cell);
					}
					break;
					
				case 1: // Reason
				case 2: // Competitor
					if (!(cell instanceof BrowserCell)) 
					{
						cell = new BrowserCell(activity, this);
						view = ((BrowserCell)cell).getView();
						view.setTag(cell);
					}
					break;

				
				case 3: // Reason Options
				case 4: // Competitor Options
					if (!(cell instanceof SingleLineCell)) 
					{
						cell = new SingleLineCell(activity);
						view = ((SingleLineCell) cell).getView();
						view.setTag(cell);
					}
					break;
			}
		}
		
		bindCell(cell, listItem);
		return view;
	}
	
	/**
	 * Stores the given list itself; it is shown on the next expansion of the competitor picker.
	 */
	public void setCompetitorOptionsData(ArrayList<ListItem> competitorOptions)
	{
		this.competitorOptions = competitorOptions;
	}
	
	
	public void setReasonOptionsData(ArrayList<ListItem> reasonOptions) 
	{
		this.reasonOptions = reasonOptions;
	}
}
