package com.selvarel.synergy.exactfsoffline.controls;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.exactfsoffline.R;
import com.selvarel.synergy.exactfsoffline.model.ToDoItem;

import org.joda.time.DateTime;

public class ConflictListCell {

    private Activity activity;
    private LayoutInflater inflater;
    private View view;
    private TextView mainText;
    private TextView subText;
    private TextView dateText;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView problemSolutionText;
    private ImageView problemIcon;
    private TextView configText;
    private TextView accountText;
    private TextView address1Text;
    private TextView address2Text;
    private TextView address3Text;
    private TextView syncedText;
    private TextView statusText;
    private FrameLayout statusContainer;
    private FrameLayout requestColorView;
    private ConflictListCellListener cellListener;
    private ToDoItem item;

    private ImageButton configButton;
    private ImageButton locationButton;
    private ImageButton moreButton;

    /**
     * Each button gets its own instance carrying a fixed action. Any action other than config or
     * location is routed to onMoreClicked.
     */
    private class PopOverListener implements View.OnClickListener{
        String action;

        public PopOverListener(String action) {
            this.action = action;
        }

        @Override
        public void onClick(View v) {
            if(cellListener!=null){
                if(action=="config") cellListener.onConfigClicked(ConflictListCell.this, item);
                else if (action=="location") cellListener.onLocationClicked(ConflictListCell.this, item);
                else cellListener.onMoreClicked(ConflictListCell.this, item);
            }
        }
    }

    /**
     * Creates a new list cell, containing a view and texts references and sets the onClick listener of the
     * view to be this class's internal view click listener.
     */
    public ConflictListCell(Activity context) {
        this.activity = context;
        inflater = context.getLayoutInflater();
        view = inflater.inflate(R.layout.cell_conflict_item, null);
        mainText = (TextView) view.findViewById(R.id.txtMain);
        subText = (TextView) view.findViewById(R.id.txtSub);
        dateText = (TextView) view.findViewById(R.id.txtDate);
        startTimeText = (TextView) view.findViewById(R.id.txtStartTime);
        endTimeText = (TextView) view.findViewById(R.id.txtEndTime);
        problemSolutionText = (TextView) view.findViewById(R.id.txtProblemSolution);
        configText = (TextView) view.findViewById(R.id.txtConfig);
        accountText = (TextView) view.findViewById(R.id.txtAccount);
        address1Text = (TextView) view.findViewById(R.id.txtAddress1);
        address2Text = (TextView) view.findViewById(R.id.txtAddress2);
        address3Text =(TextView) view.findViewById(R.id.txtAddress3);
        syncedText = (TextView) view.findViewById(R.id.txtSynced);
        // The label's text is set once here; setIsSynced and setHasErrors only change its
        // visibility.
        syncedText.setText(Translator.getInstance().translate("13319", "Conflict"));
        statusContainer = (FrameLayout) view.findViewById(R.id.statusContainer);
        statusText = (TextView) view.findViewById(R.id.txtStatus);
        requestColorView = ( FrameLayout)view.findViewById(R.id.requestColor);

        problemIcon = (ImageView)view.findViewById(R.id.iconProblemSolution);

        configButton = (ImageButton) view.findViewById(R.id.btn_config);
        if(configButton!=null) configButton.setOnClickListener(new PopOverListener("config"));
        locationButton = (ImageButton) view.findViewById(R.id.btn_location);
        if(locationButton!=null) locationButton.setOnClickListener(new PopOverListener("location"));
        moreButton = (ImageButton) view.findViewById(R.id.btn_more);
        if(moreButton!=null) moreButton.setOnClickListener(new PopOverListener("more"));

        view.setOnClickListener(rowClickListener);

    }

    private void setRequestColor(String requestColor){
        //Color is stored as an integer string; turn it into an opaque color value.

        String colorHex = Integer.toHexString(Integer.parseInt(requestColor));
        // The hex round trip gives back the same non-negative number, and subtracting 0x1000000
        // sets the top byte to FF. For example, "255" becomes ff, then 255 - 16777216 =
        // 0xFF0000FF, a fully opaque color. The input must parse as a decimal int.
        requestColorView.setBackgroundColor(Integer.parseInt(colorHex, 16) - 0x1000000);
    }


