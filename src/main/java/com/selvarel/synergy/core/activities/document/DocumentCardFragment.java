/*
 * Shows one document as three swipeable pages, content, attachments and info, kept in step with
 * action-bar tabs. On the first start it sends the current id to the document, attachment and log
 * repositories. The callbacks store the document and attachments and push them into the child
 * fragments. Because those fragments may not exist yet when the data arrives, the data is pushed
 * again whenever the pager instantiates a page and whenever its tab is selected. Only the id is
 * saved across recreation, so a recreated fragment loads everything again.
 */
package com.selvarel.synergy.core.activities.document;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.BaseFragment;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.attachments.Attachment;
import com.selvarel.synergy.core.model.documents.Document;
import com.selvarel.synergy.core.repositories.AttachmentRepository;
import com.selvarel.synergy.core.repositories.BacoAppLogRepository;
import com.selvarel.synergy.core.repositories.DocumentRepository;
import com.selvarel.synergy.core.repositories.interfaces.IAttachmentListCallback;
import com.selvarel.synergy.core.repositories.interfaces.IDocumentCallback;

import java.util.List;

public class DocumentCardFragment extends BaseFragment
        implements ActionBar.TabListener, IAttachmentListCallback, IDocumentCallback {

    protected DocumentTabsPagerAdapter pagerAdapter;
    protected ViewPager pager;
    protected Document document;
    protected List<Attachment> attachments;

    protected DocumentRepository documentRepository;
    protected AttachmentRepository attachmentRepository;
    protected BacoAppLogRepository logRepository;

    protected String documentId;
    /**
     * A new instance starts false, so recreation reloads, while later starts of the same instance
     * do not.
     */
    private boolean loaded = false;

    // private methods
    private void showMessage(final String message) {
        Utilities.showToast(getMainActivity(), message);
    }

    @Override
    public void onFetchError(String attachmentTypeFormat) {

    }

    //----- ATTACHMENT LISTENER IMPLEMENTATION -----
    @Override
    public void onAttachmentsReceived(List<Attachment> attachmentList) {

        this.attachments = attachmentList;

        // The getter returns the cached fragment or creates one through getItem; a fragment whose
        // view does not exist yet keeps the list and shows it once its view is built.
        if (pagerAdapter.getAttachmentFragment() != null) {
            pagerAdapter.getAttachmentFragment().setAttachments(this.attachments);
        }
    }

    @Override
    public void onAttachmentsEmpty() {
    }

    //----- DOCUMENT LISTENER IMPLEMENTATION -----
    @Override
    public void onDocumentReceived(Document document) {

        this.document = document;

        if (pagerAdapter.getInfoFragment() != null) {
            pagerAdapter.getInfoFragment().setDocument(this.document);
        }
    }

    @Override
    public void onDocumentError(final String message) {
        showMessage(message);
    }

    @Override public void onRefreshError(final String message) {
        showMessage(message);
    }

    /**
     * Subclasses return true to show document.getBody() as inline HTML instead of loading the
     * docview page by id.
     */
    protected boolean hasInlineBody() {
        return false;
    }

    /**
     * The id must already be set, through setDocumentId or the saved state, before onStart calls
     * this.
     */
    protected void loadData() {
        this.documentRepository.loadDocument(this.documentId);
        this.attachmentRepository.loadAttachments(this.documentId);
        this.logRepository.logDocument(this.documentId);
    }

    // base overrides
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate so the screen name is already in place while the base onCreate
        // runs.
        setScreenName("DocumentCard");

        super.onCreate(savedInstanceState);

        // restore the document id after the fragment was recreated
        if (savedInstanceState != null) {
            // Only the id comes back; the document and attachments are not saved, so onStart
            // fetches them again.
            setDocumentId(savedInstanceState.getString("DocumentID"));
            loaded = false;
        }

        documentRepository = new DocumentRepository(this);
        logRepository = new BacoAppLogRepository(this);
        attachmentRepository = new AttachmentRepository(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // create the layout and pager
        View view = inflater.inflate(R.layout.activity_documentcard, container, false);

        // set offscreenpagelimit
        pagerAdapter = new DocumentTabsPagerAdapter(getChildFragmentManager());
        pager = (ViewPager) view.findViewById(R.id.pager);
        // With three pages, a limit of 2 keeps every page alive, so each child fragment and its
        // loaded content survive swiping to the far end.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(
                new ViewPager.SimpleOnPageChangeListener() {
                    // Selecting the matching tab runs onTabSelected, which pushes that page's data
                    // in.
                    @Override
                    public void onPageSelected(int position) {
                        // when swiping between different sections, select the corresponding
                        // tab in the activity action bar
                        getActionBar3().setSelectedNavigationItem(position);
                    }
                }
        );

        // define tabs
        getActionBar3().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // Cleared first so that a recreated view does not add a second set of tabs to the action
        // bar.
        getActionBar3().removeAllTabs();

        // For each of the sections in the app, add a tab to the action bar.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            // Create a tab with text corresponding to the page title defined by
            // the adapter. Also specify this fragment, which implements
            // the ActionBar.TabListener interface, as the callback (listener) for
            // when this tab is selected.
            getActionBar3().addTab(
                    getActionBar3().newTab()
                            .setText(pagerAdapter.getPageTitle(i))
                            .setTabListener(this));
        }

        return view;
    }


    @Override
    public void onDestroyView() {
        // Switching back to standard mode keeps the next screen from showing this screen's tabs.
        getActionBar3().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        // base implementation
        super.onSaveInstanceState(savedInstanceState);

        // save the document id
        savedInstanceState.putString("DocumentID", this.documentId);
    }

    @Override
    public void onStart() {

        setScreenName("DocumentCard");

        super.onStart();

        // load repositories
        if (!loaded)
            loadData();
        // don't reload on later starts
        loaded = true;

        setActionBarTitle(Translator.getInstance().translate("7226", "Document"));
    }

    //----- IMPLEMENTATION OF ACTIONBAR.TABLISTENER -----
    @Override
    public void onTabReselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
        // Reselecting a tab pushes its data again, the same way a first selection does.
        onTabSelected(arg0, arg1);
    }

    @Override
    public void onTabSelected(ActionBar.Tab arg0, FragmentTransaction arg1) {

        // set the current view
        pager.setCurrentItem(arg0.getPosition());

        // Tab positions match page indexes, 0 content, 1 attachments and 2 info, as in getItem and
        // getPageTitle.
        if (arg0.getPosition() == 0) {

            // fill in the DocumentCardContentFragment when selecting this tab
            if (!Utilities.isNullOrEmpty(documentId) && pagerAdapter.getContentFragment() != null) {
                if (hasInlineBody())
                    pagerAdapter.getContentFragment().setDocumentBody(document.getBody());
                else
                    pagerAdapter.getContentFragment().setDocumentId(documentId);
            }
            GATracker.trackTiming(getScreenName(), "DocumentTabSelected", null, 0L);
        } else if (arg0.getPosition() == 1) {

            // fill in the DocumentCardAttachmentFragment when selecting this tab, because attachments
            // are retrieved by a separate call
            if (attachments != null && pagerAdapter.getAttachmentFragment() != null) {
                pagerAdapter.getAttachmentFragment().setAttachments(attachments);
            }
            GATracker.trackTiming(getScreenName(), "AttachmentsTabSelected", null, 0L);
        } else {
            // fill in the InfoFragment when selecting this tab, because the document is
            // retrieved by a separate call
            if (document != null && pagerAdapter.getInfoFragment() != null) {
                pagerAdapter.getInfoFragment().setDocument(document);
            }
            GATracker.trackTiming(getScreenName(), "InfoTabSelected", null, 0L);
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction arg1) {

    }

    // public setters
    public void setDocumentId(String id) {
        // Only stores the id; it is used at the next onStart that has not loaded yet, and when the
        // content page is instantiated or its tab is selected.
        this.documentId = id;
    }

    // local classes
    public class DocumentTabsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Cached children; getItem fills them on first use, and instantiateItem replaces them with
         * the instances the FragmentManager actually attaches.
         */
        private DocumentCardContentFragment contentFragment;
        private DocumentCardInfoFragment infoFragment;
        private DocumentCardAttachmentFragment attachmentFragment;

        public DocumentTabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager saves no adapter state of its own.
            return null;
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment;
            switch (position) {
                case 0:
                    if (contentFragment == null)
                        contentFragment = new DocumentCardContentFragment();
                    fragment = contentFragment;
                    break;
                case 1:
                    if (attachmentFragment == null)
                        attachmentFragment = new DocumentCardAttachmentFragment();
                    fragment = attachmentFragment;
                    break;
                case 2:
                    if (infoFragment == null)
                        infoFragment = new DocumentCardInfoFragment();
                    fragment = infoFragment;
                    break;
                default:
                    // Only positions beyond the three that getCount reports reach here, and an
                    // empty Fragment keeps the result non-null.
                    fragment = new Fragment();
                    break;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem can return a fragment already held by the FragmentManager
            // without calling getItem, so the cache is updated from its result and the current
            // data is pushed in.
            Object object = super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    contentFragment = (DocumentCardContentFragment) object;

                    // The inline body is pushed only once the document has arrived; otherwise a
                    // set id is pushed, and onTabSelected repeats this later.
                    if (hasInlineBody()) {
                        if (document != null)
                            contentFragment.setDocumentBody(document.getBody());
                    } else if (!Utilities.isNullOrEmpty(documentId))
                        contentFragment.setDocumentId(documentId);
                    break;
                case 1:
                    attachmentFragment = (DocumentCardAttachmentFragment) object;

                    if (attachments != null)
                        attachmentFragment.setAttachments(attachments);
                    break;
                case 2:
                    infoFragment = (DocumentCardInfoFragment) object;

                    if (document != null)
                        infoFragment.setDocument(document);
                    break;
            }
            return object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return 3;
        }

        // public getters
        public DocumentCardContentFragment getContentFragment() {
            // Goes through getItem, so it returns the cached fragment or creates and caches one;
            // it never returns null.
            return (DocumentCardContentFragment) getItem(0);
        }

        public DocumentCardAttachmentFragment getAttachmentFragment() {
            return (DocumentCardAttachmentFragment) getItem(1);
        }

        public DocumentCardInfoFragment getInfoFragment() {
            return (DocumentCardInfoFragment) getItem(2);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Titles follow the tab order and are translated on each call; any other position gets
            // an empty string.
            String title;

            switch (position) {
                case 0:
                    title = Translator.getInstance().translate("7226", "Document");
                    break;
                case 1:
                    title = Translator.getInstance().translate("445", "Attachments");
                    break;
                case 2:
                    title = Translator.getInstance().translate("4637", "Info");
                    break;
                default:
                    title = "";
                    break;
            }
            return title;
        }
    }
}
