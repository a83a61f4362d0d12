/*
 * Shows a compact account card, either as a floating dialog or embedded in the main activity's
 * navigation, as chosen by setIsDialog. Callers fill it in one of two ways before it starts.
 * setIds or setIdsAndAddress give an account id, so onStart asks AccountRepository for the account
 * and onAccountReceived renders it. setAccountContact or setAccountContactAddress give objects
 * already in hand, which onStart renders directly. onCreateView wires taps to the contact card,
 * maps, mail, dialer and contact list, and showAccount fills the views from the account field.
 */
package com.selvarel.synergy.exactfsoffline.activities.account;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvarel.synergy.core.activities.base.BaseDialogFragment;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.controls.ExactImageView;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.account.Account;
import com.selvarel.synergy.core.model.contact.Contact;
import com.selvarel.synergy.core.repositories.AccountRepository;
import com.selvarel.synergy.core.repositories.BacoAppLogRepository;
import com.selvarel.synergy.core.repositories.interfaces.IAccountCallback;
import com.selvarel.synergy.exactfsoffline.FSBaseApplication;
import com.selvarel.synergy.exactfsoffline.R;

/**
 * Receives repository results through IAccountCallback; onCreate builds the repository with this
 * fragment as its callback.
 */
public class AccountMiniDialog extends BaseDialogFragment implements IAccountCallback {
    private TextView headerName, headerTitle;
    private ExactImageView headerImage;

    private ProgressBar progressBar;
    private TextView jobTitle, contactLabel, addressLine1, addressLine2, phoneText, emailText, configurationLabel, configurationHeader, statusBanner;
    private AccountRepository accountRepository;
    /**
     * Set either by the setters before display or by onAccountReceived; showAccount and the tap
     * handlers read it directly, so one of the two must run before the card is shown or tapped.
     */
    private Account account;
    private Contact contact;
    private View contentPanel, emailLayout, phoneLayout;
    private ImageView statusBannerCorner;
    private LinearLayout configurationAddressLayout ;
    /**
     * configurationAddress is read once in onCreateView, so it must be set before the view is
     * created; contactId is forwarded to the contact card in online mode.
     */
    private String accountId, configurationAddress,contactId;
    /**
     * Chooses floating-dialog mode (own back bar, sized window) or embedded mode (activity title,
     * no back bar); it is read in onCreateView, so it must be set before that.
     */
    private boolean isDialog;
    /**
     * Becomes true after the first showAccount logs the view; from then on onStart renders the
     * held account instead of reloading it.
     */
    private Boolean isLogged = false;

    /**
     * Offline entry point: accountId stays unset, so onStart skips the repository and shows these
     * objects straight away.
     */
    public void setAccountContact(Account account, Contact contact) {
        this.account = account;
        this.contact = contact;
    }


    /**
     * Offline entry point like setAccountContact, plus an address that makes the configuration row
     * visible.
     */
    public void setAccountContactAddress(Account account, Contact contact, String address) {
        this.account = account;
        this.contact = contact;
        this.configurationAddress = address;
    }


    @Override
    public void onAccountReceived(Account account) {
        this.account = account;

        if (Utilities.isNullOrEmpty(this.contactId)) {
            this.contactId = this.account.get_mainContactId();
        }

        showAccount();
    }

    @Override
    public void onAccountError(String message) {
        this.progressBar.setVisibility(View.GONE);
        Utilities.showToast(getActivity(), message);
    }

    /**
     * Online entry point: a non-empty accountId makes onStart load the account through the
     * repository.
     */
    public void setIds(String accountId, String contactId) {
        this.accountId = accountId;
        this.contactId = contactId;
    }
    public void setIdsAndAddress(String accountId, String contactId, String address) {
        this.accountId = accountId;
        this.contactId = contactId;
        this.configurationAddress = address;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setScreenName("AccountMiniCard");
        super.onCreate(savedInstanceState);

        this.accountRepository = new AccountRepository(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FSBaseApplication app = (FSBaseApplication)getActivity().getApplication();
        View root = inflater.inflate(R.layout.dialog_account_mini, container, false);

        View header = inflater.inflate(R.layout.card_header_account_m, null);

        this.contentPanel = root.findViewById(R.id.contentPanel);
        this.progressBar = (ProgressBar)root.findViewById(R.id.progressBar);

        this.headerName = (TextView) header.findViewById(R.id.header_name_person_card);
        this.headerTitle = (TextView) header.findViewById(R.id.header_title_person_card);
        this.headerImage = (ExactImageView) header.findViewById(R.id.headerImage);
        this.statusBanner = (TextView) header.findViewById(R.id.statusBanner);
        this.statusBannerCorner = (ImageView) header.findViewById(R.id.statusBannerCorner);

        root.findViewById(R.id.layout_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactMiniDialog contactDialog = new ContactMiniDialog();

                if (((FSBaseApplication) getActivity().getApplication()).isConnectionModeOnline()) {
                    contactDialog.setIds(contactId, accountId);
                } else {
                    contactDialog.setContactAccount(contact, account);
                }

                if (getResources().getBoolean(R.bool.above_treshold_phablet) && isDialog) {
                    getDialog().dismiss();
                    contactDialog.setIsDialog(true);
                    contactDialog.show(getFragmentManager(), "");
                } else {
                    contactDialog.setIsDialog(false);
                    getMainActivity().onNavigate(contactDialog, "");
                }

            }
        });

