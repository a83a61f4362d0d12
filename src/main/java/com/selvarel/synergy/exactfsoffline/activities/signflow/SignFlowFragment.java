/*
 * Runs a three-step signing flow in a pager. Step 1 lists signable items from the job repository
 * and lets the user select them. Step 2 shows either a device preview or a downloaded PDF for
 * those items. Step 3 collects the signature and email and saves them. The single menu item (id 1)
 * moves forward, and its title and visibility follow the step, while onBackTapped moves back. Each
 * repository request shows the pull-to-refresh spinner, and the matching callback clears it, keeps
 * its result in a field and pushes it into the page fragment the pager adapter already holds.
 * startWithAccount or startDeliveryNote must be called before the fragment starts, because onStart
 * loads the list for the stored account.
 */
package com.selvarel.synergy.exactfsoffline.activities.signflow;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.selvarel.synergy.core.activities.base.BaseFragment;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.controls.TouchlessViewPager;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.account.Account;
import com.selvarel.synergy.core.model.generic.BrowserItem;
import com.selvarel.synergy.core.repositories.BinaryDataRepository;
import com.selvarel.synergy.core.repositories.interfaces.IBinaryDataRetrieveByteCallback;
import com.selvarel.synergy.exactfsoffline.FSBaseApplication;
import com.selvarel.synergy.exactfsoffline.R;
import com.selvarel.synergy.exactfsoffline.model.DevicePreview;
import com.selvarel.synergy.exactfsoffline.model.SignData;
import com.selvarel.synergy.exactfsoffline.model.SignDocument;
import com.selvarel.synergy.exactfsoffline.model.SignListItem;
import com.selvarel.synergy.exactfsoffline.repositories.JobRepository;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.ISignFlowCallback;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class SignFlowFragment extends BaseFragment implements IBinaryDataRetrieveByteCallback, ISignFlowCallback {

    /**
     * Current step, 1 to 3; the pager page shown is step - 1.
     */
    private int step;
    /**
     * Job the flow was opened for: items with this id are preselected, and with filterByJob only
     * they are kept.
     */
    private String jobDetailId;
    /**
     * Options menu stored in onCreateOptionsMenu; it is null until then, so menu updates check it
     * first.
     */
    private Menu menu;

    // UI references
    private TouchlessViewPager pager;
    private TextView stepOneView;
    private TextView stepTwoView;
    private TextView stepThreeView;
    private SignFlowPagerAdapter pagerAdapter;
    private Account account;

    /**
     * Collects data across the steps: sign name, selected job detail ids, email and signature. The
     * card page receives this same object.
     */
    private SignData signData = new SignData();
    private JobRepository jobRepository;
    private BinaryDataRepository binaryDataRepository;
    /**
     * Last downloaded PDF, kept so a PDF page created after the download can still receive it.
     */
    private byte[] pdfData;
    private DevicePreview devicePreview;
    private boolean dataLoaded;
    /**
     * Items shown in step 1. The list page copies these references, so selections made there
     * change these same objects.
     */
    private List<SignListItem> signListItems;
    private List<BrowserItem> emailAddresses;
    private PullToRefreshLayout refreshLayout;
    /**
     * Chooses page 2: the device preview when true, the PDF when false. Set in onCreateView.
     */
    private boolean usePreview;
    /**
     * Set only by startDeliveryNote; it makes onSignItemsLoaded keep only the item matching
     * jobDetailId.
     */
    private boolean filterByJob;

    /**
     * Sets the Next/Finish item (id 1) for the current step, and does nothing until both the menu
     * and the item list exist. In step 1 the item is visible only while at least one item is
     * selected, so 0 of 4 selected hides it. Steps 2 and 3 always show it, and step 3 labels it
     * Finish.
     */
    private void updateMenuItem(){
        if (menu != null) {
            MenuItem item = menu.findItem(1);
            if (item != null) {
                if (signListItems != null) {
                    if (step == 1) {
                        item.setTitle(Translator.getInstance().translate("8852", "Next"));

                        if (step == 1){
                            if (getSelectedItems().size() > 0){
                                item.setVisible(true);
                            } else {
                                item.setVisible(false);
                            }
                        } else {
                            item.setVisible(true);
                        }

                    } else if (step ==2) {
                        item.setTitle(Translator.getInstance().translate("8852", "Next"));
                        item.setVisible(true);
                    } else {
                        item.setTitle(Translator.getInstance().translate("16631", "Finish"));
                        item.setVisible(true);
                    }
                }
            }
        }
    }

    private void moveToDeliveryNote(){
        step = 2;

        updateStepUi();

    }

    private void moveToSign(){
        step = 3;

        updateStepUi();

    }

    /**
     * Builds a new list of the items flagged selected. signListItems must be non-null, which
     * updateMenuItem checks before calling this.
     */
    private List<SignListItem> getSelectedItems(){
        List<SignListItem> result = new ArrayList<>();

        for (SignListItem item : signListItems){
            if (item.isSelected()){
                result.add(item);
            }
        }

        return result;
    }

    /**
     * The list is emptied first because onSignItemsLoaded appends rather than replaces. Without an
     * account nothing is requested and the list stays empty.
     */
    private void reloadItems(){
        signListItems.clear();

        if (account != null){
            refreshLayout.setRefreshing(true);
            jobRepository.loadSigningList(account.get_id());
        }
    }

    /**
     * Colours the three step balls: blue for the current step, green with the number cleared for
     * steps done, grey for later steps. Then it sets the title and moves the pager to page step -
     * 1, so step 3 shows page 2, the card. Any other step value only moves the pager and refreshes
     * the menu.
     */
    private void updateStepUi(){
        switch (step) {
            case 1:
                stepOneView.setBackgroundResource(R.drawable.circle_blue);
                stepTwoView.setBackgroundResource(R.drawable.circle_grey);
                stepThreeView.setBackgroundResource(R.drawable.circle_grey);

                stepOneView.setText("1");
                stepTwoView.setText("2");
                stepThreeView.setText("3");

                setActionBarTitle(Translator.getInstance().translate("40925", "Select orders"));

                break;

            case 2:
                stepOneView.setBackgroundResource(R.drawable.circle_green);
                stepTwoView.setBackgroundResource(R.drawable.circle_blue);
                stepThreeView.setBackgroundResource(R.drawable.circle_grey);

                stepOneView.setText("");
                stepTwoView.setText("2");
                stepThreeView.setText("3");

                setActionBarTitle(Translator.getInstance().translate("40916", "Delivery note"));

                break;

            case 3:
                stepOneView.setBackgroundResource(R.drawable.circle_green);
                stepTwoView.setBackgroundResource(R.drawable.circle_green);
                stepThreeView.setBackgroundResource(R.drawable.circle_blue);

                stepOneView.setText("");
                stepTwoView.setText("");
                stepThreeView.setText("3");

                setActionBarTitle(Translator.getInstance().translate("40861", "Sign"));

                break;
        }

        pager.setCurrentItem(step - 1, true);

        // The menu is refreshed last so the item matches the new step.
        updateMenuItem();
    }

    /**
     * Needs both the activity and the fragment's view, so it only works while the view exists.
     */
    private void hideKeyboard(){
        // Hide keyboard(as soon as possible)
        InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.hideSoftInputFromWindow(this.getView().getWindowToken(), 0);
    }

    private void submitSignature(){
        // Hides the action item while the save is pending. It shows again on No in the warning
        // dialog or in onSignSaveError.
        if (menu != null) {
            menu.findItem(1).setVisible(false);
        }

        // The card page was given this same signData object, so its save runs before the email and
        // signature checks below read signData.
        pagerAdapter.getCardFragment().saveSignature();

        hideKeyboard();

        signData.setAccountName(account.get_accountName());

        // An empty email is accepted. A non-empty one must be valid, otherwise only the message is
        // shown and nothing is saved.
        if (!Utilities.isEmpty2(signData.getEmail()) && !Utilities.isValidEmail(signData.getEmail())){
            //show email error
            Utilities.showMessageDialog(getActivity(), Translator.getInstance().translate("38291", "Invalid email address"));
        } else if (signData.getSignature() == null ) {
            // A missing signature asks for confirmation, and Yes saves the same signData anyway.
            String message = String.format("%s : %s",
                    Translator.getInstance().translate("50903", "No or invalid signature"),
                    Translator.getInstance().translate("16616", "Continue anyway?"));

            new AlertDialog.Builder(getActivity())
                    .setTitle(Translator.getInstance().translate("3749", "Warning"))
                    .setMessage(message)
                    .setPositiveButton(Translator.getInstance().translate("1014", "Yes"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            refreshLayout.setRefreshing(true);
                            jobRepository.saveSignature(signData);
                        }
                    })
                    .setNegativeButton(Translator.getInstance().translate("1015", "No"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Shows Finish again so the user can sign and retry.
                            menu.findItem(1).setVisible(true);
                        }})
                    .show();
        } else {
            refreshLayout.setRefreshing(true);
            jobRepository.saveSignature(signData);
        }
    }

    @Override
    public void onSignFlowReset() {
        // Pops the back stack up to and including the entry named MainCard (flag 1 is
        // FragmentManager.POP_BACK_STACK_INCLUSIVE), which removes the flow.
        getActivity().getSupportFragmentManager().popBackStackImmediate("MainCard", 1);

        if (refreshLayout != null) {
            refreshLayout.setRefreshComplete();
        }
    }

    /**
     * Entry point for the full flow from step 1. The sign name defaults to the account's main
     * contact. Must run before onStart, so reloadItems has an account.
     */
    public void startWithAccount(Account account, String jobDetailId){
        step = 1;
        this.account = account;
        this.jobDetailId = jobDetailId;

        this.signData.setSignName(this.account.get_mainContactName());
    }

    /**
     * Entry point that starts at step 2 for one job: filterByJob makes onSignItemsLoaded keep only
     * that job's item and load its documents at once. A non-empty mainContactName replaces the
     * account's contact as the sign name.
     */
    public void startDeliveryNote(Account account, String jobDetailId, String mainContactName){
        step = 2;
        this.account = account;
        this.jobDetailId = jobDetailId;
        this.filterByJob = true;

        this.signData.setSignName(this.account.get_mainContactName());

        if (!Utilities.isNullOrEmpty(mainContactName)){
            this.signData.setSignName(mainContactName);
        }

    }

    @Override
    public void onDevicePreviewLoaded(DevicePreview preview) {
        // The preview's contact name, when present, overrides the sign name set at start. The
        // preview is stored for a page created later and pushed to the existing page now.
        this.devicePreview = preview;

        if (!Utilities.isNullOrEmpty(this.devicePreview.getContactFullName())) {
            this.signData.setSignName(this.devicePreview.getContactFullName());
        }

        if (pagerAdapter != null){
            pagerAdapter.getPreviewFragment().setData(preview);
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshComplete();
        }
    }

    /**
     * A null document only ends the loading spinner. The PDF itself arrives later through
     * onBytesReceived, after the download by message id.
     */
    @Override
    public void onSignDocumentLoaded(SignDocument document) {
        if (document != null) {
            //bind pdf
            if (!Utilities.isNullOrEmpty(document.getMessageId())) {
                // The spinner stays on here until onBytesReceived clears it after the download.
                binaryDataRepository.download(document.getMessageId());
            } else if (refreshLayout != null) {
                refreshLayout.setRefreshComplete();
            }
            // Email addresses come with the document and go to the card page, in the same way
            // onSignersLoaded delivers them.
            emailAddresses = document.getEmailAddresses();
            if (pagerAdapter != null) {
                pagerAdapter.getCardFragment().setEmailData(this.emailAddresses);
            }
        } else if (refreshLayout != null) {
            refreshLayout.setRefreshComplete();
        }
    }

    @Override
    public void onSignFlowError(String error) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshComplete();
        }
        Utilities.showToast(getMainActivity(), error);
    }

    @Override
    public void onSignersLoaded(ArrayList<BrowserItem> emailAddresses) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshComplete();
        }
        this.emailAddresses = emailAddresses;
        if (pagerAdapter != null) {
            pagerAdapter.getCardFragment().setEmailData(this.emailAddresses);
        }
    }

    @Override
    public void onSignItemsLoaded(List<SignListItem> items) {
        for (SignListItem item : items){

            if (!Utilities.isEmpty2(jobDetailId) && item.getJobDetailId().equals(jobDetailId)){
                item.setIsSelected(true);
            }

            if (filterByJob) {
                if (!Utilities.isEmpty2(jobDetailId) && item.getJobDetailId().equals(jobDetailId)) {
                    signListItems.add(item);

                    //we are already in step 2, so sign documents need to be loaded as well
                    refreshLayout.setRefreshing(true);

                    if (usePreview) {
                        if (pagerAdapter != null) {
                            pagerAdapter.getPreviewFragment().clearPreview();
                        }

                        jobRepository.loadSignPreview(this.account, this.signListItems);
                    } else {
                        if (pagerAdapter != null) {
                            pagerAdapter.getSsrsFragment().resetPdf();
                        }
                        jobRepository.requestSignDocuments(this.signListItems);

                    }

                }
            } else {
                signListItems.add(item);
            }
        }

        if (pagerAdapter != null) {
            // The list page copies these references, so the selection state stays in the shared
            // item objects.
            pagerAdapter.getListFragment().setData(signListItems);
        }

        updateMenuItem();

        if (refreshLayout != null) {
            refreshLayout.setRefreshComplete();
        }
    }

    @Override
    public void onBytesReceived(byte[] bytes, String identifier) {
        // Kept for a PDF page created later, and pushed to the existing page now.
        this.pdfData = bytes;

        if (pagerAdapter != null) {
            pagerAdapter.getSsrsFragment().setPdfData(this.pdfData);
        }

        if (refreshLayout != null) {
            refreshLayout.setRefreshComplete();
        }
    }

    @Override
    public boolean onBackTapped(boolean clickOnBackButton) {
        hideKeyboard();

        boolean back = false;

        if (step == 1){
            back = true;
        }

        if (step == 2){
            step = 1;
            updateStepUi();
        } else if (step == 3) {
            step = 2;
            updateStepUi();
        }

        return back;
    }

    @Override
    public void onSignWarning(String warning) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshComplete();
        }
        Utilities.showToast(getMainActivity(), warning);
    }

    @Override
    public void onSignCancelled(String message) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshComplete();
        }
        Utilities.showToast(getMainActivity(), message);
    }

    @Override
    public void onSignSaveError(String message) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshComplete();
        }

        // Only the save error shows the action item again, letting the user retry Finish.
        if (menu != null) {
            menu.findItem(1).setVisible(true);
        }

        Utilities.showToast(getMainActivity(), message);
    }

    @Override
    public void onSignDeviceError(String message) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshComplete();
        }
        Utilities.showToast(getMainActivity(), message);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before any view or load, so reloadItems and onSignItemsLoaded can clear and
        // append to it.
        signListItems = new ArrayList<>();

        // Both repositories report back through this fragment's callback methods.
        jobRepository = new JobRepository(this, false);
        binaryDataRepository = new BinaryDataRepository(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Add the Next button
        menu.add(1, 1, 0, Translator.getInstance().translate("8852", "Next")).setVisible(false).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        this.menu = menu;

        updateMenuItem();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.sign_flow_fragment, container, false);


        // UI references
        stepOneView = (TextView) view.findViewById(R.id.ball1);
        stepTwoView = (TextView) view.findViewById(R.id.ball2);
        stepThreeView = (TextView) view.findViewById(R.id.ball3);

        // ViewPager setup
        pager = (TouchlessViewPager) view.findViewById(R.id.container);
        pagerAdapter = new SignFlowPagerAdapter(getChildFragmentManager());
        // With three pages, a limit of 2 keeps every page alive from any position, so the
        // adapter's page fields stay set while the flow moves.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(pagerAdapter);


        // The preview is always used offline. Online it is used unless the device-preview setting
        // is off, in which case the PDF page is chosen.
        usePreview = true;

        if (((FSBaseApplication)getActivity().getApplication()).isConnectionModeOnline()) {
            if (!getSettings().getUseDevicePreview()) {
                usePreview = false;
            }
        }


        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case 1:
                // Step 1 to step 2: clears the old preview or PDF and requests a new one for
                // signListItems. The spinner stays on until a callback clears it.
                if (step == 1){
                    GATracker.trackTiming("SignList", "NextTapped", null, 0);
                    moveToDeliveryNote();
                    refreshLayout.setRefreshing(true);

                    if (usePreview) {
                        if (pagerAdapter != null) {
                            pagerAdapter.getPreviewFragment().clearPreview();
                        }

                        jobRepository.loadSignPreview(this.account, this.signListItems);
                    } else {
                        if (pagerAdapter != null) {
                            pagerAdapter.getSsrsFragment().resetPdf();
                        }

                        jobRepository.requestSignDocuments(this.signListItems);
                    }
                } else if (step == 2){
                    GATracker.trackTiming("FSDeliveryNote", "NextTapped", null, 0);
                    moveToSign();

                    // Job detail ids are rebuilt from the current selection each time, so going
                    // back and changing the selection replaces the earlier ids.
                    signData.getJobDetailIds().clear();

                    for (SignListItem item2 : this.signListItems){
                        if (item2.isSelected()){
                            signData.getJobDetailIds().add(item2.getJobDetailId());
                        }
                    }

                    if (pagerAdapter != null) {
                        pagerAdapter.getCardFragment().setSignData(signData);
                    }
                    refreshLayout.setRefreshing(true);
                    // Email addresses are requested for the selected jobs, and a callback later
                    // ends the spinner.
                    jobRepository.requestEmailAddresses(account.get_id(), account.get_mainContactId(), signData.getJobDetailIds());
                } else if (step == 3){
                    submitSignature();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // dataLoaded limits loading to the first start, so returning to the fragment keeps the
        // list and its selections. The step UI is reapplied on every start.
        if (!dataLoaded) {
            reloadItems();
        }

        updateStepUi();
        dataLoaded = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        // Runs before refreshLayout is assigned, which is fine because updateStepUi does not use
        // it.
        updateStepUi();

        // Find the PullToRefreshLayout
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.ptr_layout);

        // The pull-to-refresh header serves as the loading indicator for repository requests, with
        // the translated texts set below.
        uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh.from(getActivity())
                .theseChildrenArePullable((View)null)
                .setup(refreshLayout);

        uk.co.senab.actionbarpulltorefresh.library.DefaultHeaderTransformer headerTransformer = (uk.co.senab.actionbarpulltorefresh.library.DefaultHeaderTransformer) refreshLayout.getHeaderTransformer();

        headerTransformer.setProgressBarColor(getResources().getColor(R.color.BloodRed));
        headerTransformer.setProgressBarHeight(6);
        headerTransformer.setRefreshingText(Translator.getInstance().translate("32909", "Loading"));
        headerTransformer.setPullText(Translator.getInstance().translate("8746", "Refresh"));

        refreshLayout.setRefreshing(false);
    }

    /**
     * Supplies the three pages: the list, then the preview or PDF chosen by usePreview, then the
     * card. Its fields hold the live page fragments so the outer fragment can push data into them.
     */
    public class SignFlowPagerAdapter extends FragmentPagerAdapter {
        private SignListFragment listFragment;
        private SignPreviewFragment previewFragment;
        private SignSSRSFragment ssrsFragment;
        private SignCardFragment cardFragment;

        @Override
        public Parcelable saveState() {
            return null;
        }

        SignFlowPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment frag = null;

            switch (position) {
                case 0:
                    frag = getListFragment();
                    break;
                case 1:
                    if (usePreview) {
                        frag = getPreviewFragment();
                    } else {
                        frag = getSsrsFragment();
                    }
                    break;
                case 2:
                    frag = getCardFragment();
                    break;
                default:
                    break;
            }

            return frag;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object cell = null;
            switch (position) {
                case 0:
                    cell = super.instantiateItem(container, position);
                    listFragment = (SignListFragment) cell;
                    // Selection taps refresh the Next item's visibility through updateMenuItem.
                    listFragment.setSelectionChangedListener(new SignListFragment.SelectionChangedListener() {
                        @Override
                        public void onSelectionChanged() {
                            updateMenuItem();
                        }
                    });

                    if (signListItems!=null) {
                        listFragment.setData(signListItems);
                    }

                    break;
                case 1:
                    if (usePreview) {
                        cell = super.instantiateItem(container, position);
                        previewFragment = (SignPreviewFragment) cell;

                        if (devicePreview!=null){
                            previewFragment.setData(devicePreview);
                        }
                    } else {
                        cell = super.instantiateItem(container, position);
                        ssrsFragment = (SignSSRSFragment) cell;

                        if (pdfData!=null){
                            ssrsFragment.setPdfData(pdfData);
                        }
                    }

                    break;
                case 2:
                    cell = super.instantiateItem(container, position);
                    cardFragment = (SignCardFragment) cell;

                    if (signData!=null){
                        cardFragment.setSignData(signData);
                    }
                    if (emailAddresses!=null){
                        cardFragment.setEmailData(emailAddresses);
                    }

                    break;
            }

            return cell;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        /**
         * The lazy getters let callbacks push data before a page is created, and getItem then
         * hands out that same instance.
         */
        SignListFragment getListFragment() {
            if (listFragment == null) {
                listFragment = new SignListFragment();
            }

            return listFragment;
        }

        SignPreviewFragment getPreviewFragment() {
            if (previewFragment == null) {
                previewFragment = new SignPreviewFragment();
            }

            return previewFragment;
        }

        SignSSRSFragment getSsrsFragment(){
            if (ssrsFragment == null){
                ssrsFragment = new SignSSRSFragment();
            }

            return ssrsFragment;
        }

        SignCardFragment getCardFragment(){
            if (cardFragment == null){
                cardFragment = new SignCardFragment();
            }

            return cardFragment;
        }
    }
}
