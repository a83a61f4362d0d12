/*
 * Presents a form that creates a new Account or edits an existing one. It binds the account's
 * name, address, phone, email and web fields to views, and writes the typed text back before any
 * hand-off. setAccount switches to edit mode with a given account and createNewAccount starts a
 * blank one; one of them must run before the view is built unless the fragment is restored from
 * saved state, because onCreateView and populateFields read the account. Country and state are
 * picked in separate browser activities whose results arrive in onActivityResult. Contacts are
 * edited in AccountContactCardFragment, which reports back through onContactUpdated. Saving goes
 * through AccountRepository, then a log entry is sent, and either log outcome closes the progress
 * dialog and navigates back.
 */
package com.selvarel.synergy.core.activities.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.BaseFragment;
import com.selvarel.synergy.core.activities.contact.AccountContactCardFragment;
import com.selvarel.synergy.core.activities.interfaces.NeedsRefreshListener;
import com.selvarel.synergy.core.activities.interfaces.RefreshListener;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.BrowserRowResult;
import com.selvarel.synergy.core.model.account.Account;
import com.selvarel.synergy.core.repositories.AccountRepository;
import com.selvarel.synergy.core.repositories.BacoAppLogRepository;
import com.selvarel.synergy.core.repositories.interfaces.IBacoAppLogCallback;
import com.selvarel.synergy.core.repositories.interfaces.ISaveAccountCallback;

public class EditAccountCardFragment extends BaseFragment implements AccountContactCardFragment.UpdateContactListener, RefreshListener, IBacoAppLogCallback, ISaveAccountCallback {
    /**
     * Working copy behind the form. It is replaced on restore and by onContactUpdated, and changed
     * in place by readFieldsIntoAccount and by the country and state browser results.
     */
    private Account account;
    private AccountRepository accountRepository;
    /**
     * Created lazily by showProgress and set back to null by hideProgress, so the next save builds
     * a fresh dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * Optional; it is told to refresh after a successful save, before the log entry is sent.
     */
    private NeedsRefreshListener needsRefreshListener;

    /**
     * True only after setAccount. It selects the screen name and the status text, and it hides
     * both contact buttons and the main-contact label. It is persisted in onSaveInstanceState and
     * restored in onCreate.
     */
    private boolean editMode = false;

    private TextView accountTypeLabel;
    private TextView accountStatusLabel;
    private TextView nameLabel;
    private TextView mainContactLabel;
    private TextView addContactLabel;
    private TextView addressLabel;
    private TextView streetLabel;
    private TextView postalCodeLabel;
    private TextView cityLabel;
    private TextView countryLabel;
    private TextView countryText;
    private TextView stateLabel;
    private TextView stateText;
    private TextView contactHeaderLabel;
    private TextView contactNameLabel;

    private EditText nameEdit;
    private EditText streetEdit;
    private EditText postalCodeEdit;
    private EditText cityEdit;
    private EditText phoneEdit;
    private EditText mailEdit;
    private EditText webEdit;

    private LinearLayout contactButton;
    private LinearLayout addContactButton;

