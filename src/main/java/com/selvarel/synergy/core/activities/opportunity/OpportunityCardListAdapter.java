/*
 * Feeds an Android ListView with the cards of one opportunity: a person request card, info rows, a
 * contact card, remarks, a document card and a request card. Each public setter turns
 * Communication data into ListItem rows for its own section list. rebuildDisplayItems then joins
 * all sections into displayItems in a fixed order and notifies the list. getView maps each row's
 * viewType (0 to 9) to a cell class and reuses a recycled cell when its tag holds the matching
 * class. bindCell fills that cell from the row's Communication, and the three monitor cards are
 * shown or hidden by flags passed in with their data.
 */
package com.selvarel.synergy.core.activities.opportunity;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.controls.DoubleLineImageCell;
import com.selvarel.synergy.core.controls.DoubleLineImageRequestCell;
import com.selvarel.synergy.core.controls.EmptyMarginCell;
import com.selvarel.synergy.core.controls.OpportunityMonitorCell;
import com.selvarel.synergy.core.controls.Remarks;
import com.selvarel.synergy.core.controls.SingleLineImageCell;
import com.selvarel.synergy.core.dataaccess.utility.ImageLoader;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.Communication;

import java.util.ArrayList;

public class OpportunityCardListAdapter extends BaseAdapter {
	
	/**
	 * Set from the constructor's Context by a cast, so the adapter must be created with an
	 * Activity context or the constructor throws ClassCastException; every cell and image loader
	 * is built on it.
	 */
	private Activity activity;
	
	/**
	 * Visibility flags for the contact, request and document cards (view types 3, 4 and 5). Each
	 * is set by its section's setter and read only in bindCell, so a card whose flag is off still
	 * takes a list position but its cell is set hidden.
	 */
	private boolean	contactMonitorShown;
	private boolean	requestMonitorShown;
	private boolean documentMonitorShown;
	
	/**
	 * Handed to Remarks cells in bindCell and used nowhere else.
	 */
	private Fragment fragment;
	
	/**
	 * The flat rows the list shows. getCount, getItem and getItemViewType all index into it, and
	 * only rebuildDisplayItems refills it.
	 */
	private ArrayList<ListItem> displayItems	= new ArrayList<ListItem>();
	
	/**
	 * Per-section rows, each replaced as a whole by its setter. Display order comes from
	 * rebuildDisplayItems (person request, info, contact, remarks, document, request), not from
	 * the trailing numbers.
	 */
	private ArrayList<ListItem>	personRequestItems	= new ArrayList<ListItem>();// 0
	private ArrayList<ListItem>	opportunityInfoItems	= new ArrayList<ListItem>();	// 1
	private ArrayList<ListItem>	remarkItems	= new ArrayList<ListItem>();	// 2
	private ArrayList<ListItem>	contactItems	= new ArrayList<ListItem>();	// 3
	private ArrayList<ListItem>	requestItems			= new ArrayList<ListItem>();	// 4
	private ArrayList<ListItem>	documentItems			= new ArrayList<ListItem>();	// 5

	/**
	 * One list row: viewType picks the cell class in getView. communication is null for margin
	 * rows (type 0), and for View all rows (6 to 8) it holds only a translated label.
	 */
	static class ListItem {
		int viewType;
		Communication communication;
	}

	/**
	 * The order of these calls fixes the order of sections on screen. Because it notifies here,
	 * every setter refreshes the list through this one call.
	 */
	private void rebuildDisplayItems() {
		displayItems.clear();
		displayItems.addAll(personRequestItems);
		displayItems.addAll(opportunityInfoItems);
		displayItems.addAll(contactItems);
		displayItems.addAll(remarkItems);
		displayItems.addAll(documentItems);
		displayItems.addAll(requestItems);
		this.notifyDataSetChanged();
	}
	
