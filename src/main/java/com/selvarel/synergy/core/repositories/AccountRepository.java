/*
 * Connects the UI to RoboSpice requests for accounts, countries and country states. Each public
 * method builds or reuses a request, hands it to the parent's SpiceManager with a cache key and
 * duration, and an inner listener turns the response into Account or BrowserRowResult models. The
 * single-account listener reports to the stored IAccountCallback. The save, list, country and
 * state listeners check on each delivery whether the parent implements the matching interface, and
 * drop the result if it does not. The recent-account and account-search requests are fields reused
 * across calls, so first and next loads share their state.
 */
package com.selvarel.synergy.core.repositories;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.account.AccountData;
import com.selvarel.synergy.core.dataaccess.datamodel.account.AccountListData;
import com.selvarel.synergy.core.dataaccess.datamodel.account.AccountListItemData;
import com.selvarel.synergy.core.dataaccess.datamodel.account.CountryListData;
import com.selvarel.synergy.core.dataaccess.datamodel.account.CountryListItemData;
import com.selvarel.synergy.core.dataaccess.datamodel.account.CountryStateListData;
import com.selvarel.synergy.core.dataaccess.datamodel.account.CountryStateListItemData;
import com.selvarel.synergy.core.dataaccess.requests.AccountListRequest;
import com.selvarel.synergy.core.dataaccess.requests.AccountListSearchRequest;
import com.selvarel.synergy.core.dataaccess.requests.AccountRequest;
import com.selvarel.synergy.core.dataaccess.requests.CountryListRequest;
import com.selvarel.synergy.core.dataaccess.requests.CountryStateListRequest;
import com.selvarel.synergy.core.dataaccess.requests.SaveAccountRequest;
import com.selvarel.synergy.core.helpers.ApplicationInfoProvider;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.model.BrowserRowResult;
import com.selvarel.synergy.core.model.account.Account;
import com.selvarel.synergy.core.repositories.interfaces.IAccountCallback;
import com.selvarel.synergy.core.repositories.interfaces.IAccountListCallback;
import com.selvarel.synergy.core.repositories.interfaces.ICountryListCallback;
import com.selvarel.synergy.core.repositories.interfaces.ICountryStateListCallback;
import com.selvarel.synergy.core.repositories.interfaces.ISaveAccountCallback;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;

public class AccountRepository {

    /**
     * Supplies the SpiceManager and the context for every request, and most listeners test it with
     * instanceof to find the interface to notify.
     */
    protected IBaseParent parent;
    private IAccountCallback callback;
    private SpiceManager spiceManager;
    /**
     * Kept for the repository's lifetime, so loadNextRecentAccounts reuses this same object,
     * including its nextPageToken, which only loadRecentAccounts resets.
     */
    private AccountListRequest accountListRequest;
    /**
     * Shared by searchAccounts and searchAccountsNext, which set excludeBlocked, search string,
     * isNext, allSearch and resource id on every call before executing it.
     */
    private AccountListSearchRequest accountListSearchRequest;

    /**
     * Uses the parent as the single-account callback only when it implements IAccountCallback;
     * otherwise callback stays null and loadAccountCard results are dropped. A null parent throws
     * because the SpiceManager comes from it.
     */
    public AccountRepository(IBaseParent parent) {
        if(parent == null) {
            throw new NullPointerException("Parent may not be null.");
        }
        this.parent = parent;
        if(parent instanceof IAccountCallback) {
            this.callback = (IAccountCallback)parent;
        }

        this.spiceManager = this.parent.getSpiceManager();

        this.accountListRequest = new AccountListRequest(parent);
        this.accountListSearchRequest = new AccountListSearchRequest(parent);
    }

    /**
     * Takes the single-account callback explicitly instead of deriving it from the parent; null is
     * accepted and leaves loadAccountCard results undelivered, while the parent still serves every
     * other listener.
     */
    public AccountRepository(IBaseParent parent, IAccountCallback callback) {
        if(parent == null) {
            throw new NullPointerException("Parent may not be null.");
        }
        this.parent = parent;
        this.callback = callback;

        this.spiceManager = this.parent.getSpiceManager();

        this.accountListRequest = new AccountListRequest(parent);
        this.accountListSearchRequest = new AccountListSearchRequest(parent);
    }

