/*
 * Shows an edit form for an Account's main contact (names, title, job description, phone, mobile
 * and email) next to the account's name. The account comes from setAccount or from saved state and
 * must be set before onStart, where bindAccount copies it into the fields. Edits flow back through
 * updateAccountFromFields, which runs whenever a field loses focus, on save and when instance
 * state is saved, and which creates an Account when none is set. The Save menu item leads to
 * onEditDone, which hands the account to the UpdateContactListener and navigates back. The title
 * field instead opens a list fragment, and the chosen title is written straight into the account.
 */
package com.selvarel.synergy.core.activities.contact;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.BaseFragment;
import com.selvarel.synergy.core.activities.interfaces.EditListener;
import com.selvarel.synergy.core.activities.interfaces.INavigationListener;
import com.selvarel.synergy.core.activities.interfaces.RefreshListener;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.account.Account;
import com.selvarel.synergy.core.model.contact.TitleListItem;

public class AccountContactCardFragment extends BaseFragment implements EditListener, RefreshListener {

  private EditText firstNameEdit;
  private EditText lastNameEdit;
  private EditText middleNameEdit;
  private EditText jobDescriptionEdit;

  private TextView titleHeader;
  private TextView firstNameHeader;
  private TextView lastNameHeader;
  private TextView middleNameHeader;
  private TextView jobTitleHeader;
  private TextView accountHeader;
  private TextView contactHeader;

  private EditText phoneEdit;
  private EditText mobileEdit;
  private EditText emailEdit;
  private EditText titleEdit;
  /**
   * The edit that currently holds focus, tracked by focusListener so that onEditDone can clear its
   * focus before saving.
   */
  private EditText focusedEdit;
  private LinearLayout accountButton;

  /**
   * The object being edited: bindAccount reads the fields from it, and updateAccountFromFields
   * writes them back.
   */
  private Account account;

  private ImageView accountImage;
  private TextView accountLabel;

  /**
   * Stays false until the first loadFields; onStart uses it to choose between a plain bind and
   * showCard with its slide-in.
   */
  private boolean contactLoaded;
  private ProgressDialog progressDialog;

  private boolean editable = true;
  private UpdateContactListener updateListener;

  /**
   * Loaded in onCreate and replayed on the fragment's view each time showCard runs.
   */
  private Animator slideAnimator;

