/*
 * Supplies a list view with the rows of a request card: a block of header rows, one row per
 * request property, then optional footer rows. setData stores the request, counts the header and
 * footer rows and refreshes the list. getItemViewType maps each position to one of seven cell
 * types; for header rows it also stores where the remark cells sit, and getPropertyAt reads those
 * positions. getView creates or reuses a cell of the right type, keeps its holder in the view tag
 * and fills it through bindCell. Clicks in the process flow, remarks, attachment and mandatory
 * cells are passed on to the OnRequestBaseListener set by the owner.
 */
package com.selvarel.synergy.core.activities.workflow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Switch;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.controls.MandatoryMessageCell;
import com.selvarel.synergy.core.controls.ProcessFlow;
import com.selvarel.synergy.core.controls.Remarks;
import com.selvarel.synergy.core.controls.SingleLineImageCell;
import com.selvarel.synergy.core.helpers.ApplicationInfoProvider;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.workflow.Action;
import com.selvarel.synergy.core.model.workflow.Request;
import com.selvarel.synergy.core.model.workflow.RequestProperty;
import com.selvarel.synergy.core.model.workflow.Stage;

import java.util.ArrayList;
import java.util.List;

public class RequestBaseCardAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private OnRequestBaseListener listener;
    private Stage currentStage;
    private Request request;
    private RequestProperty requestRemarks, workflowRemarks;
    private MainActivity activity;
    private List<Action> actions;
    private List<RequestProperty> properties = new ArrayList<>();
    /**
     * Passed unchanged to the process flow cell.
     */
    private int selectedIndex;
    private boolean isAttachmentsHidden;
    private int mandatoryCount;
    private int headerCount;
    private int footerCount;
    /**
     * Header row of the first remark cell. It is recomputed on each header-row call to
     * getItemViewType and read by getPropertyAt.
     */
    private int remarksPosition;
    private int workflowRemarksPosition;
    /**
     * True when the attachment and separator rows are placed at the top of the list instead of the
     * end.
     */
    private boolean hasBottomSection;
    private boolean hasHeader;
    /**
     * Read by setData, so it must be set before data arrives.
     */
    private boolean hasProcessFlow = true;

    public RequestBaseCardAdapter(MainActivity activity) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
        // Starts as an empty Stage rather than null, until setData or clearData replaces it.
        currentStage = new Stage();
    }

    /**
     * Each forwarding listener does nothing while no OnRequestBaseListener is set.
     */
    private View.OnClickListener attachmentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (listener != null) {
                listener.onAttachmentsClick();
            }
        }
    };

    private View.OnClickListener mandatoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (listener != null) {
                listener.onMandatoryClick();
            }
        }
    };

    private ProcessFlow.OnProcessFlowListener processFlowListener = new ProcessFlow.OnProcessFlowListener() {
        @Override
        public void onSummaryClicked() {

            if (listener != null) {
                listener.onProcessFlowClick();
            }
        }

        @Override
        public void onPersonClicked(int position) {

            if (listener != null) {
                listener.onStageClick(position);
            }
        }

        @Override
        public void onActionClicked(Action action) {

            if (listener != null) {
                listener.onActionClick(action);
            }
        }

        @Override
        public void onMenuActionSelected(Action action) {

            if (listener != null) {
                listener.onActionLongClick(action);
            }
        }
    };

    /**
     * Passes the four values through to onRemarksChanged in the same order.
     */
    private Remarks.OnRemarksCellListener remarksListener = new Remarks.OnRemarksCellListener() {
        @Override
        public void onRemarksClicked(String id, boolean editMode, boolean requestRemark, boolean inSummary) {

            if (listener != null) {
                listener.onRemarksChanged(id, editMode, requestRemark, inSummary);
            }
        }
    };

    /**
     * Views of a plain value cell, kept in the row's tag so a recycled row is not searched again.
     */
    static class ValueHolder {
        TextView label;
        TextView value;
        View background;
    }

    static class SeparatorHolder {
        TextView title;
    }

    static class SwitchHolder {
        TextView label;
        Switch toggleSwitch;
    }

    // Cell types: 0 value, 1 switch, 2 separator, 3 process flow, 4 remarks, 5 attachments, 6 mandatory message
    private void bindCell(Object controlHolder, int cellType, RequestProperty property) {

        // Each case checks the holder's class first, so a holder of another class is left
        // unchanged.
        switch (cellType) {

            case 0:
                // Draw the cell
                if (controlHolder instanceof ValueHolder) {
                    ((ValueHolder) controlHolder).label.setText(property.getCaption());
                    ((ValueHolder) controlHolder).value.setText(property.getValueText());

                    // Entities other than the six listed keep the value 999. The code is passed to
                    // Utilities.isSelectableType to choose the background and padding.
                    int type = 999;

                    if ("Account".equalsIgnoreCase(property.getEntity())) {
                        type = 0;
                    } else if ("Contact".equalsIgnoreCase(property.getEntity())) {
                        type = 1;
                    } else if ("Document".equalsIgnoreCase(property.getEntity())) {
                        type = 3;
                    } else if ("Resource".equalsIgnoreCase(property.getEntity())) {
                        type = 2;
                    } else if ("Request".equalsIgnoreCase(property.getEntity())) {
                        type = 4;
                    } else if ("Opportunity".equalsIgnoreCase(property.getEntity())) {
                        type = 5;
                    }

                    if (Utilities.isSelectableType(type)) {
                        ((ValueHolder) controlHolder).background.setBackgroundResource(R.drawable.cell_list);
                        int padding = Utilities.dpToPx(8, activity.getContext());
                        ((ValueHolder) controlHolder).background.setPadding(padding, padding, padding, padding);
                    } else {
                        ((ValueHolder) controlHolder).background.setBackgroundColor(((ValueHolder) controlHolder).background.getResources().getColor(R.color.CellBackgroundNormal));
                    }
                }
                break;
            case 1:

                // The property's value must be a non-null Boolean, because setChecked unboxes it.
                // The switch is disabled, so it only displays the value.
                if (controlHolder instanceof SwitchHolder) {
                    // Draw the cell
                    ((SwitchHolder) controlHolder).label.setText(property.getCaption());

                    // Set the Toggle Switch
                    Boolean value = (Boolean) property.getValue();
                    ((SwitchHolder) controlHolder).toggleSwitch.setChecked(value);

                    // Disable
                    ((SwitchHolder) controlHolder).toggleSwitch.setEnabled(false);
                }
                break;
            case 2:
                if (controlHolder instanceof SeparatorHolder) {
                    // Filler header and footer rows have no property, so their title is hidden.
                    if(property == null){
                        ((SeparatorHolder)controlHolder).title.setVisibility(View.GONE);
                    }else{
                        // Draw the cell
                        ((SeparatorHolder)controlHolder).title.setVisibility(View.VISIBLE);
                        ((SeparatorHolder) controlHolder).title.setText(property.getCaption());
                    }
                }
                break;
            case 3:
                if (controlHolder instanceof ProcessFlow) {
                    ((ProcessFlow) controlHolder).setData(currentStage, actions, request,  selectedIndex);
                }
                break;
            case 4:
                if (controlHolder instanceof Remarks) {
                    ((Remarks) controlHolder).setData(property);
                }
                break;
            case 5:
                if (controlHolder instanceof SingleLineImageCell) {
                    // Example: a count of 3 gives "3 " followed by the translated word.
                    String label = String.format("%d %s", request.getRequestAttachmentCount(), Translator.getInstance().translate("445", "Attachments"));

                    ((SingleLineImageCell) controlHolder).setTextAndImage(label, R.drawable.cell_icon_attachment, true);
                }
                break;
            case 6:
                if (controlHolder instanceof MandatoryMessageCell) {
                    ((MandatoryMessageCell) controlHolder).setData(Translator.getInstance().translate("41574", "{0} mandatory field(s)").replace("{0}", Integer.toString(mandatoryCount)));
                }
                break;
        }
    }

    /**
     * Property rows map to properties[position - headerCount]; for example, with headerCount 3,
     * position 5 gives properties[2]. Remark rows use the positions stored by the last header call
     * to getItemViewType. Every other row returns null.
     */
    public RequestProperty getPropertyAt(int position) {
        RequestProperty property = null;
        if (position >= headerCount && position < getCount() - footerCount) {
            int index = position - headerCount;
            property = properties.get(index);
        } else if (position == remarksPosition) {
            property = this.requestRemarks;
            // When only workflow remarks exist, they take the first remark row.
            if (property == null)
                property = this.workflowRemarks;
        } else if (position == workflowRemarksPosition) {
            property = this.workflowRemarks;
        }

        return property;
    }

    /**
     * Clears the list that was given to setData itself, since setData keeps that reference. The
     * header and footer counts stay as they are.
     */
    public void clearData() {
        properties.clear();
        currentStage = null;
        notifyDataSetChanged();
    }

    /**
     * setHasHeader and setHasProcessFlow must be called before this method to affect the row
     * counts.
     */
    public void setData(Request request, List<RequestProperty> properties, List<Action> actions, int selectedIndex, boolean isOnline, int mandatoryCount, boolean hideBottomSection, boolean isAttachmentsHidden) {
        this.selectedIndex = selectedIndex;
        this.request = request;
        // Without a process flow the stage is left out, so no process flow row is counted.
        this.currentStage = hasProcessFlow ? request.getCurrentStage() : null;
        this.requestRemarks = request.getRequestRemarks();
        this.workflowRemarks = request.getWorkflowRemarks();
        this.actions = actions;
        this.properties = properties;

        this.mandatoryCount = mandatoryCount;
        this.isAttachmentsHidden = isAttachmentsHidden;

        // Example: no header, a stage, both remarks, 2 mandatory fields shown and online gives 1 +
        // 1 + 1 + 1 + 2 = 6 header rows.
        headerCount = 0;
        if (hasHeader) {
            headerCount = 1;
        }
        footerCount = 0;
        hasBottomSection = false;

        if (currentStage != null) {
            headerCount++;
        }

        // The remarks on top
        if (requestRemarks != null) {
            headerCount++;
        }

        // The workflow remarks on top
        if (workflowRemarks != null) {
            headerCount++;
        }

        // The mandatory row is counted only when there are mandatory fields and attachments are
        // not hidden.
        if(!isAttachmentsHidden){
            if (mandatoryCount > 0) {
                headerCount++;
            }
        }

        // Process appropriate top cells
        double currentVersion = ApplicationInfoProvider.getInstance().getServerInfo().getFullVersion();
        // Below server version 253 the attachment section is always shown; from that version on,
        // it is shown only if the request has an attachments list. hideBottomSection removes it in
        // every case.
        if(hideBottomSection == false && (currentVersion < 253.0 || (currentVersion >= 253.0 && request.getAttachments() != null)) ) {
            if (isOnline) {
                // Show the attachments on top
                hasBottomSection = true;
                // Two rows: the attachments cell at position 0 and a separator at position 1.
                headerCount += 2;
            } else {
                // Show the attachments at the end of the form
                footerCount = 2;
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The sum of the header rows, one row per property and the footer rows.
        return headerCount + properties.size() + footerCount;
    }

    @Override
    public Object getItem(int i) {
        return getPropertyAt(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the ID, so IDs are not stable when rows move.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        Object holder = null;
        // Must run before getPropertyAt, because it updates the remark positions that
        // getPropertyAt reads.
        int cellType = getItemViewType(i);
        RequestProperty property = this.getPropertyAt(i);

        // A recycled view always comes from the same cell type, so its tag holds the matching
        // holder.
        if (view == null) {

            switch (cellType) {

                case 0: {
                    ValueHolder controlHolder = new ValueHolder();

                    view = inflater.inflate(R.layout.cell_requestbase_value, null);

                    // Find the controls in the correct view
                    controlHolder.label = (TextView) view.findViewById(R.id.label);
                    controlHolder.value = (TextView) view.findViewById(R.id.value);
                    controlHolder.background = (View) view.findViewById(R.id.cell_background);

                    holder = controlHolder;
                }
                break;

                case 1: {
                    SwitchHolder controlHolder = new SwitchHolder();

                    view = inflater.inflate(R.layout.cell_requestbase_switch, null);

                    // Find the controls in the correct view
                    controlHolder.label = (TextView) view.findViewById(R.id.label);
                    controlHolder.toggleSwitch = (Switch) view.findViewById(R.id.toggleSwitch);

                    holder = controlHolder;
                }
                break;

                case 2: {
                    SeparatorHolder controlHolder = new SeparatorHolder();
                    view = inflater.inflate(R.layout.cell_sectionheader, null);

                    // Remove the highlight
                    View underline = view.findViewById(R.id.underline);
                    // Separator rows in this list do not show the section underline.
                    underline.setVisibility(View.GONE);

                    controlHolder.title = (TextView) view.findViewById(R.id.txtMain);
                    holder = controlHolder;
                }
                break;
                case 3: {
                    ProcessFlow controlHolder = new ProcessFlow(activity);
                    controlHolder.setOnProcessFlowListener(processFlowListener);
                    view = controlHolder.getView();
                    holder = controlHolder;
                }
                break;
                case 4: {
                    Remarks controlHolder = new Remarks(activity, this);
                    controlHolder.setOnRemarksCellListener(remarksListener);
                    view = controlHolder.getView();
                    holder = controlHolder;
                }
                break;
                case 5: {
                    SingleLineImageCell controlHolder = new SingleLineImageCell(activity, this);
                    view = controlHolder.getView();
                    // The attachments and mandatory cells register their click listeners only when
                    // they are created, so recycled views keep them.
                    view.setOnClickListener(attachmentClickListener);
                    holder = controlHolder;
                }
                break;
                case 6: {
                    MandatoryMessageCell controlHolder = new MandatoryMessageCell(activity);
                    // "{0}" is replaced with the count, for example "2 mandatory field(s)". The
                    // text is set again in bindCell.
                    controlHolder.setData(Translator.getInstance().translate("41574", "{0} mandatory field(s)").replace("{0}", Integer.toString(mandatoryCount)));
                    view = controlHolder.getView();
                    view.setOnClickListener(mandatoryClickListener);
                    holder = controlHolder;
                }
                break;
            }

            if (holder != null) {
                view.setTag(holder);
            }

        } else {
            // Get the cell back
            holder = view.getTag();
        }

        // Binding happens for new and recycled views alike, so every view shows the current row's
        // data.
        bindCell(holder, cellType, property);

        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover cell types 0 to 6 returned by getItemViewType.
        return 7;
    }

    @Override
    public int getItemViewType(int position) {
        int returnedCellType = 0;

        // Header rows: the positions are rebuilt on each call from the current flags, and a
        // position of -1 never matches.
        if (position < headerCount) {
            remarksPosition = 0;
            workflowRemarksPosition = 0;

            // calc the header positions
            int attachmentPosition = 0;
            int mandatoryPosition = 0;
            int processFlowPosition = 0;

            // Layout with the top attachment section: 0 attachments, 1 separator, 2 process flow
            // when there is a stage, then the remark rows.
            if (hasBottomSection) {
                if (currentStage != null) {
                    remarksPosition = 3;
                    workflowRemarksPosition = 4;
                    mandatoryPosition = -1;
                    attachmentPosition = 0;
                    processFlowPosition = 2;
                } else {
                    remarksPosition = 2;
                    workflowRemarksPosition = 3;
                    mandatoryPosition = -1;
                    attachmentPosition = 0;
                    processFlowPosition = -1;
                }
                // The mandatory row takes the first remark slot and pushes the remarks down. With
                // a stage, this gives mandatory at 3, remarks at 4 and workflow remarks at 5.
                if (!isAttachmentsHidden && mandatoryCount > 0) {
                    mandatoryPosition = remarksPosition;
                    remarksPosition++;
                    workflowRemarksPosition++;
                }
            } else {
                // Example with a stage: 0 process flow, 1 mandatory, 2 remarks, 3 workflow
                // remarks. Without a stage, each of these moves up by one.
                if (!isAttachmentsHidden && mandatoryCount > 0) {
                    int stageRows = currentStage != null ? 1 : 0;
                    remarksPosition = 1 + stageRows;
                    workflowRemarksPosition = 2 + stageRows;
                    mandatoryPosition = stageRows;
                    attachmentPosition = -1;
                    processFlowPosition = currentStage != null ? 0 : -1;
                } else if (currentStage != null) {
                    remarksPosition = 1;
                    workflowRemarksPosition = 2;
                    mandatoryPosition = -1;
                    attachmentPosition = -1;
                    processFlowPosition = 0;
                } else {
                    remarksPosition = 0;
                    workflowRemarksPosition = 1;
                    mandatoryPosition = -1;
                    attachmentPosition = -1;
                    processFlowPosition = -1;
                }
            }

            // The order of checks sets priority when two positions are equal, for example when a
            // remark position is 0 and no process flow row exists.
            if (position == mandatoryPosition) {
                returnedCellType = 6;
            } else if (position == attachmentPosition) {
                returnedCellType = 5;
            } else if (position == processFlowPosition) {
                returnedCellType = 3;
            } else if (position == remarksPosition && (this.requestRemarks != null ||this.workflowRemarks != null)) {
                returnedCellType =  4;
            } else if (position == workflowRemarksPosition && this.requestRemarks != null && this.workflowRemarks != null) {
                returnedCellType =  4;
            } else {
                // Remaining header rows become separators. Example: with setHasHeader(true), a
                // stage and both remarks but no bottom section, the rows are 0 flow, 1 and 2
                // remarks, and 3 is a separator with a hidden title.
                returnedCellType = 2;
            }
        } else if (position > getCount() - footerCount - 1) {
            if (position == getCount() - 1) {
                returnedCellType = 5;
            } else {
                returnedCellType = 2;
            }
        } else {
            // Property rows. A Bool property shows as a switch, and every other data type shows as
            // a value cell.
            int index = position - headerCount;
            if (index < 0) {
                index = 0;
            }

            RequestProperty property = properties.get(index);

            if (property.getDataType() == RequestProperty.DataType.Bool) {
                returnedCellType = 1;
            } else {
                returnedCellType = 0;
            }
        }
        return returnedCellType;

    }

    /**
     * Adds one header row on the next setData call.
     */
    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    /**
     * When false, setData drops the stage, so no process flow row is counted or drawn.
     */
    public void setHasProcessFlow(boolean hasProcessFlow) {
        this.hasProcessFlow = hasProcessFlow;
    }

    public void setOnRequestBaseListener(OnRequestBaseListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the card's owner to receive the clicks forwarded from the cells.
     */
    public interface OnRequestBaseListener {
        void onProcessFlowClick();

        void onStageClick( int position);

        void onAttachmentsClick();
        void onMandatoryClick();

        void onActionClick( Action action);
        void onActionLongClick( Action action);

        void onRemarksChanged(String remarksBinaryId, boolean isNewRemarks, boolean isWorkflowRemarks, boolean isOpportunityRemarks);
    }
}
