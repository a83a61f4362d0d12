/*
 * Shows a sales forecast request as a card. In view mode it builds a header with status, stage,
 * dates, owner, amount, account, contact and a process flow; in edit mode there is no header and
 * the same properties lead the regular property list instead. onCreate sets the screen name and
 * flags before the base class runs. createHeaderView inflates the header and looks up its views;
 * filterProperties then sorts the request's properties into fields, starts loading the contact in
 * view mode, and calls bindCard, which fills the header from those fields. The contact field is
 * filled later by onContactReceived and is read by the mail and phone handlers only when tapped.
 */
package com.selvarel.synergy.core.activities.opportunity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.workflow.RequestBaseFragment;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.controls.ProcessFlow;
import com.selvarel.synergy.core.dataaccess.utility.ImageLoader;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.contact.Contact;
import com.selvarel.synergy.core.model.workflow.Action;
import com.selvarel.synergy.core.model.workflow.Request;
import com.selvarel.synergy.core.model.workflow.RequestProperty;
import com.selvarel.synergy.core.repositories.ContactRepository;
import com.selvarel.synergy.core.repositories.interfaces.IContactCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Card fragment for one sales forecast request; it also acts as the callback that receives the
 * asynchronously loaded contact card.
 */
public class SalesForecastCardFragment extends RequestBaseFragment implements IContactCallback {
    private View headerView;
    private TextView descriptionText;
    private TextView statusText;
    private TextView followUpDateText;
    private TextView closeDateText;
    private TextView followUpDateLabel;
    private TextView closeDateLabel;
    private ImageView arrowImage;
    private TextView ownerText;
    private TextView ownerLabel;
    private TextView amountText;
    private TextView amountLabel;
    private TextView accountText;
    private TextView accountLabel;
    private TextView contactText;
    private ImageButton mailButton;
    private ImageButton phoneButton;
    private TextView stageText;
    private LinearLayout accountLayout;
    private LinearLayout amountLayout;
    private LinearLayout ownerLayout;
    private LinearLayout contactLayout;
    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    /**
     * Null until onContactReceived runs; while it is null, the mail and phone handlers do nothing.
     */
    private Contact contact;

    /**
     * Filled by filterProperties when a property with the matching name is present, otherwise
     * null; bindCard and the click handlers read them.
     */
    private RequestProperty stageProperty;
    private RequestProperty followUpDateProperty;
    private RequestProperty endDateProperty;
    private RequestProperty amountProperty;
    private RequestProperty ownerProperty;
    private RequestProperty accountProperty;
    private RequestProperty contactProperty;
    private ImageView ownerImage;
    private ImageView ownerCellImage;
    private ImageView accountImage;
    private ImageView contactImage;
    private ImageView accountCellImage;