  /**
   * Shared by all eight edits. Gaining focus records the edit; losing it copies every field into
   * the account, not only the one that lost focus.
   */
  private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
      if (hasFocus) {
        focusedEdit = (EditText)view;
      } else {
        updateAccountFromFields();
        focusedEdit = null;
      }
    }
  };

  /**
   * Needs account and every view from onCreateView to be non-null, and overwrites whatever text
   * the edits hold.
   */
  private void bindAccount() {
    firstNameEdit.setText(account.getContactFirstName());
    lastNameEdit.setText(account.getContactLastName());
    middleNameEdit.setText(account.getContactMiddleName());
    jobDescriptionEdit.setText(account.get_mainContactJobDescription());
    titleEdit.setText(account.get_mainContactTitle());
    // An account whose name Utilities.isEmpty2 reports as empty shows a translated placeholder
    // label instead.
    if (Utilities.isEmpty2(account.get_accountName())) {
      accountLabel.setText(Translator.getInstance().translate("40536", "New account"));
    } else {
      accountLabel.setText(account.get_accountName());
    }

    phoneEdit.setText(account.getContactPhoneNumber());
    emailEdit.setText(account.getContactEmail());
    mobileEdit.setText(account.get_mobilePhoneNumber());

    accountButton.setBackgroundColor(getContext().getResources().getColor(R.color.CellBackgroundReadOnly));
  }

  private void clearPendingEdit() {
  }

  /**
   * Headers and hints come from the Translator with English fallbacks; onStart runs this after
   * binding.
   */
  private void applyLabels() {
    titleHeader.setText(Translator.getInstance().translate("1672", "Title"));
    firstNameHeader.setText(Translator.getInstance().translate("1673", "first name"));
    lastNameHeader.setText(Translator.getInstance().translate("207", "last name"));
    middleNameHeader.setText(Translator.getInstance().translate("30003", "middle name"));
    jobTitleHeader.setText(Translator.getInstance().translate("2541", "job description"));
    phoneEdit.setHint(Translator.getInstance().translate("22179", "Phone number"));
    mobileEdit.setHint(Translator.getInstance().translate("24549", "Mobile"));
    emailEdit.setHint(Translator.getInstance().translate("39343", "e-email"));
    contactHeader.setText(Translator.getInstance().translate("8403", "contact"));
    accountHeader.setText(Translator.getInstance().translate("8", "account"));
	}

  private void loadFields() {
    contactLoaded = true;
    bindAccount();
  }

  /**
   * Used on every onStart after the first: it rebinds the fields, makes the view visible and plays
   * the slide animation on it.
   */
  private void showCard() {
    bindAccount();
    if (getView() != null) {
      getView().setVisibility(View.VISIBLE);
    }
    if (slideAnimator != null) {
      slideAnimator.setTarget(getView());
      slideAnimator.start();
    }
  }

  private void showProgress() {
    clearPendingEdit();
    // Reuses an existing dialog; hideProgress clears the reference, so the next call creates a
    // fresh one.
    if (progressDialog == null) progressDialog = Utilities.showProgressDialog(getContext());
    progressDialog.show();
  }

  private void hideProgress() {
    if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog = null;
    }
  }

  /**
   * Creates the account on demand, so account is never null after this call.
   */
  private void updateAccountFromFields() {
    if (account == null) {
      account = new Account();
    }
    if (firstNameEdit.getText() != null) {
      account.setContactFirstName(firstNameEdit.getText().toString());
    }
    if (lastNameEdit.getText() != null) {
      account.setContactLastName(lastNameEdit.getText().toString());
    }
    if (middleNameEdit.getText() != null) {
      account.setContactMiddleName(middleNameEdit.getText().toString());
    }
    if (titleEdit.getText() != null) {
      account.set_mainContactTitle(titleEdit.getText().toString());
    }
    if (jobDescriptionEdit.getText() != null) {
      account.set_mainContactJobDescription(jobDescriptionEdit.getText().toString());
    }
    if (mobileEdit.getText() != null) {
      account.set_mobilePhoneNumber(mobileEdit.getText().toString());
    }
    if (phoneEdit.getText() != null) {
      account.setContactPhoneNumber(phoneEdit.getText().toString());
    }
    if (emailEdit.getText() != null) {
      account.setContactEmail(emailEdit.getText().toString());
    }
    // The full name joins first, middle and last as read back from the account, with single
    // spaces. For Ann, an empty middle name and Lee it becomes "Ann  Lee", with two spaces.
    account.set_mainContactName(account.getContactFirstName() + " " + account.getContactMiddleName() + " " + account.getContactLastName());
  }


  @Override
  public void onEditDone() {
				// Clearing focus makes focusListener copy the fields and reset focusedEdit; the
				// explicit copy below also covers the case where no edit had focus.
				if (focusedEdit != null) {
					focusedEdit.clearFocus();
					clearPendingEdit();
				}
				GATracker.trackTiming(getScreenName(), "SaveTapped", null, 0L);
				// The dialog is shown and dismissed within this same call, and the listener is
				// notified in between.
				showProgress();

				updateAccountFromFields();
				if (updateListener != null) {
					updateListener.onContactUpdated(account);
				}

				hideProgress();
				getMainActivity().goBack();

  }

  @Override
  public boolean onBackTapped(boolean cancelled) {
		clearPendingEdit();
    if (cancelled) {
      GATracker.trackTiming(getScreenName(), "CancelTapped", null, 0L);
    }
    return true;
  }

  @Override
  public void onRefresh() {
    // Rebinds the fields from the current account, replacing any text in the edits that was not
    // copied back.
    loadFields();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      // The saved account replaces anything passed to setAccount earlier, and it is read before
      // super.onCreate.
      account = savedInstanceState.getParcelable("Account");
    }
    // This screen name is what the GATracker timing calls later report through getScreenName.
    setScreenName("NewContactCard");
    super.onCreate(savedInstanceState);

    contactLoaded = false;
    slideAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.slidefromright);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.card_contact_edit, null);

    firstNameEdit = (EditText)v.findViewById(R.id.txt_first_name);
    lastNameEdit = (EditText)v.findViewById(R.id.txt_last_name);
    middleNameEdit = (EditText)v.findViewById(R.id.txt_middle_name);
    jobDescriptionEdit = (EditText)v.findViewById(R.id.txt_function);
    titleEdit = (EditText)v.findViewById(R.id.txt_title);
    emailEdit = (EditText)v.findViewById(R.id.txt_mail);
    // The email and phone edits get matching keyboards; the other edits keep the layout's input
    // type.
    emailEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    phoneEdit = (EditText)v.findViewById(R.id.txt_phone);
    phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
    mobileEdit = (EditText)v.findViewById(R.id.txt_mobile_phone);
    mobileEdit.setInputType(InputType.TYPE_CLASS_PHONE);

    titleHeader = (TextView)v.findViewById(R.id.header_title);
    firstNameHeader = (TextView)v.findViewById(R.id.header_firstname);
    middleNameHeader = (TextView)v.findViewById(R.id.header_middlename);
    lastNameHeader = (TextView)v.findViewById(R.id.header_lastname);
    jobTitleHeader = (TextView)v.findViewById(R.id.header_jobtitle);
    contactHeader = (TextView)v.findViewById(R.id.label_contact_header);
    accountHeader = (TextView)v.findViewById(R.id.label_account_header);

    firstNameEdit.setOnFocusChangeListener(focusListener);
    lastNameEdit.setOnFocusChangeListener(focusListener);
    middleNameEdit.setOnFocusChangeListener(focusListener);
    jobDescriptionEdit.setOnFocusChangeListener(focusListener);
    emailEdit.setOnFocusChangeListener(focusListener);
    phoneEdit.setOnFocusChangeListener(focusListener);
    mobileEdit.setOnFocusChangeListener(focusListener);
    titleEdit.setOnFocusChangeListener(focusListener);

    // onStart later rebinds every field from the account, which replaces the text restored here.
    if (savedInstanceState != null) {
      String first = savedInstanceState.getString("FirstName");
      String middle = savedInstanceState.getString("MiddleName");
      String last = savedInstanceState.getString("LastName");
      String title = savedInstanceState.getString("Title");

      firstNameEdit.setText(first);
      middleNameEdit.setText(middle);
      lastNameEdit.setText(last);
      titleEdit.setText(title);
      jobDescriptionEdit.setText(savedInstanceState.getString("Function"));
      mobileEdit.setText(savedInstanceState.getString("MobilePhone"));
      phoneEdit.setText(savedInstanceState.getString("Phone"));
      emailEdit.setText(savedInstanceState.getString("Email"));
    }

    accountButton = (LinearLayout) v.findViewById(R.id.btn_account);
    accountLabel =(TextView)v.findViewById(R.id.accountlabel);
    accountImage = (ImageView)v.findViewById(R.id.accountImg);


    return v;
  }

  @Override
  public void onStart() {
    super.onStart();

    // The first start binds plainly. Later starts, such as returning from the title list, use
    // showCard to rebind and slide the card in.
    if (!contactLoaded) {
      loadFields();
    } else {
      showCard();
    }
    applyLabels();

    // A new listener is set on every start, replacing the previous one.
    titleEdit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        clearPendingEdit();
        TitleListFragment listFragment = new TitleListFragment();
        listFragment.setSelectionListener(new TitleListSelectionListener() {
          @Override
          public void onItemSelected(TitleListItem item) {
            // The chosen title code goes straight into the account and reaches titleEdit when this
            // fragment starts again and rebinds.
            account.set_mainContactTitle(item.getTitleCode());
          }
        });
        ((INavigationListener) getActivity()).onNavigate(listFragment, "TitleSelector");
      }
    });

    setActionBarTitle(Translator.getInstance().translate("40535","Edit contact"));
  }

  @Override
  public void onEdit() {
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Only group 1 is handled here. Item 1 in that group is the Save entry added in
    // onCreateOptionsMenu, and anything else goes to the superclass.
    if (item.getGroupId() != 1) {
      return super.onOptionsItemSelected(item);
    }
    switch (item.getItemId()) {
      case 1 :
        if (this instanceof EditListener) {
          onEditDone();
        }
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // Group 1, id 1 and order 1; the group and id must match what onOptionsItemSelected checks.
    MenuItem item = menu.add(1, 1, 1, Translator.getInstance().translate("24522", "Save")).setIcon(R.drawable.ic_action_save);
    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
  }

  @Override
  public void onSaveInstanceState (Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);

    // Persist the edited fields through the account object
    updateAccountFromFields();
    // updateAccountFromFields creates an account when none is set, so the bundle always gets a
    // non-null Account for onCreate to restore.
    savedInstanceState.putParcelable("Account", account);
  }

  public void setAccount(Account account) {
    // A fresh fragment needs this before onStart; the same object is edited in place and later
    // passed to the listener.
    this.account = account;
  }

  public void setUpdateContactListener(UpdateContactListener updateContactListener) {
    this.updateListener = updateContactListener;
  }

  /**
   * Receives the edited account from onEditDone when the user saves.
   */
  public interface UpdateContactListener {
    void onContactUpdated(Account account);
  }
}
