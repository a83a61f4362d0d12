/*
 * Shows an account and its main contact together in one dialog. Callers hand over either loaded
 * Account and Contact objects or only ids. When an account id is set, onStart shows a progress bar
 * and asks AccountRepository for the account card, and the result returns through
 * onAccountReceived into showAccount; otherwise showAccount renders at once. Tapping the account
 * or contact dismisses this dialog and opens the matching mini card as a fragment, and tapping an
 * address opens a map. The optional configuration address adds a second address section.
 */
package com.selvarel.synergy.exactfsoffline.activities.account;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvarel.synergy.core.activities.base.BaseDialogFragment;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.account.Account;
import com.selvarel.synergy.core.model.contact.Contact;
import com.selvarel.synergy.core.repositories.AccountRepository;
import com.selvarel.synergy.core.repositories.interfaces.IAccountCallback;
import com.selvarel.synergy.exactfsoffline.FSBaseApplication;
import com.selvarel.synergy.exactfsoffline.R;

/**
 * Dialog used to display an account and contact all together in one panel
 */
public class AccountContactDialog extends BaseDialogFragment implements IAccountCallback {

    private Contact contact;
    private Account account;
    private View contentPanel;
    private ProgressBar progressBar;
    private LinearLayout addressLayout;
    private TextView addressLabel;
    private TextView accountLabel;
    private View contactLayout;
    private LinearLayout phoneLayout;
    private TextView contactLabel;
    private TextView phoneLabel;
    /**
     * A non-empty account id makes onStart load the account through the repository instead of
     * using the account field.
     */
    private String accountId;
    private String contactId;
    private AccountRepository accountRepository;
    private LinearLayout configurationAddressLayout;
    private TextView configurationAddressLabel;
    private TextView configurationAddressHeader;
    /**
     * Optional; when null or empty, the configuration address section is hidden.
     */
    private String configurationAddress;

    /**
     * onStart renders these objects directly unless an account id is set, so account must be
     * non-null in that case.
     */
    public void setAccountAndContact(Account account, Contact contact) {
        this.account = account;
        this.contact = contact;
    }

    public void setAccountContactAndAddress(Account account, Contact contact, String configurationAddress) {
        this.account = account;
        this.contact = contact;
        this.configurationAddress = configurationAddress;
    }

    /**
     * The account is fetched in onStart, and a missing contact id is filled from the account's
     * main contact.
     */
    public void setAccountAndContactIds(String accountId, String contactId) {
        this.accountId = accountId;
        this.contactId = contactId;
    }