	public OpportunityCardListAdapter(Context context, Fragment fragment) {
		super();
		this.activity = (Activity) context;
		this.fragment = fragment;
	}
	
	/**
	 * Builds a section from many Communications: a margin row first, then one row per element with
	 * viewType set to type. For example, two communications with type 1 give rows with view types
	 * [0, 1, 1], and an empty list still gives the lone margin row.
	 */
	private ArrayList<ListItem> buildCommunicationListItems(ArrayList<Communication> communications, int type) {
		ArrayList<ListItem> items = new ArrayList<ListItem>();
		
		int emptyViewType = 0;
		
		ListItem emptyView = new ListItem();
		// Every branch leaves emptyViewType at 0, so the leading row is always an EmptyMarginCell
		// whatever the type.
		switch (type) {
			case 1:
				emptyViewType = 0;
				break;
			case 2:
				break;
		}
		
		emptyView.viewType = emptyViewType;
		items.add(emptyView);
		
		for (Communication communication : communications) {
			ListItem listItem = new ListItem();
			listItem.communication = communication;
			listItem.viewType = type;
			items.add(listItem);
		}
		
		return items;
	}
	
	/**
	 * Builds a one-card section: an optional margin row, the card, and for types 3, 4 and 5 a View
	 * all row when the card carries a contact, request or document id. For example, type 4 with
	 * emptyViewAbove true and a non-empty request id yields view types [0, 4, 7], while type 9
	 * never gets a View all row. For types 3 to 5, communication must be non-null because its id
	 * is read.
	 */
	private ArrayList<ListItem> buildCommunicationItems(Communication communication, int type, boolean emptyViewAbove) {
		ArrayList<ListItem> listItems = new ArrayList<ListItem>();
		
		if(emptyViewAbove) {
			ListItem emptyView = new ListItem();
			emptyView.viewType = 0;
			listItems.add(emptyView);
		}
		
		ListItem listItem = new ListItem();
		listItem.communication = communication;
		listItem.viewType = type;
		listItems.add(listItem);
		switch(type) {
			case 3:
				// The View all row gets a new Communication holding only its label. View types 6,
				// 7 and 8 share one cell class but keep the three sections in separate ListView
				// recycle pools.
				if(!Utilities.isEmpty2(communication.getContactID())) {
					ListItem viewAll = new ListItem();
					viewAll.communication = new Communication();
					viewAll.viewType = 6;
					viewAll.communication.setText(Translator.getInstance().translate("37373", "View all"));
					listItems.add(viewAll);
				}
				break;
			case 4:
				if(!Utilities.isEmpty2(communication.getRequestID())) {
					ListItem viewAll = new ListItem();
					viewAll.communication = new Communication();
					viewAll.viewType = 7;
					viewAll.communication.setText(Translator.getInstance().translate("37373", "View all"));
					listItems.add(viewAll);
				}
				break;
			case 5:
				if(!Utilities.isEmpty2(communication.getDocID())) {
					ListItem viewAll = new ListItem();
					viewAll.communication = new Communication();
					viewAll.viewType = 8;
					viewAll.communication.setText(Translator.getInstance().translate("37373", "View all"));
					listItems.add(viewAll);
				}
				break;
		}
		
		return listItems;
	}

	@Override
	public int getCount() {
		return displayItems.size();
	}