    /**
     * Returns null in edit mode, so add and edit screens have no header and every field here stays
     * unset.
     */
    @Override
    protected View createHeaderView(LayoutInflater inflater) {
        // create card header only when not in add/edit mode
        if (!isEditMode()) {
            // Inflated without a parent; the base class places the returned view.
            headerView = inflater.inflate(R.layout.salesforecast_card_header, null);
            descriptionText = (TextView) headerView.findViewById(R.id.txt_description);
            stageText = (TextView) headerView.findViewById(R.id.txt_stage);
            statusText = (TextView) headerView.findViewById(R.id.txt_status);
            followUpDateText = (TextView) headerView.findViewById(R.id.txt_follow_up_date);
            closeDateText = (TextView) headerView.findViewById(R.id.txt_close_date);
            followUpDateLabel = (TextView) headerView.findViewById(R.id.lbl_follow_up_date);
            closeDateLabel = (TextView) headerView.findViewById(R.id.lbl_close_date);
            arrowImage = (ImageView) headerView.findViewById(R.id.imgArrow);
            ownerText = (TextView) headerView.findViewById(R.id.txt_owner);
            ownerLabel = (TextView) headerView.findViewById(R.id.lbl_owner);
            amountText = (TextView) headerView.findViewById(R.id.txt_amount);
            amountLabel = (TextView) headerView.findViewById(R.id.lbl_amount);
            accountText = (TextView) headerView.findViewById(R.id.txt_account);
            accountLabel = (TextView) headerView.findViewById(R.id.lbl_account);
            contactText = (TextView) headerView.findViewById(R.id.txt_contact);
            mailButton = (ImageButton) headerView.findViewById(R.id.btn_contact_mail);
            phoneButton = (ImageButton) headerView.findViewById(R.id.btn_contact_phone);
            accountLayout = (LinearLayout) headerView.findViewById(R.id.layout_account);
            amountLayout = (LinearLayout) headerView.findViewById(R.id.layout_amount);
            ownerLayout = (LinearLayout) headerView.findViewById(R.id.layout_owner);
            contactLayout = (LinearLayout) headerView.findViewById(R.id.layout_contact);
            ownerImage = (ImageView) headerView.findViewById(R.id.img_owner);
            ownerCellImage = (ImageView) headerView.findViewById(R.id.img_owner_cell);
            accountImage = (ImageView) headerView.findViewById(R.id.img_account);
            contactImage = (ImageView) headerView.findViewById(R.id.img_contact);
            accountCellImage = (ImageView) headerView.findViewById(R.id.img_account_cell);
            leftLayout = (LinearLayout) headerView.findViewById(R.id.left_layout);
            rightLayout = (LinearLayout) headerView.findViewById(R.id.right_layout);

            // Each label takes its text from the Translator, with the second argument as the
            // fallback text.
            followUpDateLabel.setText(Translator.getInstance().translate("13098", "Follow-up date"));
            closeDateLabel.setText(Translator.getInstance().translate("50914", "End date"));
            ownerLabel.setText(Translator.getInstance().translate("398", "Owner"));
            amountLabel.setText(Translator.getInstance().translate("4182", "Amount"));
            accountLabel.setText(Translator.getInstance().translate("8", "Account"));

            // Must come after headerView is assigned, because setupProcessFlow finds its frame
            // inside the header.
            setupProcessFlow();
            // Both buttons stay hidden until onContactReceived shows them, so they appear only
            // once a contact has loaded.
            mailButton.setVisibility(View.GONE);
            phoneButton.setVisibility(View.GONE);
            return headerView;
        } else return null;
    }


    /**
     * Takes out the properties the header shows and returns the rest in their original order. As a
     * side effect it assigns the property fields and binds the header.
     */
    @Override
    protected List<RequestProperty> filterProperties(List<RequestProperty> list) {
        List<RequestProperty> visibleProperties = new ArrayList<RequestProperty>();
        // determine some specific properties
        for (RequestProperty property : list) {
            // Names are matched case-insensitively, and the first matching branch wins.
            // Description is left out of the returned list because the card reads it from
            // getCurrentRequest().getDescription() instead.
            if (property.getName().equalsIgnoreCase("Amount"))
                amountProperty = property;
            else if (property.getName().equalsIgnoreCase("EndDate"))
                endDateProperty = property;
            else if (property.getName().equalsIgnoreCase("FollowUpDate"))
                followUpDateProperty = property;
            else if (property.getName().equalsIgnoreCase("AccountID"))
                accountProperty = property;
            else if (property.getName().equalsIgnoreCase("ResourceID"))
                ownerProperty = property;
            else if (property.getName().equalsIgnoreCase("OpportunityStage"))
                stageProperty = property;
            else if (property.getName().equalsIgnoreCase("Amount"))
                amountProperty = property;
            else if (property.getName().equalsIgnoreCase("AccountContactID"))
                contactProperty = property;
            else if (!property.getName().equalsIgnoreCase("Description"))
                visibleProperties.add(property);
        }

        // Each insert goes at index 0, so the list ends up in reverse order of the inserts:
        // description, follow-up date, end date, stage, owner, amount, account, contact, then the
        // remaining properties. A missing property is simply skipped.
        if (isEditMode()) {
            // for add/edit mode we don't have any headers, so we use a list of "regular" properties
            if (contactProperty != null)
                visibleProperties.add(0, contactProperty);
            if (accountProperty != null)
                visibleProperties.add(0, accountProperty);
            if (amountProperty != null)
                visibleProperties.add(0, amountProperty);
            if (ownerProperty != null) {
                // In edit mode the owner row is captioned with the translated "Owner" text in
                // place of its own caption.
                ownerProperty.setCaption(Translator.getInstance().translate("398", "Owner"));
                visibleProperties.add(0, ownerProperty);
            }
            if (stageProperty != null)
                visibleProperties.add(0, stageProperty);
            if (endDateProperty != null)
                visibleProperties.add(0, endDateProperty);
            if (followUpDateProperty != null)
                visibleProperties.add(0, followUpDateProperty);
            // The description is always added, even when none of the other header properties
            // exist.
            visibleProperties.add(0, getCurrentRequest().getDescription());

        } else {
            // if we have a contact, retrieve its details
            if (contactProperty != null && contactProperty.getValue() != null) {
                // The repository reports back to this fragment through onContactReceived or
                // onContactError. The contact property's value is passed as the contact's id
                // string.
                ContactRepository repository = new ContactRepository(this);
                repository.loadContactCard(contactProperty.getValue().toString());
            }
        }

        // update the card details
        bindCard();

        // return the list of properties that should be added to the regular card body
        return visibleProperties;
    }