    private void setConfigAndProblem(String configHeaderDescription, String problemDescription){

        if(configText!=null && problemSolutionText!=null){
            configText.setText(configHeaderDescription);
            // A null or empty problem hides the icon and clears the text, so a reused cell shows
            // nothing left over from an earlier item.
            if(Utilities.isNullOrEmpty(problemDescription)){
                problemSolutionText.setText("");
                problemIcon.setVisibility(View.GONE);
            }
            else{
                problemSolutionText.setText(problemDescription);
                problemIcon.setVisibility(View.VISIBLE);
            }
        }

    };

    /**
     * The sub line shows the account name, which setAddresses also puts in the account field.
     */
    private void setMainAndSub(String requestCode, String mainDescription, String accountName){
        mainText.setText(mainDescription);
        if(subText!=null) subText.setText(accountName);
    }

    private void setAddresses(String accountName, String addressLine1, String zipCode, String city ){
        // All four address views must exist, or none of them is filled.
        if(accountText!=null && address1Text!=null && address2Text!=null && address3Text!=null){
            accountText.setText(accountName);
            address1Text.setText(addressLine1);
            address2Text.setText(zipCode);
            address3Text.setText(city);
        }
    }

    /**
     * The date label uses the start date's day, while start and end contribute only their times.
     * Both dates are expected to be non-null.
     */
    private void setDates(DateTime startDate, DateTime endTime){
        dateText.setText(Utilities.formatLocalDate(startDate.toDate()));
        startTimeText.setText(Utilities.formatTimeOnly(startDate.toDate()));
        endTimeText.setText(Utilities.formatTimeOnly(endTime.toDate()));
    }

    public void setStatus(int status, Boolean isSignPrepared){
        //2: On sign list
        //3: Signed
        int cellStatus=0;
        // Status 0 is resolved through isSignPrepared: prepared gives 2 (on sign list), otherwise
        // 1. Any other status passes through, and everything except 2 and 3 hides the banner. For
        // example, status 0 with isSignPrepared true shows the Accent banner.
        if(status==0){
            if(isSignPrepared) cellStatus=2;
            else cellStatus=1;
        }
        else cellStatus = status;

        if(cellStatus==2){
            statusContainer.setVisibility(View.VISIBLE);
            statusText.setText(Translator.getInstance().translate("40938","On sign List"));
            statusContainer.setBackgroundColor(statusContainer.getResources().getColor(R.color.Accent));
        }
        else if(cellStatus==3)
        {
            statusContainer.setVisibility(View.VISIBLE);
            statusText.setText(Translator.getInstance().translate("40903","Signed"));
            statusContainer.setBackgroundColor(statusContainer.getResources().getColor(R.color.TextOK));

        }
        else
        {
            statusContainer.setVisibility(View.GONE);

        }
    }


    public View getView(){
        return view;
    }

    private View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(cellListener!=null){
                cellListener.onRowClicked(ConflictListCell.this, item);
            }
        }
    };

    /**
     * Sets the listener for the list cell
     */
    public void setCellListener(ConflictListCellListener listener){
        this.cellListener = listener;
    }

    /**
     * Binds a ToDoItem to the cell
     */
    public void setData(ToDoItem workshopTaskData){
        this.item = workshopTaskData;
        setMainAndSub(workshopTaskData.getJobDetailId(), workshopTaskData.getRequestDescription(), workshopTaskData.getAccountName());
        setDates(workshopTaskData.getStartDate(), workshopTaskData.getEndDate());
        // Without a request color, the color view keeps whatever background it already had.
        if(workshopTaskData.getRequestColor()!=null)
            setRequestColor(workshopTaskData.getRequestColor());
        setAddresses(workshopTaskData.getAccountName(), workshopTaskData.getAddressLine1(), workshopTaskData.getZipCode(),  workshopTaskData.getCity() );
        setConfigAndProblem(workshopTaskData.getConfigurationHeaderDescription(), workshopTaskData.getProblemDescription());
    }

    public void setHasErrors(boolean hasErrors){
        // Only hides the label; passing true leaves its visibility as it was.
        if (!hasErrors){
            syncedText.setVisibility(View.GONE);
        }
    }

    public void setIsSynced(boolean isSynced){
        // Unsynced items show the conflict label, and synced ones hide it.
        syncedText.setVisibility(isSynced == true ? View.GONE : View.VISIBLE);
    }


    /**
     * Callbacks receive the sending cell, so one listener can serve many rows.
     */
    public interface ConflictListCellListener{
        public void onRowClicked(ConflictListCell sender, ToDoItem item);
        public void onLocationClicked(ConflictListCell sender, ToDoItem item);
        public void onConfigClicked(ConflictListCell sender, ToDoItem item);
        public void onMoreClicked(ConflictListCell sender, ToDoItem item);

    }
}