        root.findViewById(R.id.layout_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins street, zip, city and country with spaces into one search query, e.g.
                // "Main St 1 12345 Springfield US"; the tap is logged under the literal screen
                // name.
                String address = String.format("%s %s %s %s", account.get_mainAddressStreet(), account.get_mainAddressZipCode(), account.get_mainAddressCity(), account.get_mainAddressCountry());
                GATracker.trackTiming("AccountMiniCard", "MapTapped", null, 0);

                // A geo URI with coordinates 0,0 and a q query asks a map app to search the
                // address; if no app handles it, the same encoded query opens as a web map search
                // in the browser.
                String geo = "geo:0,0?q=" + Uri.encode(address);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geo));
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    String mapUrl = "https://maps.google.com/maps?q=" + Uri.encode(address);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mapUrl)));
                }
            }
        });

        emailLayout = root.findViewById(R.id.layout_email);
        emailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GATracker.trackTiming(getScreenName(), "EmailTapped", null, 0);

                // The message/rfc822 type limits the chooser to apps that handle e-mail, with the
                // account address as the single recipient; if nothing resolves the chooser, a
                // translated Not available toast is shown instead.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{account.get_emailAddress()});
                Intent chooser = Intent.createChooser(i, Translator.getInstance().translate("25607", "Send e-mail"));
                if (chooser.resolveActivity(getContext().getPackageManager()) != null) {
                    startActivity(chooser);
                } else {
                    Utilities.showToast(getActivity(), Translator.getInstance().translate("11042", "Not available"));
                }
            }
        });

        phoneLayout = root.findViewById(R.id.layout_phone);
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GATracker.trackTiming(getScreenName(), "CallTapped", null, 0);

                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call; the resolve check keeps it from starting an intent that no app can handle.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + account.get_phoneNumber()));
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Utilities.showToast(getActivity(), Translator.getInstance().translate("11042", "Not available"));
                }
            }
        });

        this.addressLine1 = (TextView) root.findViewById(R.id.txtAddress1);
        this.addressLine2 = (TextView) root.findViewById(R.id.txtAddress2);
        this.contactLabel = (TextView) root.findViewById(R.id.label_contact);
        this.jobTitle = (TextView) root.findViewById(R.id.label_jobtitle);
        this.emailText = (TextView) root.findViewById(R.id.txt_mail);
        this.phoneText = (TextView) root.findViewById(R.id.txt_phone);
        this.configurationAddressLayout = (LinearLayout) root.findViewById(R.id.layout_configuationAddress);
        configurationAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same map lookup as the account address row, but for the configurationAddress
                // passed in by the setters.
                String geo = "geo:0,0?q=" + Uri.encode(configurationAddress);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geo));
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    String mapUrl = "https://maps.google.com/maps?q=" + Uri.encode(configurationAddress);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mapUrl)));
                }
            }
        });
        this.configurationHeader = (TextView) root.findViewById(R.id.header_configurationAddress);
        this.configurationLabel = (TextView) root.findViewById(R.id.label_configurationAddress);

        // The configuration header and row appear only when an address was supplied; the header
        // text is translated, while the label shows the raw address.
        if (!Utilities.isNullOrEmpty(configurationAddress)) {
            configurationHeader.setVisibility(View.VISIBLE);
            configurationAddressLayout.setVisibility(View.VISIBLE);
            configurationHeader.setText(Translator.getInstance().translate("16797", "configuration"));
            configurationLabel.setText(configurationAddress);
        } else {
            configurationHeader.setVisibility(View.GONE);
            configurationAddressLayout.setVisibility(View.GONE);
        }

        ((TextView) root.findViewById(R.id.txt_viewAll)).setText(Translator.getInstance().translate("37373", "View All"));

        View allContacts = root.findViewById(R.id.layout_allContacts);

        // The contact list is only reachable online; offline the row is hidden. In dialog mode the
        // dialog is dismissed before the list is pushed, and the current account is handed to the
        // list.
        if (app.isConnectionModeOnline()) {
            allContacts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDialog) {
                        AccountMiniDialog.this.dismiss();
                    }
                    MiniContactListFragment fragment = new MiniContactListFragment();
                    fragment.setAccount(account);
                    ((MainActivity)getActivity()).onNavigate(fragment, "contacts");
                }
            });
        } else {
            allContacts.setVisibility(View.GONE);
        }

        // Dialog mode shows the card's own title bar, whose back button dismisses it; embedded
        // mode hides that bar and puts the title on the main activity instead.
        if (isDialog) {
            ImageButton backButton = (ImageButton) root.findViewById(R.id.btn_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isDialog) {
                        dismiss();
                    } else {
                        getMainActivity().goBack();
                    }
                }
            });
            ((TextView) root.findViewById(R.id.title)).setText(Translator.getInstance().translate("8", "Account"));
        } else {
            ((RelativeLayout) root.findViewById(R.id.header)).setVisibility(View.GONE);
            getMainActivity().setTitle(Translator.getInstance().translate("8", "Account"));
        }

        // The header is added last, after all its child views have been looked up.
        FrameLayout headerContainer = (FrameLayout) root.findViewById(R.id.header_container);
        headerContainer.addView(header);

        root.setVisibility(View.GONE);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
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
        this.setActionBarTitle(Translator.getInstance().translate("8", "Account"));
        getView().setVisibility(View.VISIBLE);

        if (isLogged || Utilities.isNullOrEmpty(this.accountId)) {
            showAccount();
        } else {
            this.contentPanel.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.VISIBLE);
            this.accountRepository.loadAccountCard(this.accountId);
        }
    }

    /**
     * Switches from spinner to content and fills each view from the account field. The name and
     * type description are written only when present, so the header keeps its layout text
     * otherwise. The status banner is hidden every time.
     */
    private void showAccount() {
        this.contentPanel.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.GONE);

        Bitmap resource = BitmapFactory.decodeResource(getContext().getResources(), Utilities.getAccountTypeIcon(this.account.get_accountTypeCode()));
        headerImage.setNormalImage(resource);

        if(!(this.account.get_accountName() == null) && !account.get_accountName().isEmpty()){
           this.headerName.setText(account.get_accountName());
        }

        this.addressLine1.setText(this.account.get_mainAddressStreet());
        // The second address line reads zip, city and country, e.g. "12345, Springfield US".
        this.addressLine2.setText(String.format("%s, %s %s", this.account.get_mainAddressZipCode(),this.account.get_mainAddressCity(), this.account.get_mainAddressCountry()));
        this.jobTitle.setText(account.get_mainContactJobDescription());
        this.contactLabel.setText(String.format("%s %s", account.get_mainContactTitle(), account.get_mainContactName()));

        this.statusBanner.setVisibility(View.GONE);
        this.statusBannerCorner.setVisibility(View.GONE);

        if(this.account.get_accountTypeDescription() != null) {
            this.headerTitle.setText(this.account.get_accountTypeDescription());
        }

        // Logs the account view once per fragment instance through BacoAppLogRepository, keyed by
        // the account id.
        if(!isLogged) {
            if(account != null) {
                BacoAppLogRepository repo = new BacoAppLogRepository(this);
                repo.logAccount(this.account.get_id());
                isLogged = true;
            }
        }

        FSBaseApplication mainActivity = ((FSBaseApplication) getActivity().getApplication());


        // The email and phone rows are shown only when Utilities.isEmpty2 reports a value; their
        // tap handlers from onCreateView read the same fields.
        if(!Utilities.isEmpty2(this.account.get_emailAddress())){
            emailLayout.setVisibility(View.VISIBLE);
            emailText.setText(this.account.get_emailAddress());
        }else{
            emailLayout.setVisibility(View.GONE);
        }

        if(!Utilities.isEmpty2(this.account.get_phoneNumber())){
            phoneLayout.setVisibility(View.VISIBLE);
            phoneText.setText(this.account.get_phoneNumber());
        }else{
            phoneLayout.setVisibility(View.GONE);
        }

    }



    /**
     * Must be called before the view is created, since onCreateView reads it.
     */
    public void setIsDialog(boolean isDialog) {
        this.isDialog = isDialog;
    }
}
