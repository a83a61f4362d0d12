/*
 * Card for viewing or editing an activity request, built on RequestBaseFragment. In view mode the
 * header shows the request description and type labels. In edit mode it is only an empty margin.
 * Every property passes through unfiltered. When the request type matches the time-off or
 * sick-leave type from settings, onStart uses the type description as the title.
 */
package com.selvarel.synergy.core.activities.requestcards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.workflow.RequestBaseFragment;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.model.workflow.Request;
import com.selvarel.synergy.core.model.workflow.RequestProperty;

import java.util.List;

public class ActivityCardFragment extends RequestBaseFragment {

    private TextView descriptionLabel;
    private TextView typeLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the name is already set when the base onCreate runs.
        setScreenName(isEditMode() ? "EditActivityCard" : "ActivityCard");

        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater) {
        View view;


        // The labels are assigned only in view mode; in edit mode they stay null, and bindRequest
        // then skips them.
        if (!isEditMode()) {
            view = inflater.inflate(R.layout.card_header_request_general, null);
            descriptionLabel = (TextView) view.findViewById(R.id.descriptionLabel);
            typeLabel = (TextView) view.findViewById(R.id.typeLabel);
        } else {
            view = inflater.inflate(R.layout.emptymargin, null);
        }

        return view;
    }

    @Override
    protected List<RequestProperty> filterProperties(List<RequestProperty> props) {
        // No filtering: the card shows every property it is given, in the order given.
        return props;
    }

    @Override
    public View createFooterView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.emptymargin, null);
    }

    @Override
    protected void bindRequest(Request request) {
        if (request != null) {
            if (descriptionLabel != null) {
                // The description label prefers the formatted description. If there is none, it
                // falls back to the type description. If both are null, the label is left
                // unchanged.
                if (request.getDescription() != null) {
                    descriptionLabel.setText(request.getDescription().formatValue());
                } else if (request.getRequestTypeDescription() != null) {
                    descriptionLabel.setText(request.getRequestTypeDescription());
                }
            }
            if (typeLabel != null) {
                typeLabel.setText(request.getRequestTypeDescription());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Default title, used for every request type other than time off and sick leave.
        String title = Translator.getInstance().translate("16", "Request");

        // Happen only if type is Sick leave or Time off
        try {
            if (getCurrentRequest().getRequestType() == Integer.parseInt(getSettings().getTimeOffRequestType())) {
                title = getCurrentRequest().getRequestTypeDescription();
            } else if (getCurrentRequest().getRequestType() == Integer.parseInt(getSettings().getSickLeaveRequestType())) {
                title = getCurrentRequest().getRequestTypeDescription();
            }
        } catch (Exception e) {
        }

        setActionBarTitle(title);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }
}
