/*
 * Shows a compact contact card, as a floating dialog or embedded in the main activity, in the same
 * way as AccountMiniDialog. Callers either call setIds, so onStart loads the contact through
 * ContactRepository and onContactReceived renders it, or call setContactAccount with objects in
 * hand, which onStart renders at once because contactId stays empty. showContact fills the header,
 * account row and contact rows, and attaches tap handlers only for email, mobile and phone values
 * that are present. Tapping the account row opens an AccountMiniDialog, passing ids when online
 * and objects when offline.
 */
package com.selvarel.synergy.exactfsoffline.activities.account;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvarel.synergy.core.activities.base.BaseDialogFragment;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.controls.ExactImageView;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.account.Account;
import com.selvarel.synergy.core.model.contact.Contact;
import com.selvarel.synergy.core.repositories.BacoAppLogRepository;
import com.selvarel.synergy.core.repositories.ContactRepository;
import com.selvarel.synergy.core.repositories.interfaces.IContactCallback;
import com.selvarel.synergy.exactfsoffline.FSBaseApplication;
import com.selvarel.synergy.exactfsoffline.R;

public class ContactMiniDialog extends BaseDialogFragment implements IContactCallback {
    private TextView headerName, headerTitle;
    private TextView accountNameText, accountTypeText, mobileText, phoneText, emailText;
    private ExactImageView headerImage;
    private ImageView accountImage;
    private ImageView backButton;
    private View contentPanel;
    private ProgressBar progressBar;
    private View mobileLayout, phoneLayout, emailLayout;

    private ContactRepository contactRepository;
    private Contact contact;
    private Account account;
    /**
     * contactId decides in onStart whether to load from the repository; accountId is only
     * forwarded to the account card opened from the account row.
     */
    private String contactId, accountId;
    private boolean isDialog;

    /**
     * Becomes true after the first showContact logs the view; from then on onStart re-renders the
     * held contact instead of reloading it.
     */
    private Boolean isLogged = false;

    /**
     * Offline entry point: contactId stays unset, so onStart shows this contact without a
     * repository call.
     */
    public void setContactAccount(Contact contact, Account account) {
        this.contact = contact;
        this.account = account;
    }

    /**
     * The argument order is contact id first, the reverse of AccountMiniDialog.setIds(accountId,
     * contactId).
     */
    public void setIds(String contactId, String accountId) {
        this.contactId = contactId;
        this.accountId = accountId;
    }

    @Override
    public void onContactReceived(Contact contact) {
        this.contact = contact;
        showContact();
    }