    /**
     * Copies a full AccountData response into an Account field by field and derives the translated
     * status description. Both the single-account and save listeners use it, so a saved account
     * comes back in the same shape as a loaded one.
     */
    private Account toAccount(AccountData accountData) {
        Account account = new Account();

        account.set_id(accountData.getAccountID());
        account.set_accountName(accountData.getAccountName());
        account.set_accountTypeCode(accountData.getAccountTypeCode());
        account.set_accountTypeDescription(accountData.getAccountTypeDescription());

        account.set_phoneNumber(accountData.get_phoneNumber());
        account.set_mobilePhoneNumber(accountData.get_mobilePhoneNumber());

        account.set_mainContactName(accountData.get_mainContactName());
        account.set_mainAddressCountry(accountData.get_mainAddressCountry());
        account.set_mainAddressCity(accountData.get_mainAddressCity());
        account.set_mainAddressStreet(accountData.get_mainAddressStreet());
        account.set_mainAddressZipCode(accountData.get_mainAddressZipcode());
        account.set_emailAddress(accountData.get_emailAddress());
        account.set_personId(accountData.get_personID());
        account.set_webAddress(accountData.get_webAddress());
        account.setStatus(accountData.get_customerStatus());
        account.set_mainContactId(accountData.getMainContactId());
        account.set_mainAddressCountryCode(accountData.getMainAddresCountryCode());
        account.set_mainAddressState(accountData.getMainAddressState());
        account.set_mainAddressStateCode(accountData.getMainAddressStateCode());

        // A switch on a null String throws NullPointerException, so a missing status leaves
        // statusDescription at the Account default instead of calling getStatusDescription.
        if(account.getStatus() != null) {
            account.setStatusDescription(getStatusDescription(account.getStatus()));
        }

        account.setBlocked(accountData.get_blocked());

        account.setContactFirstName(accountData.getContactFirstName());
        account.setContactMiddleName(accountData.getContactMiddleName());
        account.setContactLastName(accountData.getContactLastName());
        account.set_mainContactJobDescription(accountData.getJobDescription());

        account.setContactEmail(accountData.getContactEmail());
        account.setContactPhoneNumber(accountData.getContactPhoneNumber());
        account.set_mainContactTitle(accountData.getContactTitle());

        return account;
    }

    /**
     * Maps a one-letter status code to a translated label, passing each case's English fallback
     * text to the Translator; for example "B" asks for the entry whose fallback is "Blocked". Any
     * unlisted code, including lower case "b", returns the empty string; statusCode must not be
     * null.
     */
    public static String getStatusDescription(String statusCode) {
        String statusDescription = "";

        switch(statusCode) {
            case "A":
                statusDescription = Translator.getInstance().translate("2212", "Active");
                break;
            case "B":
                statusDescription = Translator.getInstance().translate("1267", "Blocked");
                break;
            case "E":
                statusDescription = Translator.getInstance().translate("29544", "Inactive");
                break;
            case "P":
                statusDescription = Translator.getInstance().translate("41", "Pilot");
                break;
            case "S":
                statusDescription = Translator.getInstance().translate("38", "Passive");
                break;
            case "R":
                statusDescription = Translator.getInstance().translate("20344", "Reference");
                break;
            case "N":
                statusDescription = Translator.getInstance().translate("29", "Not validated");
                break;
        }

        return statusDescription;
    }

