/*
 * Card for viewing or editing an appointment request. filterProperties both chooses the visible
 * properties and, in view mode, fills the header. It captures the start and end date properties
 * while scanning, so the header's date views can be bound from them. The header's type icon comes
 * from comparing the request type with the time-off and sick-leave types in settings. The title in
 * onStart follows the same comparison.
 */
package com.selvarel.synergy.core.activities.requestcards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.calendar.AppointmentCardHeaderHelpers;
import com.selvarel.synergy.core.activities.workflow.RequestBaseFragment;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.model.workflow.Request;
import com.selvarel.synergy.core.model.workflow.RequestProperty;

import java.util.ArrayList;
import java.util.List;

public class AppointmentCardFragment extends RequestBaseFragment {

    private TextView descriptionLabel;
    private TextView typeLabel;
    private ImageView typeImage;

    /**
     * Captured in filterProperties whatever the mode, because the view-mode header needs them even
     * when they are not listed.
     */
    private RequestProperty startDateProperty;
    private RequestProperty endDateProperty;

    /**
     * Kept so filterProperties can bind the date views inside the header inflated here.
     */
    private View headerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setScreenName(isEditMode() ? "EditAppointmentCard" : "AppointmentCard");

        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater) {
        if (!isEditMode()) {
            headerView = inflater.inflate(R.layout.card_header_request_appointment, null);
            descriptionLabel = (TextView) headerView.findViewById(R.id.descriptionLabel);
            typeLabel = (TextView) headerView.findViewById(R.id.typeLabel);
            typeImage = (ImageView) headerView.findViewById(R.id.type_image);

        } else {
            headerView = inflater.inflate(R.layout.emptymargin, null);
        }

        return headerView;
    }

    @Override
    protected List<RequestProperty> filterProperties(List<RequestProperty> props) {
        List<RequestProperty> result = new ArrayList<RequestProperty>();

        // Start and end dates are listed only in edit mode. In view mode, any other property with
        // a value is listed. Otherwise a property is listed if the request already exists, or if
        // the request is new and the property is mandatory. For example, editing a new request
        // hides an optional empty field, while editing an existing request shows it.
        for (RequestProperty requestProperty : props) {

            // Names are matched case-insensitively, so "startdate" is also captured.
            if ("StartDate".equalsIgnoreCase(requestProperty.getName())) {
                startDateProperty = requestProperty;
                if (isEditMode()) {
                    result.add(requestProperty);
                }
            } else if ("EndDate".equalsIgnoreCase(requestProperty.getName())) {
                endDateProperty = requestProperty;
                if (isEditMode()) {
                    result.add(requestProperty);
                }
            } else if (!isEditMode() && requestProperty.getValue() != null) {
                result.add(requestProperty);
            } else if ((getCurrentRequest().isNew() && requestProperty.isMandatory()) || !getCurrentRequest().isNew()) {
                result.add(requestProperty);
            }

        }

        // Header binding happens here and not in bindRequest, which is empty, because it needs the
        // date properties captured in the loop above.
        if (!isEditMode() && getCurrentRequest() != null) {
            if (typeImage != null) {
                // If the type or a setting is null or not a number, the exception falls through to
                // the single-day icon, the same one used for any other type.
                try {
                    if (getCurrentRequest().getRequestType() == Integer.parseInt(getSettings().getTimeOffRequestType())) {
                        typeImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.hourtype_holidays));
                    } else if (getCurrentRequest().getRequestType() == Integer.parseInt(getSettings().getSickLeaveRequestType())) {
                        typeImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.hourtype_sick));
                    } else {
                        typeImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.hourtype_singleday));
                    }
                } catch (Exception e) {
                    typeImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.hourtype_singleday));
                }
            }
            if (descriptionLabel != null) {
                // Falls back to the translated "Appointment" text when there is no description or
                // its value is null.
                if (getCurrentRequest().getDescription() != null && getCurrentRequest().getDescription().getValue() != null) {
                    descriptionLabel.setText(getCurrentRequest().getDescription().getValue().toString());
                } else {
                    descriptionLabel.setText(Translator.getInstance().translate("5803", "Appointment"));
                }
            }
            if (typeLabel != null && getCurrentRequest() != null) {
                typeLabel.setText(getCurrentRequest().getRequestTypeDescription());
            }

            AppointmentCardHeaderHelpers.bindDateViews(headerView, startDateProperty, endDateProperty);
        }

        return result;
    }

    @Override
    public View createFooterView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.emptymargin, null);
    }

    @Override
    protected void bindRequest(Request request) {
    }

    @Override
    public void onStart() {
        super.onStart();

        // Default title, replaced by the type description only for time-off or sick-leave
        // requests; an exception keeps this default.
        String title = Translator.getInstance().translate("5803", "Appointment");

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
}