    public void setAccountContactIdsAndAddress(String accountId, String contactId, String configurationAddress){
        this.accountId = accountId;
        this.contactId = contactId;
        this.configurationAddress = configurationAddress;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The repository reports back to this dialog through IAccountCallback.
        accountRepository = new AccountRepository(this);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_account_contact, container, false);
        contentPanel = view.findViewById(R.id.contentPanel);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        addressLayout = (LinearLayout) view.findViewById(R.id.layout_address);
        addressLabel = (TextView) view.findViewById(R.id.label_address);
        accountLabel = (TextView) view.findViewById(R.id.account_label);
        contactLayout = view.findViewById(R.id.layout_contact);
        phoneLayout = (LinearLayout) view.findViewById(R.id.layout_phone);
        phoneLabel = (TextView) view.findViewById(R.id.label_phone);
        contactLabel = (TextView) view.findViewById(R.id.label_contact);
        configurationAddressLayout = (LinearLayout) view.findViewById(R.id.layout_configuationAddress);
        // This listener reads the field's value at tap time; the section is made visible only when
        // that value is non-empty.
        configurationAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fullAddress = Uri.encode(configurationAddress);
                GATracker.trackTiming("AccountMiniCard", "MapTapped", null, 0L);
                // A geo: URI lets any installed map app handle the query; the web URL is used only
                // when no activity resolves it.
                String uri = "geo:0,0?q=" + fullAddress;
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    uri = "https://maps.google.com/maps?q=" + fullAddress;
                    Intent webIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                    startActivity(webIntent);
                }
            }
        });
        configurationAddressHeader = (TextView) view.findViewById(R.id.header_configurationAddress);
        configurationAddressLabel = (TextView) view.findViewById(R.id.label_configurationAddress);
        // The root stays hidden until onStart makes it visible.
        view.setVisibility(View.GONE);
        return view;
    }

    private void showAccount() {
        contentPanel.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        // The address row is hidden only when street, zip code and city are all null or empty;
        // country is not checked here.
        if (Utilities.isNullOrEmpty(account.get_mainAddressStreet()) &&
                Utilities.isNullOrEmpty(account.get_mainAddressZipCode()) &&
                Utilities.isNullOrEmpty(account.get_mainAddressCity())) {
            addressLayout.setVisibility(View.GONE);
        } else {
            // Display form, for example street "Main 1", zip "1234", city "Town" gives "Main 1,
            // 1234 - Town"; the map query on tap also appends the country, space-separated.
            String fullAddress = String.format("%s, %s - %s", account.get_mainAddressStreet(),
                    account.get_mainAddressZipCode(), account.get_mainAddressCity());
            addressLabel.setText(fullAddress);
            addressLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String fullAddress = Uri.encode(String.format("%s %s %s %s", account.get_mainAddressStreet(),
                            account.get_mainAddressZipCode(), account.get_mainAddressCity(),
                            account.get_mainAddressCountry()));
                    GATracker.trackTiming("AccountMiniCard", "MapTapped", null, 0L);
                    String uri = "geo:0,0?q=" + fullAddress;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        uri = "https://maps.google.com/maps?q=" + fullAddress;
                        Intent webIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                        startActivity(webIntent);
                    }
                }
            });
        }
        accountLabel.setText(account.get_accountName());
        accountLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccountMiniDialog accountMiniDialog = new AccountMiniDialog();
                FSBaseApplication application = (FSBaseApplication)getActivity().getApplication();
                // Online mode passes ids; offline mode passes the account and contact objects held
                // here.
                if (application.isConnectionModeOnline()) {
                    accountMiniDialog.setIds(accountId, contactId);
                } else {
                    accountMiniDialog.setAccountContact(account, contact);
                }

                // This dialog is dismissed before the mini card is shown as an embedded fragment
                // rather than as a dialog.
                getDialog().dismiss();
                accountMiniDialog.setIsDialog(false);
                getMainActivity().showFragment(accountMiniDialog, "");

            }
        });
        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //if tapped contact card, open contact dialog
                ContactMiniDialog contactMiniDialog = new ContactMiniDialog();
                //the ids will be used in online mode
                FSBaseApplication application = (FSBaseApplication)getActivity().getApplication();
                if (application.isConnectionModeOnline()) {
                    // Argument order is contact id first, then account id, the reverse of the
                    // account card call.
                    contactMiniDialog.setIds(contactId, accountId);
                } else {
                    contactMiniDialog.setContactAccount(contact, account);
                }
                getDialog().dismiss();
                contactMiniDialog.setIsDialog(false);
                getMainActivity().showFragment(contactMiniDialog, "");
            }
        });
        // The phone row hides when the account has no contact phone number; it has no tap action
        // here.
        if (Utilities.isNullOrEmpty(account.getContactPhoneNumber())) {
            phoneLayout.setVisibility(View.GONE);
        } else {
            phoneLabel.setText(account.getContactPhoneNumber());
        }
        contactLabel.setText(account.get_mainContactName());
        if (!Utilities.isNullOrEmpty(configurationAddress)) {
            configurationAddressHeader.setVisibility(View.VISIBLE);
            configurationAddressLayout.setVisibility(View.VISIBLE);
            // Header text is looked up by term id through the Translator.
            configurationAddressHeader.setText(Translator.getInstance().translate("16797", "configuration"));
            configurationAddressLabel.setText(configurationAddress);
        }
        else {
            configurationAddressHeader.setVisibility(View.GONE);
            configurationAddressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Window attributes are reapplied on each resume: a fixed width from a dimension resource
        // and a height that wraps the content. The cast holds because a dialog window's attributes
        // are WindowManager.LayoutParams.
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = getResources().getDimensionPixelSize(R.dimen.width_dialog_account_contact);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
    }

    @Override
    public void onStart() {
        super.onStart();
        getView().setVisibility(View.VISIBLE);
        // With an account id, the content stays hidden behind the progress bar until
        // onAccountReceived calls showAccount.
        if (!Utilities.isNullOrEmpty(accountId)) {
            contentPanel.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            accountRepository.loadAccountCard(accountId);
        } else {
            showAccount();
        }
    }

    @Override
    public void onAccountReceived(Account account) {
        this.account = account;
        // Fills the contact id from the loaded account's main contact only when none was given, so
        // the contact card can receive an id in online mode.
        if (Utilities.isNullOrEmpty(contactId)) {
            contactId = this.account.get_mainContactId();
        }
        showAccount();
    }

    @Override
    public void onAccountError(String errorMessage) {
        // Only a toast is shown; the progress bar stays visible and the content panel stays
        // hidden.
        Utilities.showToast(getActivity(), errorMessage);
    }
}