    public void loadRecentAccounts() {
        // Resetting the page token makes this a fresh first load, whereas loadNextRecentAccounts
        // keeps whatever token the request holds.
        this.accountListRequest.nextPageToken = "";

        // A duration of -1 makes RoboSpice treat any cached result as expired, so the server is
        // always asked; every other execute here does the same except loadCountries.
        spiceManager.execute(this.accountListRequest, "recent_account_list", -1L, new AccountListRequestListener());
    }
    /**
     * Builds an AccountData from the editable Account fields and sends it. Country and state go as
     * codes only, and account type description, person id, main contact id and blocked are not
     * copied; the outcome reaches the parent through ISaveAccountCallback.
     */
    public void saveAccount(Account account) {
        AccountData accountData = new AccountData();
        accountData.setAccountID(account.get_id());
        accountData.setAccountName(account.get_accountName());
        accountData.setAccountTypeCode(account.get_accountTypeCode());

        accountData.set_customerStatus(account.getStatus());

        accountData.set_mainAddressStreet(account.get_mainAddressStreet());
        accountData.set_mainAddressZipcode(account.get_mainAddressZipCode());
        accountData.set_mainAddressCity(account.get_mainAddressCity());
        accountData.setMainAddresCountryCode(account.get_mainAddressCountryCode());
        accountData.setMainAddressStateCode(account.get_mainAddressStateCode());

        accountData.set_phoneNumber(account.get_phoneNumber());
        accountData.set_webAddress(account.get_webAddress());
        accountData.set_emailAddress(account.get_emailAddress());

        accountData.set_mainContactName(account.get_mainContactName());
        accountData.setContactFirstName(account.getContactFirstName());
        accountData.setContactMiddleName(account.getContactMiddleName());
        accountData.setContactLastName(account.getContactLastName());
        accountData.setJobDescription(account.get_mainContactJobDescription());
        accountData.setContactPhoneNumber(account.getContactPhoneNumber());
        accountData.set_mobilePhoneNumber(account.get_mobilePhoneNumber());
        accountData.setContactEmail(account.getContactEmail());
        accountData.setContactTitle(account.get_mainContactTitle());

        SaveAccountRequest saveAccountRequest = new SaveAccountRequest(parent, accountData);

        spiceManager.execute(saveAccountRequest, "save_account", -1L, new SaveAccountRequestListener());
    }

    /**
     * Same request type as loadCountryStates, but with a search string and a separate cache key,
     * so searches and full state lists are kept apart.
     */
    public void searchCountryStates(String countryCode, String searchString) {
        CountryStateListRequest request = new CountryStateListRequest(this.parent, countryCode, searchString);

        spiceManager.execute(request, "country_state_list_search", -1L, new CountryStateListRequestListener());
    }

    /**
     * Searches for the current user's resource id, read from ApplicationInfoProvider at call time,
     * so user info must already be available. setIsNext(false) is the only setting that differs
     * from searchAccountsNext, which shares the request and listener.
     */
    public void searchAccounts(String searchString, boolean isAllSearch, boolean excludeBlocked) {
        String resourceId = ApplicationInfoProvider.getInstance().getUserInfo().getResID();

        accountListSearchRequest.setExcludeBlocked(excludeBlocked);
        accountListSearchRequest.setSearchString(searchString);
        accountListSearchRequest.setIsNext(false);
        accountListSearchRequest.setAllSearch(isAllSearch);
        accountListSearchRequest.setResourceID(resourceId);

        spiceManager.execute(accountListSearchRequest, "account_list_search", -1L, new AccountListRequestListener());
    }

    /**
     * Runs the shared recent-accounts request under its own key without touching nextPageToken;
     * call loadRecentAccounts first so the token starts reset.
     */
    public void loadNextRecentAccounts() {
        spiceManager.execute(this.accountListRequest, "recent_account_list_next", -1L, new AccountListRequestListener());
    }

    public void loadAccountCard(String accountId) {
        AccountRequest request = new AccountRequest(parent, accountId);

        // The key embeds the id, so account 42 gives "accountcard_42" and loads for different
        // accounts get different keys.
        spiceManager.execute(request, String.format("accountcard_%s", accountId), -1L, new AccountRequestListener());
    }

    /**
     * Matches searchAccounts except for isNext true and its cache key; callers must pass the
     * search string and flags again because every call overwrites them on the shared request.
     */
    public void searchAccountsNext(String searchString, boolean isAllSearch, boolean excludeBlocked) {
        String resourceId = ApplicationInfoProvider.getInstance().getUserInfo().getResID();

        accountListSearchRequest.setExcludeBlocked(excludeBlocked);
        accountListSearchRequest.setSearchString(searchString);
        accountListSearchRequest.setIsNext(true);
        accountListSearchRequest.setAllSearch(isAllSearch);
        accountListSearchRequest.setResourceID(resourceId);

        spiceManager.execute(accountListSearchRequest, "account_list_search_next", -1L, new AccountListRequestListener());
    }

    public void loadCountries() {
        CountryListRequest countryListRequest = new CountryListRequest(this.parent, "");

        // cached for one hour
        spiceManager.execute(countryListRequest, "country_list", 3600000L, new CountryListRequestListener());
    }