	@Override
	public Object getItem(int position) {
		return displayItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Must stay above the highest viewType in use (9), because ListView sizes its recycle pools
	 * from this count.
	 */
	@Override
	public int getViewTypeCount() {
		return 10;
	}

	@Override
	public int getItemViewType(int position) {
		return displayItems.get(position).viewType;
	}

	/**
	 * Builds a cell when the list offers no recycled view; otherwise it takes the cell stored in
	 * the view's tag. Either way the cell ends up in holder, which bindCell then casts according
	 * to the row's viewType.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// With no rows it hands back convertView unchanged, which may be null.
		if (displayItems == null || displayItems.size() == 0) {
			return convertView;
		}
		
		DoubleLineImageCell doubleLineImageCell = null;
		Object holder = new Object();
		DoubleLineImageRequestCell doubleLineImageRequestCell;
		Remarks remarks;
		OpportunityMonitorCell opportunityMonitorCell;
		SingleLineImageCell singleLineImageCell = null;
		EmptyMarginCell emptyMarginCell;
		ListItem listItem = displayItems.get(position);
		
		// Each new cell is stored as the tag of its root view, which is how the reuse branch below
		// finds it again.
		if (convertView == null) {
			
			switch (listItem.viewType) {
			
				case 0:	
					emptyMarginCell = new EmptyMarginCell(activity);
					holder = emptyMarginCell;
					
					convertView = emptyMarginCell.getView();
					convertView.setTag(holder);
					break;
				
				case 1:
			        doubleLineImageCell = new DoubleLineImageCell(activity, true);
					holder = doubleLineImageCell;
					convertView = doubleLineImageCell.getView();
					convertView.setTag(holder);
					
					break;
	
				case 2: 
					remarks = new  Remarks(activity, this);
					holder = remarks;
					convertView = remarks.getView();
					convertView.setTag(holder);
					break;
					
				case 5:
				case 4:
				case 3:
					// The second argument is false only for contact rows (type 3) and true for
					// request and document rows (4 and 5).
					opportunityMonitorCell = new OpportunityMonitorCell(activity, (listItem.viewType == 3) ? false : true);
					holder = opportunityMonitorCell;
					convertView = opportunityMonitorCell.getView();
					convertView.setTag(holder);
					break;
					
				case 8:
				case 7:
				case 6:
					// All three View all types share one layout and differ only in viewType.
					singleLineImageCell = new SingleLineImageCell(activity, this, R.layout.cell_viewmore);
					holder = singleLineImageCell;
					convertView = singleLineImageCell.getView();
					convertView.setTag(holder);
					break;
					
				case 9:
					doubleLineImageRequestCell = new DoubleLineImageRequestCell(activity);
					holder = doubleLineImageRequestCell;
					convertView = doubleLineImageRequestCell.getView();
					convertView.setTag(holder);
					break;
			}
			
		}
		else {
			// Reuse checks the holder's class; the list only passes back cells of the same view
			// type.
			holder = convertView.getTag();

			// A new cell and root view replace convertView only when the tag holds a different
			// class; otherwise the recycled cell is rebound as it is.
			switch (listItem.viewType) {
			case 0:
				if(!(holder instanceof EmptyMarginCell)) {
					emptyMarginCell = new EmptyMarginCell(activity);
					holder = emptyMarginCell;
					
					convertView = emptyMarginCell.getView();
					convertView.setTag(holder);
				}
				break;
			case 1:
				if(!(holder instanceof DoubleLineImageCell)) {
					doubleLineImageCell = new DoubleLineImageCell(activity, true);
					holder = doubleLineImageCell;
					convertView = doubleLineImageCell.getView();
					convertView.setTag(holder);
				}
				break;
			case 2:
				if(!(holder instanceof Remarks)) {
					remarks = new  Remarks(activity, this);
					holder = remarks;
					convertView = remarks.getView();
					convertView.setTag(holder);
				}
				break;
			case 3:
			case 4:
			case 5:
				if(!(holder instanceof OpportunityMonitorCell)) {
					opportunityMonitorCell = new OpportunityMonitorCell(activity, (listItem.viewType == 3) ? false : true);
					holder = opportunityMonitorCell;
					convertView = opportunityMonitorCell.getView();
					convertView.setTag(holder);
				}
				break;
			case 6:
			case 7:
			case 8:
				if(!(holder instanceof SingleLineImageCell)) {
					singleLineImageCell = new SingleLineImageCell(activity, this, R.layout.cell_viewmore);
					holder = singleLineImageCell;
					convertView = singleLineImageCell.getView();
					convertView.setTag(holder);
				}
				break;
			case 9:
				if(!(holder instanceof DoubleLineImageRequestCell)) {
					doubleLineImageRequestCell = new DoubleLineImageRequestCell(activity);
					holder = doubleLineImageRequestCell;
					convertView = doubleLineImageRequestCell.getView();
					convertView.setTag(holder);
				}
				break;
			}
		}
		
		bindCell(holder, listItem);
		
		return convertView;
	}

	/**
	 * Fills the cell in holder from listItem, and holder must be the class getView built for that
	 * viewType or the casts throw ClassCastException. Binding runs on every getView call,
	 * including for recycled cells.
	 */
	private void bindCell(Object holder, ListItem listItem) {

		switch(listItem.viewType) {
			case 0:
				break;
			case 1:
				((DoubleLineImageCell)holder).setText(listItem.communication.getText(), listItem.communication.getSubText());
				
				// Picture choice runs in three steps. If an owner id exists, the owner's employee
				// photo is shown. Otherwise, if there is an account id, the icon is set and then
				// the account image is loaded into the same view; failing both, only the icon is
				// set. An icon of 0 means none is set. The owner id must parse as a decimal int or
				// parseInt throws NumberFormatException.
				if(!Utilities.isNullOrEmpty(listItem.communication.getOwnerID())){
					new ImageLoader(activity).displayEmployeeImage(Integer.parseInt(listItem.communication.getOwnerID()), ((DoubleLineImageCell)holder).getImageView());
				}
				// fallback... if no owner could be found display logo
				else if(!Utilities.isNullOrEmpty(listItem.communication.getAccountID())) {
					if(listItem.communication.getIcon() != 0) {
						((DoubleLineImageCell)holder).setMainImage(listItem.communication.getIcon());
					}
					new ImageLoader(activity).displayTwitterImage(listItem.communication.getAccountID(), null, ((DoubleLineImageCell)holder).getImageView());
				}
				// last fallback... display set icon
				else {
					if(listItem.communication.getIcon() != 0) {
						((DoubleLineImageCell)holder).setMainImage(listItem.communication.getIcon());
					}
				}
				
				// amount rows get their own style
				if (listItem.communication.getIcon() == R.drawable.ic_amount){
					((DoubleLineImageCell)holder).setTransparentBackground();
					((DoubleLineImageCell)holder).refreshLayout();
				}
				
				break;
				
			case 2:
				((Remarks)holder).bindText(listItem.communication.getText(), this.fragment);
				break;
			case 3:
				// With the contact flag off the cell is only hidden. Otherwise it is shown, with a
				// read-only No data found line for an empty contact id or the card's two texts.
				if(contactMonitorShown) {
					((OpportunityMonitorCell)holder).setHidden(false);
					
					if (Utilities.isEmpty2(listItem.communication.getContactID())) {
						((OpportunityMonitorCell)holder).showReadOnly(Translator.getInstance().translate( "6450", "No data found" ));
					} else {
						((OpportunityMonitorCell)holder).setTexts(listItem.communication.getText(), listItem.communication.getSubText());	
					}
					
					((OpportunityMonitorCell)holder).setImage(R.drawable.contact_default_card);
					
				} else {
					((OpportunityMonitorCell)holder).setHidden(true);
				}
				break;
			case 4:
				if(requestMonitorShown) {
					((OpportunityMonitorCell)holder).setHidden(false);
					
					// Here only a null request id counts as missing, and the cell gets a No data
					// found line plus a prompt to add one; an empty-string id shows the card's own
					// texts.
					if (listItem.communication.getRequestID() == null) {
						((OpportunityMonitorCell)holder).setTexts(Translator.getInstance().translate( "6450", "No data found" ), 
								Translator.getInstance().translate( "40936", "Tap here to add one" ));
					} else {
						((OpportunityMonitorCell)holder).setTexts(listItem.communication.getText(), listItem.communication.getSubText());
					}
					((OpportunityMonitorCell)holder).setImage(R.drawable.request_default);
					((OpportunityMonitorCell)holder).setTransparentBackground();
										
				} else {
					((OpportunityMonitorCell)holder).setHidden(true);
				}
				break;
			case 5:
				if(documentMonitorShown) {
					((OpportunityMonitorCell)holder).setHidden(false);
					
					if (Utilities.isEmpty2(listItem.communication.getDocID())) {
						((OpportunityMonitorCell)holder).showReadOnly(Translator.getInstance().translate( "6450", "No data found" ));
					} else {
						((OpportunityMonitorCell)holder).setTexts(listItem.communication.getText(), listItem.communication.getSubText());	
					}
					((OpportunityMonitorCell)holder).setImage(R.drawable.document_default);
					((OpportunityMonitorCell)holder).setTransparentBackground();
				} else {
					((OpportunityMonitorCell)holder).setHidden(true);
				}
				break;
			case 6:
			case 7:
			// View all rows show their label and are enabled on every bind.
			case 8:
				((SingleLineImageCell)holder).setData(listItem.communication.getText());
				((SingleLineImageCell)holder).setDisabled(false);
				break;
			case 9:
				((DoubleLineImageRequestCell)holder).setText(listItem.communication.getText(), listItem.communication.getSubText());
				// Request rows always load the person's employee picture, with no fallback image.
				new ImageLoader(activity).displayEmployeeImage(listItem.communication.getPersonID(), ((DoubleLineImageRequestCell)holder).getImageView());
		}
	}

	/**
	 * An empty list is ignored, so the previous info rows stay on screen; a null list throws
	 * NullPointerException at isEmpty.
	 */
	public void setOpportunityInfoData(ArrayList<Communication> data) {
		if (!data.isEmpty()) {
			// The clear only empties the list being replaced. displayItems keeps the same rows in
			// its own list until rebuildDisplayItems runs.
			opportunityInfoItems.clear();
			opportunityInfoItems = buildCommunicationListItems(data, 1);
			rebuildDisplayItems();
		}
	}

	/**
	 * Same rule as the info setter: empty input keeps the old remark rows.
	 */
	public void setOpportunityRemarksData(ArrayList<Communication> data) {
		if (!data.isEmpty()) {
			remarkItems.clear();
			remarkItems = buildCommunicationListItems(data, 2);
			rebuildDisplayItems();
		}
	}

	/**
	 * Always replaces the contact section, with no margin row above it. data must be non-null,
	 * since its contact id is read. isShown takes effect when the rebuild's notify makes bindCell
	 * run again.
	 */
	public void setOpportunityContactData(Communication data, boolean isShown) {
		contactMonitorShown = isShown;
		contactItems.clear();
		contactItems = buildCommunicationItems(data, 3, false);
		rebuildDisplayItems();
	}
	
	/**
	 * Request and document sections get a margin row above their card.
	 */
	public void setOpportunityRequestsData(Communication data, boolean isShown) {
		requestMonitorShown = isShown;
		requestItems.clear();
		requestItems = buildCommunicationItems(data, 4, true);
		rebuildDisplayItems();
	}
	
	public void setOpportunityDocumentData(Communication data, boolean isShown) {
		documentMonitorShown = isShown;
		documentItems.clear();
		documentItems = buildCommunicationItems(data, 5, true);
		rebuildDisplayItems();
	}
	
	/**
	 * Null clears the person request section entirely; otherwise it becomes a margin row plus one
	 * type 9 card.
	 */
	public void setOpportunityRequestData(Communication data) {
		personRequestItems.clear();
		if (data != null) {
			personRequestItems = buildCommunicationItems(data, 9, true);
		}
		
		this.rebuildDisplayItems();
	}
}