    /**
     * Reuses a dialog that has not yet been dismissed; otherwise it creates one for the current
     * context.
     */
    private void showProgress() {
        hideKeyboard();
        if (progressDialog == null) {
            progressDialog = Utilities.showProgressDialog(getContext());
        }
        progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Needs the fragment's view for its window token, so it only works between onCreateView and
     * the view's destruction; before that getView() returns null and the call throws.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * Sets each label from a fixed translation key with an English fallback, then copies the
     * account's values into the views. Any unsaved text in the edit fields is overwritten, which
     * is why readFieldsIntoAccount runs before every hand-off. Runs on each onStart and onRefresh.
     */
    private void populateFields() {
        accountTypeLabel.setText(Translator.getInstance().translate("10906", "Account type"));
        accountStatusLabel.setText(Translator.getInstance().translate("29", "Not validated"));
        nameLabel.setText(Translator.getInstance().translate("206", "Name"));
        addContactLabel.setText(Translator.getInstance().translate("8484", "Contact person"));
        mainContactLabel.setText(Translator.getInstance().translate("37917", "Main contact"));

        nameLabel.setText(Translator.getInstance().translate("206", "Name"));
        addressLabel.setText(Translator.getInstance().translate("6817", "Address"));
        streetLabel.setText(Translator.getInstance().translate("7719", "Street"));
        postalCodeLabel.setText(Translator.getInstance().translate("31277", "Postal code"));
        cityLabel.setText(Translator.getInstance().translate("19644", "City"));
        countryLabel.setText(Translator.getInstance().translate("2356", "Country"));
        stateLabel.setText(Translator.getInstance().translate("23733", "State"));
        contactHeaderLabel.setText(Translator.getInstance().translate("8403", "Contact"));
        phoneEdit.setHint(Translator.getInstance().translate("22179", "Telephone number"));
        mailEdit.setHint(Translator.getInstance().translate("39343", "Email"));
        webEdit.setHint(Translator.getInstance().translate("24646", "Web-address"));

        // In edit mode the status label shows the account's type description instead of the
        // translated default.
        if (editMode) {
            accountStatusLabel.setText(account.get_accountTypeDescription());
        }

        nameEdit.setText(account.get_accountName());
        countryText.setText(account.get_mainAddressCountry());
        stateText.setText(account.get_mainAddressState());
        streetEdit.setText(account.get_mainAddressStreet());
        postalCodeEdit.setText(account.get_mainAddressZipCode());
        cityEdit.setText(account.get_mainAddressCity());
        webEdit.setText(account.get_webAddress());
        mailEdit.setText(account.get_emailAddress());
        phoneEdit.setText(account.get_phoneNumber());
        contactNameLabel.setText(account.get_mainContactName());

        // In create mode exactly one button is shown, chosen by the contact last name: for
        // example, an empty last name makes the add button visible and hides the contact button.
        // In edit mode both are gone.
        addContactButton.setVisibility(editMode ? View.GONE : Utilities.isEmpty2(account.getContactLastName()) ? View.VISIBLE : View.GONE);
        contactButton.setVisibility(editMode ? View.GONE : Utilities.isEmpty2(account.getContactLastName()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Copies the edit fields back into the account, skipping any field whose text is null. Country
     * and state are not read here because onActivityResult stores them directly.
     */
    private void readFieldsIntoAccount() {
        if (nameEdit.getText() != null) {
            account.set_accountName(nameEdit.getText().toString());
        }
        if (streetEdit.getText() != null) {
            account.set_mainAddressStreet(streetEdit.getText().toString());
        }
        if (postalCodeEdit.getText() != null) {
            account.set_mainAddressZipCode(postalCodeEdit.getText().toString());
        }
        if (cityEdit.getText() != null) {
            account.set_mainAddressCity(cityEdit.getText().toString());
        }
        if (webEdit.getText() != null) {
            account.set_webAddress(webEdit.getText().toString());
        }
        if (mailEdit.getText() != null) {
            account.set_emailAddress(mailEdit.getText().toString());
        }
        if (phoneEdit.getText() != null) {
            account.set_phoneNumber(phoneEdit.getText().toString());
        }
    }

    /**
     * Resets to create mode with a fresh, empty Account; call this before the fragment is shown.
     */
    public void createNewAccount() {
        editMode = false;
        account = new Account();
    }

    /**
     * Takes the account returned by the contact fragment as the new working copy and redraws every
     * field from it.
     */
    @Override
    public void onContactUpdated(Account account) {
        this.account = account;
        onRefresh();
    }

    /**
     * Closes the dialog and shows the repository's message; the user stays on the form with their
     * input intact.
     */
    @Override
    public void onSaveAccountError(String message) {
        hideProgress();
        Utilities.showMessageDialog(getContext(), message);
    }

    /**
     * Both log outcomes close the dialog and navigate back, so a failed log does not keep the user
     * on a form that has already been saved.
     */
    @Override
    public void onLogCompleted() {
        hideProgress();
        getMainActivity().goBack();
    }

    /**
     * The progress dialog stays open here; it is only dismissed when the log callback arrives in
     * onLogCompleted or onLogError.
     */
    @Override
    public void onAccountSaved(Account account) {
        BacoAppLogRepository bacoAppLogRepository = new BacoAppLogRepository(this);
        if (needsRefreshListener != null) {
            needsRefreshListener.onRefreshNeeded();
        }
        bacoAppLogRepository.sendLogEntity("Account", account.get_id(), true);
    }

    @Override
    public void onLogError(String message) {
        hideProgress();
        getMainActivity().goBack();
    }

    @Override
    public void onRefresh() {
        populateFields();
    }

    /**
     * Request 1 comes from the country picker and request 2 from the state picker. Both return a
     * BrowserRowResult under "NewBrowserData": its description is shown and stored as the name,
     * and its value is stored as the code. Cancelled results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    BrowserRowResult c = (BrowserRowResult) data.getSerializableExtra("NewBrowserData");
                    countryText.setText(c.getDisplayDescription());
                    account.set_mainAddressCountry(c.getDisplayDescription());
                    account.set_mainAddressCountryCode(c.getDisplayValue());

                    break;

                case 2:
                    c = (BrowserRowResult) data.getSerializableExtra("NewBrowserData");
                    stateText.setText(c.getDisplayDescription());
                    account.set_mainAddressState(c.getDisplayDescription());
                    account.set_mainAddressStateCode(c.getDisplayValue());
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // editMode is restored before the screen name is chosen, so a recreated edit screen still
        // reports as "EditAccountCard".
        if (savedInstanceState != null) {
            editMode = savedInstanceState.getBoolean("EditMode", editMode);
        }
        if (editMode) {
            setScreenName("EditAccountCard");
        } else {
            setScreenName("NewAccountCard");
        }

        if (savedInstanceState != null) {
            account = savedInstanceState.getParcelable("Account");
        }
        // The repository reports save results back to this fragment through ISaveAccountCallback.
        accountRepository = new AccountRepository(this);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Item id 1 is the id that onOptionsItemSelected matches to start a save.
        menu.add(Menu.FIRST, 1, 1, Translator.getInstance().translate("24522", "Save")).setIcon(R.drawable.ic_action_save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_card_edit, null);

        accountTypeLabel = view.findViewById(R.id.account_type);
        accountStatusLabel = view.findViewById(R.id.account_status);
        mainContactLabel = view.findViewById(R.id.label_main_contact);
        addContactLabel = view.findViewById(R.id.label_add_contact);
        addressLabel = view.findViewById(R.id.label_address);
        nameLabel = view.findViewById(R.id.label_name);
        nameEdit = view.findViewById(R.id.txt_name);
        streetLabel = view.findViewById(R.id.label_street);
        streetEdit = view.findViewById(R.id.txt_street);
        postalCodeLabel = view.findViewById(R.id.label_postal_code);
        postalCodeEdit = view.findViewById(R.id.txt_postal_code);
        cityLabel = view.findViewById(R.id.label_city);
        cityEdit = view.findViewById(R.id.txt_city);
        countryLabel = view.findViewById(R.id.label_country);
        countryText = view.findViewById(R.id.txt_country);
        // Opens the country picker with request code 1; the choice comes back in onActivityResult.
        countryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                GATracker.trackTiming(getScreenName(), "CountryButtonTapped", null, 0);
                Intent intent = new Intent(getContext(), CountryBrowserActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        stateLabel = view.findViewById(R.id.label_state);
        stateText = view.findViewById(R.id.txt_state);
        stateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // The state picker only opens once a country code is set, and that code is passed
                // as the "CountryCode" extra; before a country is chosen the tap does nothing.
                if (account.get_mainAddressCountryCode() != null) {
                    GATracker.trackTiming(getScreenName(), "CountryStateButtonTapped", null, 0);
                    Intent intent = new Intent(getContext(), CountryStateBrowserActivity.class);
                    // Typed text is saved into the account because populateFields will overwrite
                    // the views when the fragment starts again.
                    readFieldsIntoAccount();
                    intent.putExtra("CountryCode", account.get_mainAddressCountryCode());
                    startActivityForResult(intent, 2);
                }
            }
        });

        contactHeaderLabel = view.findViewById(R.id.label_contact_header);
        // The main-contact label is shown only when creating an account.
        mainContactLabel.setVisibility(editMode ? View.GONE : View.VISIBLE);
        addContactButton = view.findViewById(R.id.btn_add_contact);
        addContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                GATracker.trackTiming(getScreenName(), "AddContactTapped", null, 0);
                // The contact fragment edits the same account object after the typed fields are
                // stored in it, and returns the result through onContactUpdated.
                AccountContactCardFragment accountContactCardFragment = new AccountContactCardFragment();
                readFieldsIntoAccount();
                accountContactCardFragment.setUpdateContactListener(EditAccountCardFragment.this);
                accountContactCardFragment.setAccount(account);
                getMainActivity().showFragment(accountContactCardFragment, "AddContact");
            }
        });
        // Initial visibility is keyed on the main contact name; populateFields recomputes both
        // buttons from the contact last name on every onStart.
        addContactButton.setVisibility(editMode ? View.GONE : Utilities.isEmpty2(account.get_mainContactName()) ? View.VISIBLE : View.GONE);
        contactButton = view.findViewById(R.id.btn_contact);
        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GATracker.trackTiming(getScreenName(), "EditContactTapped", null, 0);
                hideKeyboard();
                AccountContactCardFragment accountContactCardFragment = new AccountContactCardFragment();
                accountContactCardFragment.setUpdateContactListener(EditAccountCardFragment.this);
                readFieldsIntoAccount();
                accountContactCardFragment.setAccount(account);
                getMainActivity().showFragment(accountContactCardFragment, "EditContact");
            }
        });
        contactButton.setVisibility(editMode ? View.GONE : Utilities.isEmpty2(account.get_mainContactName()) ? View.GONE : View.VISIBLE);
        contactNameLabel = view.findViewById(R.id.contact_label);
        phoneEdit = view.findViewById(R.id.txt_phone);
        mailEdit = view.findViewById(R.id.txt_mail);
        webEdit = view.findViewById(R.id.txt_web);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Save stores the fields, shows progress and hands the account to the repository; the
        // result arrives in onAccountSaved or onSaveAccountError. Every item still falls through
        // to super.
        if (item.getItemId() == 1) {
            readFieldsIntoAccount();
            showProgress();
            GATracker.trackTiming(getScreenName(), "SaveTapped", null, 0);
            accountRepository.saveAccount(account);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Reads the fields first so typed but unsaved text survives recreation along with the
        // account and the mode.
        readFieldsIntoAccount();
        outState.putParcelable("Account", account);
        outState.putBoolean("EditMode", editMode);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The title is the same in both modes.
        setActionBarTitle(Translator.getInstance().translate("40536", "New Account"));

        getView().setVisibility(View.VISIBLE);

        // Redraws from the account on each start, including on return from the country, state and
        // contact screens.
        populateFields();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Marks the fragment as editing this account; onCreate only overrides the mode when saved
     * state exists.
     */
    public void setAccount(Account account) {
        editMode = true;
        this.account = account;
    }

    public void setNeedsRefreshListener(NeedsRefreshListener needsRefreshListener) {
        this.needsRefreshListener = needsRefreshListener;
    }
}