    /**
     * Its own key and the -1 duration mean searches never read the hour-cached full list stored
     * under "country_list".
     */
    public void searchCountries(String searchString) {
        CountryListRequest countryListRequest = new CountryListRequest(this.parent, searchString);

        spiceManager.execute(countryListRequest, "country_list_search", -1L, new CountryListRequestListener());
    }

    /**
     * Passes an empty search string to request all states of one country. Every country uses the
     * key "country_state_list", and the -1 duration keeps a cached list for another country from
     * being returned.
     */
    public void loadCountryStates(String countryCode) {
        CountryStateListRequest request = new CountryStateListRequest(this.parent, countryCode, "");

        spiceManager.execute(request, "country_state_list", -1L, new CountryStateListRequestListener());
    }

    /**
     * Reports single-account results to the stored callback rather than the parent; with no
     * callback, success and failure are both ignored.
     */
    private final class AccountRequestListener implements RequestListener<AccountData> {

        public void handleResult(AccountData accountData) {
            if(AccountRepository.this.callback != null) {
                // A null body gets the same translated connection error as a transport failure. A
                // non-empty server error message wins over the data, while an empty string counts
                // as no error and the account is converted.
                if (accountData == null) {
                    AccountRepository.this.callback.onAccountError(Translator.getInstance().translate("36314", "Connection error."));
                } else if (accountData.getErrorMessage() != null && !accountData.getErrorMessage().isEmpty()) {
                    AccountRepository.this.callback.onAccountError(accountData.getErrorMessage());
                } else {
                    Account account = toAccount(accountData);

                    AccountRepository.this.callback.onAccountReceived(account);

                }
            }
        }

        /**
         * The exception's details are not passed on; every failure becomes the generic translated
         * connection error.
         */
        @Override
        public void onRequestFailure(SpiceException e) {
            if(AccountRepository.this.callback != null) {
                AccountRepository.this.callback.onAccountError(Translator.getInstance().translate("36314", "Connection error."));
            }
        }

        @Override
        public void onRequestSuccess(AccountData accountDatas) {
            handleResult(accountDatas);
        }
    }

    /**
     * Reports save results only if the parent implements ISaveAccountCallback, checked on each
     * delivery; the constructor's callback is not used here.
     */
    public final class SaveAccountRequestListener implements RequestListener<AccountData> {

        public void handleResult(AccountData accountData) {
            if(AccountRepository.this.parent instanceof ISaveAccountCallback) {
                // Checks run in the opposite order from AccountRequestListener with the same
                // outcome: null means connection error, a null or empty error message means
                // success via toAccount, and otherwise the server's message is reported.
                if(accountData == null) {
                    ((ISaveAccountCallback)AccountRepository.this.parent).onSaveAccountError(Translator.getInstance().translate("36314", "Connection error."));
                } else if(accountData.getErrorMessage() == null || accountData.getErrorMessage().isEmpty()) {
                    Account account = toAccount(accountData);

                    ((ISaveAccountCallback)AccountRepository.this.parent).onAccountSaved(account);
                } else {
                    ((ISaveAccountCallback)AccountRepository.this.parent).onSaveAccountError(accountData.getErrorMessage());
                }
            }
        }

        @Override
        public void onRequestFailure(SpiceException e) {
            if(AccountRepository.this.parent instanceof ISaveAccountCallback) {
                ((ISaveAccountCallback)AccountRepository.this.parent).onSaveAccountError(Translator.getInstance().translate("36314", "Connection error."));
            }
        }

        @Override
        public void onRequestSuccess(AccountData accountData) {
            handleResult(accountData);
        }
    }

    /**
     * Turns a page of list items into lightweight Account objects for the parent's
     * IAccountListCallback; recent-account loads and both search variants deliver through it.
     */
    private final class AccountListRequestListener implements RequestListener<AccountListData> {