    @Override
    public void onContactError(String message) {
        Utilities.showToast(getActivity(), message);
        this.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setScreenName("ContactMiniCard");
        super.onCreate(savedInstanceState);

        this.contactRepository = new ContactRepository(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_contact_mini, container, false);
        View header = inflater.inflate(R.layout.card_header_general_m, null);

        this.contentPanel = root.findViewById(R.id.contentPanel);
        this.progressBar = (ProgressBar) root.findViewById(R.id.progressBar);

        this.headerName = (TextView) header.findViewById(R.id.header_name_person_card);
        this.headerTitle = (TextView) header.findViewById(R.id.header_title_person_card);
        this.headerImage = (ExactImageView) header.findViewById(R.id.headerImage);

        this.accountImage = (ImageView) root.findViewById(R.id.img_account);

        this.mobileText = (TextView) root.findViewById(R.id.txt_mobile);
        this.phoneText = (TextView) root.findViewById(R.id.txt_phone);
        this.emailText = (TextView) root.findViewById(R.id.txt_email);
        this.accountNameText = (TextView) root.findViewById(R.id.txt_account);
        this.accountTypeText = (TextView) root.findViewById(R.id.txt_account_type);

        root.findViewById(R.id.layout_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Online, the account card gets ids and loads itself; offline, it gets the held
                // objects. When above_treshold_phablet is true and this card is a dialog, it is
                // dismissed and the account opens as a new dialog; otherwise it is pushed
                // embedded.
                AccountMiniDialog accountDialog = new AccountMiniDialog();

                if (((FSBaseApplication) getActivity().getApplication()).isConnectionModeOnline()) {
                    accountDialog.setIds(accountId, contactId);
                } else {
                    accountDialog.setAccountContact(account, contact);
                }

                if (getResources().getBoolean(R.bool.above_treshold_phablet) && isDialog) {
                    getDialog().dismiss();
                    accountDialog.setIsDialog(true);
                    accountDialog.show(getFragmentManager(), "");
                } else {
                    accountDialog.setIsDialog(false);
                    getMainActivity().onNavigate(accountDialog, "");
                }
            }
        });

        // Only looked up here; showContact sets their visibility and click handlers.
        this.emailLayout = root.findViewById(R.id.layout_email);
        this.phoneLayout = root.findViewById(R.id.layout_phone);
        this.mobileLayout = root.findViewById(R.id.layout_mobile);

        // Dialog mode shows the card's own title bar, whose back button dismisses it; embedded
        // mode hides that bar and titles the main activity.
        if (isDialog) {
            backButton = (ImageButton) root.findViewById(R.id.btn_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isDialog) {
                        ContactMiniDialog.this.dismiss();
                    } else {
                        getMainActivity().goBack();
                    }
                }
            });

            ((TextView) root.findViewById(R.id.title)).setText(Translator.getInstance().translate("8403", "Contact"));
        } else {
            ((RelativeLayout) root.findViewById(R.id.header)).setVisibility(View.GONE);
            getMainActivity().setTitle(Translator.getInstance().translate("8403", "Contact"));
        }

        FrameLayout headerContainer = (FrameLayout) root.findViewById(R.id.header_container);
        headerContainer.addView(header);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // In dialog mode, each resume sets the window to the width_dialog_account dimension and to
        // content height.
        if (isDialog) {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = getResources().getDimensionPixelSize(R.dimen.width_dialog_account);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setAttributes(params);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        this.setActionBarTitle(Translator.getInstance().translate("8403", "Contact"));

        if (isLogged || Utilities.isNullOrEmpty(this.contactId)) {
            showContact();
        } else {
            this.contentPanel.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.VISIBLE);
            this.contactRepository.loadContactCard(this.contactId);
        }
    }

    /**
     * The header image is always the fixed default contact drawable, and the account icon comes
     * from Utilities.getAccountTypeIcon for the contact's account type.
     */
    private void showContact() {
        this.contentPanel.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.GONE);

        Drawable icon = getResources().getDrawable(R.drawable.contact_default_card);
        headerImage.setNormalImage(((BitmapDrawable)icon).getBitmap());

        this.headerName.setText(this.contact.getFullName());
        this.headerTitle.setText(contact.getJobDescription());
        this.accountNameText.setText(this.contact.getAccountName());

        // The account type line is hidden when the description is null or empty, so no blank line
        // is left under the account name.
        if (Utilities.isNullOrEmpty(contact.getAccountTypeDescription())) {
            this.accountTypeText.setVisibility(View.GONE);
        } else {
            this.accountTypeText.setVisibility(View.VISIBLE);
            this.accountTypeText.setText(contact.getAccountTypeDescription());
        }

        int id = Utilities.getAccountTypeIcon(contact.getAccountType());
        this.accountImage.setImageDrawable(getResources().getDrawable(id));

        this.emailText.setText(this.contact.getEmailAddress());
        this.mobileText.setText(this.contact.getMobileNumber());
        this.phoneText.setText(this.contact.getPhoneNumber());

        // Starting the chooser is wrapped in a try; an ActivityNotFoundException is logged under
        // EXACTCORE and the user sees nothing.
        if (Utilities.isEmpty2(this.contact.getEmailAddress())) {
            this.emailLayout.setVisibility(View.GONE);
        } else {
            this.emailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GATracker.trackTiming("ContactMiniCard", "EmailTapped", null, 0);

                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("message/rfc822");
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{contact.getEmailAddress()});

                    Intent chooser = Intent.createChooser(i, Translator.getInstance().translate("25607", "Send e-mail"));
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException exception) {
                        Log.e("EXACTCORE", "exception", exception);
                    }
                }
            });
        }

        // The mobile and phone rows each get a dial handler only when their number is present; an
        // empty number hides the row.
        if (Utilities.isEmpty2(this.contact.getMobileNumber())) {
            this.mobileLayout.setVisibility(View.GONE);
        } else {
            this.mobileLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callNumber(contact.getMobileNumber());
                }
            });
        }

        if (Utilities.isEmpty2(this.contact.getPhoneNumber())) {
            this.phoneLayout.setVisibility(View.GONE);
        } else {
            this.phoneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callNumber(contact.getPhoneNumber());
                }
            });
        }

        // Reveals the fragment's view when it exists.
        if (this.getView() != null) {
            this.getView().setVisibility(View.VISIBLE);
        }

        // Logs the contact view once per fragment instance through BacoAppLogRepository, keyed by
        // the contact id.
        if(!isLogged) {
            if(contact != null) {
                BacoAppLogRepository repo = new BacoAppLogRepository(this);
                repo.logContactPerson(this.contact.getContactId());
                isLogged = true;
            }
        }
    }

    /**
     * Logs the tap, then opens the dialer with the given number filled in; ACTION_DIAL does not
     * place the call, and a missing dialer is only logged.
     */
    private void callNumber(String nummer) {
        GATracker.trackTiming(ContactMiniDialog.this.getScreenName(), "CallTapped", null, 0);

        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + nummer));
        try {
            startActivity(intent);
        } catch(ActivityNotFoundException exception) {
            Log.e("EXACTCORE", "exception", exception);
        }
    }

    /**
     * Must be called before the view is created, since onCreateView reads it.
     */
    public void setIsDialog(boolean isDialog) {
        this.isDialog = isDialog;
    }
}
