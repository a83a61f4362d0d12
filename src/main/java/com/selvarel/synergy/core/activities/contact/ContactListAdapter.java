/*
 * Adapts a list of ContactListItem objects, shared with its caller, into rows. Account or
 * opportunity mode uses two-line cells, and other lists use three-line cells. The cell class is
 * chosen only when a row is first created, and binding then goes by the class stored in the row's
 * tag, not by the mode flags. Each bind resets the default picture, asks an ImageLoader for the
 * contact's picture using a Twitter link when the item's main social type is Twitter, and shows or
 * clears a small marker icon.
 */
package com.selvarel.synergy.core.activities.contact;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.controls.DoubleLineImageCell;
import com.selvarel.synergy.core.controls.TripleLineImageCell;
import com.selvarel.synergy.core.dataaccess.utility.ImageLoader;
import com.selvarel.synergy.core.model.contact.ContactListItem;

import java.util.ArrayList;

public class ContactListAdapter extends ArrayAdapter<ContactListItem> {
    /**
     * This is the same list object passed to super. The caller changes it directly and then calls
     * notifyDataSetChanged.
     */
    ArrayList<ContactListItem> items = new ArrayList<ContactListItem>();
    Context context;
    boolean forAccount;
    boolean showOpportunityNames;
    boolean forOpportunity;
    public ImageLoader imageLoader;
    
    public ContactListAdapter(Context context, ArrayList<ContactListItem> items) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
        imageLoader = new ImageLoader(context);
    }

    public void setShowOpportunityNames(boolean showOpportunityNames) {
        this.showOpportunityNames = showOpportunityNames;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TripleLineImageCell cell;
        DoubleLineImageCell dcell;
        View rowView = convertView;
        // The mode flags matter only here, when a new row is built. Rows already created keep
        // their cell class even if a flag changes later.
        if (rowView == null) {
            if (forAccount || forOpportunity){
                dcell = new DoubleLineImageCell((Activity)context);
                rowView = dcell.getView();
                rowView.setTag(dcell);
            }
            else {
                cell = new TripleLineImageCell((Activity) context);
                rowView = cell.getView();
                rowView.setTag(cell);
            }
           
        }
        
        ContactListItem item = items.get(position);
        ImageLoader imgLoader = new ImageLoader(getContext());

        
        // The link is passed only when the main social type equals "Twitter" (ignoring case);
        // otherwise the loader receives null.
        String mainSocialLink=null;
        if ("Twitter".equalsIgnoreCase(item.getMainSocialType())){
            mainSocialLink=item.getMainSocialLink();
        }
        if (rowView.getTag() instanceof DoubleLineImageCell){
            dcell = (DoubleLineImageCell)rowView.getTag();
            // The default card image is set before the load request, so a recycled row starts from
            // the default image rather than the previous contact's.
            dcell.setMainImage(R.drawable.contact_default_card);
            imgLoader.displayTwitterImageAlt(item.getID(), mainSocialLink, dcell.getImageView());
            
            
            // showOpportunityNames is false here only in opportunity mode outside search. Such
            // rows show the opportunity contact name and role; every other row shows name and job
            // title.
            if (forOpportunity && !showOpportunityNames)
                dcell.setText(item.getOpportunityContactName(), item.getRoleDescription());
            else
                dcell.setText(item.getName(), item.getJobTitle());
         // add icon if person
            if (forAccount || forOpportunity){
                // In account or opportunity mode the small icon is a star marking the main
                // contact. In other lists it marks items with a non-empty person ID.
                if(item.getIsMain()){
                    dcell.setSmallImage(R.drawable.cellicons_star);
                }
                else{
                    // Hiding the icon explicitly keeps a recycled row from showing the previous
                    // item's icon.
                    dcell.hideSmallImage();
                }
            }
            else{
                if(item.getPersonID() != null && !item.getPersonID().isEmpty()){
                    dcell.setSmallImage(R.drawable.celliconsnaturalperson);
                }
                else{
                    dcell.hideSmallImage();
                }
            }
               
               
            
            rowView = dcell.getView();
        }
        else{
        cell = (TripleLineImageCell)rowView.getTag();
        // Three-line rows show the name, job title and account name.
        cell.setTexts(item.getName(), item.getJobTitle(), item.getAccountName());
        
        cell.setMainImage(R.drawable.contact_default_card);
        
        
        imgLoader.displayTwitterImageAlt(item.getID(), mainSocialLink, cell.get_imgLargeIcon());
    // add icon if person
        if(item.getPersonID() != null && !item.getPersonID().isEmpty()){
            // The person icon bitmap is decoded from resources again on each bind of such a row.
            Bitmap iconBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.celliconsnaturalperson);
            cell.get_imgSmallIcon().setImageBitmap(iconBmp);
            cell.setSmallIconVisibility(true);
        }
        else{
            // Clearing the bitmap and hiding the view keeps a recycled row from keeping the
            // previous item's icon.
            cell.get_imgSmallIcon().setImageBitmap(null);
            cell.setSmallIconVisibility(false);
        }
        rowView = cell.getView();
        }
        
        return rowView;
    }

    public void setIsForAccount(boolean forAccount) {
        this.forAccount = forAccount;
    }
    
    public void setIsForOpportunity(boolean forOpportunity) {
        this.forOpportunity = forOpportunity;
    }
}
