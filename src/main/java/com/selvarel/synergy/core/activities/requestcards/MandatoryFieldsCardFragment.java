/*
 * Card listing only the mandatory properties still needed to finish a workflow action, or a
 * rejection when forRejection is set. The card is editable only while an action is set. The action
 * button in the footer submits the listed properties through performAction. When the request comes
 * back, received or saved, the refresh listener hears of it first and then the screen navigates
 * back.
 */
package com.selvarel.synergy.core.activities.requestcards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.interfaces.RequestRefreshListener;
import com.selvarel.synergy.core.activities.workflow.RequestBaseFragment;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.workflow.Action;
import com.selvarel.synergy.core.model.workflow.Request;
import com.selvarel.synergy.core.model.workflow.RequestProperty;

import java.util.List;

public class MandatoryFieldsCardFragment extends RequestBaseFragment {

    /**
     * Filled by filterProperties and sent by the action button, so the button submits the same
     * properties that were listed.
     */
    private List<RequestProperty> properties;

    /**
     * Chooses which mandatory flag applies, isMandatoryForRejection or isMandatory, for the
     * listing, the title count and isMandatoryUnfilled.
     */
    private boolean forRejection;

    private Action action;

    private RequestRefreshListener refreshListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setScreenName("MandatoryFieldsCard");

        super.onCreate(savedInstanceState);
    }

    public void setForRejection(boolean finishAsReject) {
        this.forRejection = finishAsReject;
    }

    public void setRequestRefreshListener(RequestRefreshListener listener) {
        this.refreshListener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The missing count replaces "{0}" in the translated text; for example, 3 gives "3
        // mandatory field(s)" in the default wording.
        setActionBarTitle(Translator.getInstance().translate("41574", "{0} mandatory field(s)").replace("{0}", Integer.toString(countMissingMandatory(forRejection))));
    }

    @Override
    protected List<RequestProperty> filterProperties(List<RequestProperty> mandFields) {
        // Ignores the list passed in and asks the base class for the properties mandatory under
        // the current forRejection setting.
        properties = getMandatoryProperties(forRejection);
        return properties;
    }

    @Override
    protected int getHeaderOffset() {
        // One more header row is reported in rejection mode than in normal mode.
        return forRejection ? 2 : 1;
    }

    @Override
    public void setRequestContainer(RequestContainer requestContainer) {
        super.setRequestContainer(requestContainer);

        // The card is editable only while an action is set. The same rule is reapplied in
        // setCurrentAction and setRequest.
        if (action == null) {
            setReadOnly(true);
        } else {
            setReadOnly(false);
        }
    }

    /**
     * @see com.selvarel.synergy.core.activities.workflow.RequestBaseFragment#onRequestReceived(com.selvarel.synergy.core.model.workflow.Request)
     */
    @Override
    public void onRequestReceived(Request request) {
        // The base class handles the received request before the listener is told and the card
        // closes.
        super.onRequestReceived(request);
        if (refreshListener != null) {
            refreshListener.onRequestRefresh(request);
        }

        //Now going back AFTER updating requestcard
        getMainActivity().goBack();
    }

    @Override
    protected void bindRequest(Request request) {
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.cell_sectionheader, null);

        TextView headerLabel = (TextView) view.findViewById(R.id.txtMain);
        headerLabel.setText(Translator.getInstance().translate("41573", "Fill in those fields"));

        return view;
    }

    @Override
    protected boolean isMandatoryUnfilled(RequestProperty property, boolean includeRejectMandatory) {
        // A property counts as unfilled when it is mandatory and its value is empty for its data
        // type, or when it has been changed. If it does not count, its related property is checked
        // the same way, following the chain until one counts or a null link ends it. For example,
        // an optional property whose related property is mandatory and empty counts as unfilled. A
        // null property counts as filled.
        boolean isDirty = false;

        if (property != null) {
            boolean mandatory = includeRejectMandatory ? property.isMandatoryForRejection() : property.isMandatory();
            if (mandatory && (Utilities.isEmptyOfType(property.getValue(), property.getDataType()) || property.isDirty())) {
                isDirty = true;
            }

            if (!isDirty && property.getRelatedProperty() != null) {
                isDirty = isMandatoryUnfilled(property.getRelatedProperty(), includeRejectMandatory);
            }
        }

        return isDirty;
    }

    public void setCurrentAction(Action action) {
        this.action = action;

        if (this.action == null) {
            setReadOnly(true);
        } else {
            setReadOnly(false);
        }
    }

    @Override
    public View createFooterView(LayoutInflater inflater) {
        View footer = null;

        // With no action set there is no button, and a null footer is returned.
        if (action != null) {
            footer = inflater.inflate(R.layout.button_action, null);
            Button actionButton = (Button) footer.findViewById(R.id.actionButton);
            actionButton.setBackgroundResource(R.drawable.button_green);
            actionButton.setText(action.getCaption());
            actionButton.setOnClickListener(buttonClickListener);
        }

        return footer;
    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (action != null) {
                // The attachment property is added just before submitting, and the result is kept
                // in properties. The action is sent with an empty string as its second argument.
                properties = addAttachmentProperty(properties);
                performAction(action, "", properties);
            }
        }
    };

    @Override
    public void setRequest(Request request) {
        super.setRequest(request);

        if (action == null) {
            setReadOnly(true);
        } else {
            setReadOnly(false);
        }
    }

    @Override
    public void onRequestSaved(Request request) {
        // The listener is notified before the base save handling, while onRequestReceived notifies
        // it afterwards.
        if (refreshListener != null) {
            refreshListener.onRequestRefresh(request);
        }

        super.onRequestSaved(request);

        //Now going back AFTER updating requestcard
        getMainActivity().goBack();
    }
}