    /**
     * Fills the header views from the property fields and attaches the click handlers. In edit
     * mode it does nothing, because no header views exist.
     */
    private void bindCard() {
        // update the header
        if (!isEditMode()) {
            // Completion takes precedence over the status ID. A completed request shows Won
            // whatever its status; otherwise status 2 shows Lost and any other value shows Open.
            if (getCurrentRequest().isCompleted()) {
                statusText.setText(Translator.getInstance().translate("34947", "Won"));
                statusText.setBackgroundColor(getResources().getColor(R.color._greenMedium));
                arrowImage.setImageResource(R.drawable.header_triangle_expenseclaim_green);
            } else {
                switch (getCurrentRequest().getStatusID()) {
                    case 2:
                        statusText.setText(Translator.getInstance().translate("34948", "Lost"));
                        statusText.setBackgroundColor(getResources().getColor(R.color._redMedium));
                        arrowImage.setImageResource(R.drawable.header_triangle_expenseclaim_red);
                        break;
                    default:
                        statusText.setText(Translator.getInstance().translate("21257", "Open"));
                        statusText.setBackgroundColor(getResources().getColor(R.color._blueMedium));
                        arrowImage.setImageResource(R.drawable.header_triangle_expenseclaim_blue);
                        break;
                }
            }
            // set imagery
            if (ownerImage != null && ownerProperty != null && ownerProperty.getValue() != null) {
                // The owner value must be an integer string, as Integer.parseInt requires; it is
                // used as an employee ID for the picture.
                new ImageLoader(getContext()).displayEmployeeImage(Integer.parseInt(ownerProperty.getValue().toString()), ownerImage);
            }
            // One loader fills both the header account image and the cell account image from the
            // same account value.
            if (accountProperty != null && accountProperty.getValue() != null) {
                ImageLoader imageLoader = new ImageLoader(getContext());
                if (accountImage != null)
                    imageLoader.displayTwitterImage(accountProperty.getValue().toString(), null, accountImage);
                if (accountCellImage != null)
                    imageLoader.displayTwitterImage(accountProperty.getValue().toString(), null, accountCellImage);
            }
            if (contactImage != null && contactProperty != null && contactProperty.getValue() != null) {
                new ImageLoader(getContext()).displayTwitterImageAlt(contactProperty.getValue().toString(), null, contactImage);
            }

            // The description is shown only when it has a value; otherwise the layout's text is
            // kept.
            if (getCurrentRequest().getDescription().getValue() != null)
                descriptionText.setText(getCurrentRequest().getDescription().getValue().toString());
            if (stageProperty != null)
                stageText.setText(stageProperty.getValue().toString());

            // The left block holds the follow-up date. It is hidden when the property is missing
            // or Utilities.isEmpty2 reports it as empty. Otherwise the date and time parts are
            // combined, then formatted for the local locale.
            if (followUpDateProperty == null || Utilities.isEmpty2(followUpDateProperty.getValue())) {
                leftLayout.setVisibility(View.GONE);
            } else
                followUpDateText.setText(Utilities.formatLocalDate(Utilities.combineDateAndTime(followUpDateProperty)));

            // The right block does the same for the end date.
            if (endDateProperty == null || Utilities.isEmpty2(endDateProperty.getValue())) {
                rightLayout.setVisibility(View.GONE);
            } else
                closeDateText.setText(Utilities.formatLocalDate(Utilities.combineDateAndTime(endDateProperty)));

            // The owner row is hidden without a value. When present it loads the employee picture
            // into the cell image and shows the formatted owner name.
            if (ownerProperty == null || ownerProperty.getValue()==null) {
                ownerLayout.setVisibility(View.GONE);
            } else {
                new ImageLoader(getContext()).displayEmployeeImage(Integer.parseInt(ownerProperty.getValue().toString()), ownerCellImage);
                ownerText.setText(ownerProperty.formatValue());

                ownerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the owner's item card with type 2 and records the "OwnerTapped"
                        // event.
                        Utilities.openItemCardTracked(getMainActivity(), getScreenName(), 2, ownerProperty.getValue().toString(), "OwnerTapped");
                    }
                });
            }

            // The amount row is hidden when the amount is absent or parses to zero, so a value of
            // "0.00" hides it just like a missing one.
            if (amountProperty == null || amountProperty.getValue() == null || Utilities.parseDecimal(amountProperty.getValue().toString()) == 0) {
                amountLayout.setVisibility(View.GONE);
            } else {
                // Shows the currency symbol, taken from the amount's related property, followed by
                // the raw amount string. For example, a symbol "$" and a value "1500" give "$
                // 1500". The related property must have a value for this line to work.
                amountText.setText(String.format("%s %s", Utilities.getCurrencySymbol(amountProperty.getRelatedProperty().getValue().toString()), amountProperty.getValue().toString()));
            }

            // Visibility is decided by the formatted account value rather than the raw one; a null
            // or empty display text hides the row.
            if (accountProperty == null || Utilities.isNullOrEmpty(accountProperty.formatValue())) {
                accountLayout.setVisibility(View.GONE);
            } else {
                accountText.setText(accountProperty.formatValue());

                accountLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the account's item card with type 0, passing the raw account
                        // value.
                        Utilities.openItemCard(getMainActivity(), getScreenName(), 0, accountProperty.getValue().toString());
                    }
                });
            }

            // The contact row follows the same rule as the account row, but opens an item card of
            // type 1.
            if (contactProperty == null || Utilities.isNullOrEmpty(contactProperty.formatValue())) {
                contactLayout.setVisibility(View.GONE);
            } else {
                contactText.setText(contactProperty.formatValue());

                contactLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utilities.openItemCard(getMainActivity(), getScreenName(), 1, contactProperty.getValue().toString());
                    }
                });
            }

            mailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the contact field at tap time, so the same handler works whether it is
                    // set before or after the contact loads. A tap is ignored when there is no
                    // contact or no e-mail address.
                    if (contact != null && !Utilities.isEmpty2(contact.getEmailAddress())) {
                        GATracker.trackEvent(getScreenName(), "EmailTapped", null, 0L);

                        // The SEND intent with the message/rfc822 type is wrapped in a chooser. If
                        // no app can handle it, the ActivityNotFoundException is logged and the
                        // tap has no visible effect.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("message/rfc822");
                        intent.putExtra(Intent.EXTRA_EMAIL  , new String[]{contact.getEmailAddress()});
                        intent = Intent.createChooser(intent, Translator.getInstance().translate("25607", "Send e-mail"));
                        try {
                            startActivity(intent);
                        } catch (android.content.ActivityNotFoundException ex) {
                            Log.e("EXACTCORE", "exception", ex);
                        }
                    }
                }
            });
            phoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The call button works if either number exists. The landline number is
                    // preferred, and the mobile number is used only when the landline one is
                    // empty.
                    if (contact != null && (!Utilities.isEmpty2(contact.getPhoneNumber()) || !Utilities.isEmpty2(contact.getMobileNumber()))) {
                        GATracker.trackEvent(getScreenName(), "CallTappedM", null, 0L);

                        // ACTION_DIAL opens the dialer with the number filled in; it does not
                        // place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        String phoneNumber = contact.getPhoneNumber();
                        if (Utilities.isEmpty2(phoneNumber))
                            phoneNumber = contact.getMobileNumber();
                        intent.setData(Uri.parse("tel:" + phoneNumber));
                        try {
                            startActivity(intent);
                        } catch (android.content.ActivityNotFoundException ex) {
                            Log.e("EXACTCORE", "exception", ex);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onContactReceived(Contact contact) {
        // This stores the contact and shows the mail and phone buttons. Nothing is re-bound,
        // because the mail and phone handlers read this field at tap time.
        this.contact = contact;
        mailButton.setVisibility(View.VISIBLE);
        phoneButton.setVisibility(View.VISIBLE);
    }

    /**
     * A failed contact load is only reported as a tracked exception; the mail and phone buttons
     * stay hidden.
     */
    @Override
    public void onContactError(String error) {
        GATracker.trackException("Sales forecast: error while retrieving contact.");
    }

    /**
     * The footer is just an empty margin layout.
     */
    @Override
    public View createFooterView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.emptymargin, null);
    }

    @Override
    protected void beforeSave(Request requestToSave) {
        // nothing to do
    }

    @Override
    protected void bindRequest(Request request) {
        // The header is bound by bindCard, which filterProperties calls.
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the process flow control and places it in the header's process frame. It is called
     * only from createHeaderView, so it runs only in view mode, after headerView exists.
     */
    private void setupProcessFlow() {
        ProcessFlow processFlow = new ProcessFlow(getActivity());
        processFlow.setOnProcessFlowListener(new ProcessFlow.OnProcessFlowListener() {
            @Override
            public void onSummaryClicked() {
                cardListener.onProcessFlowClick();
            }

            @Override
            public void onPersonClicked(int relatedID) {
                cardListener.onStageClick(relatedID);
            }

            @Override
            public void onActionClicked(Action action) {
                cardListener.onActionClick(action);
            }

            @Override
            public void onMenuActionSelected(Action action) {
                cardListener.onActionLongClick(action);
            }
        });
        // The process flow is built from the request's current stage and its available actions.
        // Its callbacks all go to cardListener.
        processFlow.setData(getCurrentRequest().getCurrentStage(), getCurrentRequest().getActions(), getCurrentRequest(), 0);
        // This frame lives in the header layout, so headerView must already be inflated.
        FrameLayout headerFrame = (FrameLayout) headerView.findViewById(R.id.processFrame);
        headerFrame.addView(processFlow.getView());
    }

    /**
     * Screen name, process flow mode and the header and process flow flags are all set before
     * super.onCreate, so they are already in place while the base class is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setScreenName("SalesForecastCard");
        // In edit mode the screen name tells a new request apart from an existing one, giving
        // NewSalesForecastCard or EditSalesForecastCard.
        if (isEditMode()) {
            if (getCurrentRequest().isNew())
                setScreenName("NewSalesForecastCard");
            else
                setScreenName("EditSalesForecastCard");
        }
        setProcessFlowMode(2);
        setHasHeader(true);
        setHasProcessFlow(true);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The translated title is set after super.onStart, each time the fragment starts.
        setActionBarTitle(Translator.getInstance().translate("9291", "Sales Forecast"));
    }
}