        public void handleResult(AccountListData accountListDatas) {
            if(AccountRepository.this.parent instanceof IAccountListCallback) {
                ArrayList<Account> accountList = new ArrayList<>();
                // Iterates the response directly, so it must be non-null here. Each item maps
                // customerType to account type code, visitCity to main address city and
                // contactFullName to main contact name; phone, status and other fields stay at
                // Account defaults.
                for (AccountListItemData accountListItemData : accountListDatas) {
                    Account accountModel = new Account();

                    accountModel.set_id(accountListItemData.get_Id());
                    accountModel.set_accountName(accountListItemData.get_accountName());
                    accountModel.set_accountTypeCode(accountListItemData.get_customerType());
                    accountModel.set_accountTypeDescription(accountListItemData.get_customerTypeDescription());
                    accountModel.set_mainContactName(accountListItemData.get_contactFullName());
                    accountModel.set_mainAddressCity(accountListItemData.get_visitCity());
                    accountModel.set_personId(accountListItemData.get_personID());
                    accountModel.set_mainSocialType(accountListItemData.get_mainSocialType());
                    accountModel.set_mainSocialLink(accountListItemData.get_mainSocialLink());

                    accountList.add(accountModel);
                }
                ((IAccountListCallback) AccountRepository.this.parent).onAccountListReceived(accountList);
            }
        }

        @Override
        public void onRequestFailure(SpiceException e) {
            if(AccountRepository.this.parent instanceof IAccountListCallback) {
                ((IAccountListCallback)AccountRepository.this.parent).onAccountListError(Translator.getInstance().translate("36314", "Connection error."));
            }
        }

        @Override
        public void onRequestSuccess(AccountListData accountListDatas) {
            handleResult(accountListDatas);
        }
    }

    /**
     * Converts the country list into BrowserRowResult rows for the parent's ICountryListCallback,
     * for both loadCountries and searchCountries.
     */
    private final class CountryListRequestListener implements RequestListener<CountryListData> {

        public void handleResult(CountryListData countryListDatas) {
            if(AccountRepository.this.parent instanceof ICountryListCallback) {
                ArrayList<BrowserRowResult> countryList = new ArrayList<>();
                for (CountryListItemData countryListItemData : countryListDatas) {
                    BrowserRowResult browserRowResult = new BrowserRowResult();

                    // The code serves as both stored and displayed value and the description
                    // becomes the secondary text; for example code "NL" with description
                    // "Netherlands" gives value "NL", display "NL", description "Netherlands".
                    browserRowResult.setValue(countryListItemData.getCode());
                    browserRowResult.setDisplayValue(countryListItemData.getCode());
                    browserRowResult.setDisplayDescription(countryListItemData.getDescription());

                    countryList.add(browserRowResult);
                }
                ((ICountryListCallback) AccountRepository.this.parent).onCountryListReceived(countryList);
            }
        }

        @Override
        public void onRequestFailure(SpiceException e) {
            if(parent instanceof ICountryListCallback) {
                ((ICountryListCallback) parent).onCountryListError(Translator.getInstance().translate("36314", "Connection error."));
            }
        }

        @Override
        public void onRequestSuccess(CountryListData countryListDatas) {
            handleResult(countryListDatas);
        }
    }

    /**
     * Applies the same mapping to states, with state code as value and display value and state
     * name as description, for both plain and searched state loads.
     */
    private final class CountryStateListRequestListener implements RequestListener<CountryStateListData> {

        public void handleResult(CountryStateListData countryStateListDatas) {
            if(parent instanceof ICountryStateListCallback) {
                ArrayList<BrowserRowResult> countryStateList = new ArrayList<>();
                for (CountryStateListItemData countryStateListItemData : countryStateListDatas) {
                    BrowserRowResult browserRowResult = new BrowserRowResult();

                    browserRowResult.setValue(countryStateListItemData.getStateCode());
                    browserRowResult.setDisplayValue(countryStateListItemData.getStateCode());
                    browserRowResult.setDisplayDescription(countryStateListItemData.getName());

                    countryStateList.add(browserRowResult);
                }
                ((ICountryStateListCallback) parent).onCountryStateListReceived(countryStateList);
            }
        }

        @Override
        public void onRequestFailure(SpiceException e) {
            if(parent instanceof ICountryStateListCallback) {
                ((ICountryStateListCallback) parent).onCountryStateListError(Translator.getInstance().translate("36314", "Connection error."));
            }
        }

        @Override
        public void onRequestSuccess(CountryStateListData countryStateListDatas) {
            handleResult(countryStateListDatas);
        }
    }
}
