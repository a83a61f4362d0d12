/*
 * Lists online documents or contracts for the job in a MainCard, marks which of them are already
 * stored locally, and opens detail or download screens. refreshDocuments loads the first page
 * through FSDocumentRepository: contracts by request id and division, documents by job header id.
 * onDocumentsReceived then replaces or extends the list, and onScroll asks for the next page near
 * the end of a document list. The download dialog gets this fragment as its callback, and its
 * onDownloadFailed notifies the parent and reloads the list. setIsContract and setMainCard must be
 * called before onCreate, because isContract is unboxed there and mainCard is read on every load.
 */
package com.selvarel.synergy.exactfsoffline.activities.document;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.selvarel.synergy.core.activities.base.BaseListFragment;
import com.selvarel.synergy.core.activities.document.DocumentCardFragment;
import com.selvarel.synergy.core.activities.interfaces.NeedsRefreshListener;
import com.selvarel.synergy.core.activities.interfaces.RefreshListener;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.model.documents.DocumentListItem;
import com.selvarel.synergy.core.repositories.interfaces.IDocumentListCallback;
import com.selvarel.synergy.exactfsoffline.R;
import com.selvarel.synergy.exactfsoffline.controls.DocumentWithDownloadListCell;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.MasterDataSource;
import com.selvarel.synergy.exactfsoffline.model.MainCard;
import com.selvarel.synergy.exactfsoffline.repositories.FSDocumentRepository;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.IDownloadDocumentCallback;

import java.util.ArrayList;
import java.util.List;

public class FSDocumentListFragment extends BaseListFragment implements android.widget.AbsListView.OnScrollListener, RefreshListener, IDocumentListCallback, DocumentWithDownloadListCell.DocumentCellListener, IDownloadDocumentCallback {
    private List<DocumentListItem> documents;

    private FSDocumentListAdapter adapter;
    private FSDocumentRepository documentRepository;

    private MainCard mainCard;
    private Boolean isContract;
    /**
     * False until the first onStart has requested a load.
     */
    private Boolean started=false;
    private NeedsRefreshListener refreshListener;

    /**
     * True once a response returned fewer items than a page, which stops paging.
     */
    private boolean lastPage;
    /**
     * True while a first-page request is in flight; it blocks page requests from onScroll.
     */
    private boolean loading;
    /**
     * Decides whether the next response replaces the list (refresh) or is appended to it (next
     * page).
     */
    private boolean resetList;

    private void refreshDocuments(){
        resetList = true;
        this.loading = true;

        getPullToRefreshLayout().setRefreshing(true);
        // Contracts are loaded by request and division; other documents are loaded by job header.
        if(isContract){
            this.documentRepository.loadContractDocuments(mainCard.getRequestId(),mainCard.getDivision());
        }else{
            this.documentRepository.loadDocumentList(mainCard.getJobHeaderId());
        }
    }

    // region IDocumentListCallback Members

    @Override
    public void onDownloadProgress(String error){
    }

    @Override
    public void onDownloadFailed(String error){
        // DownloadDocumentDialog.finishDownload calls this after saving, so reloading the list
        // updates the downloaded flags.
        if(refreshListener != null){
            refreshListener.onRefreshNeeded();
        }
        this.refreshDocuments();
    }
    @Override
    public void onDocumentsReceived(ArrayList<DocumentListItem> items) {
        // With a page size of 20, a response of 20 items leaves paging open, while 7 items marks
        // the last page.
        this.lastPage = !(items.size() >= getResources().getInteger(R.integer.page_size));
        loading = false;

        for(DocumentListItem d : items){
            // Does one local database lookup per item; the flag is true when the document was
            // saved offline.
            d.setIsDownloaded(MasterDataSource.getInstance(this.getContext()).getDocument(d.getId()) != null);
        }


        // A refresh replaces the list, and a next page is appended to it.
        if(resetList) {
            this.documents = items;
        }else{
            this.documents.addAll(items);
        }

        // The adapter rebuilds every row, headers included, from the full list.
        adapter.setData(this.documents);
        adapter.notifyDataSetChanged();
        getPullToRefreshLayout().setRefreshing(false);
    }

    @Override
    public void onDocumentsError(String error) {
        // The current list stays as it is; clearing loading lets onScroll ask again.
        getPullToRefreshLayout().setRefreshing(false);
        loading = false;
    }

    @Override
    public void onRefreshNeeded(){
        super.onRefreshNeeded();
        if(refreshListener != null){
            refreshListener.onRefreshNeeded();
        }
    }
    // endregion IDocumentListCallback Members

    @Override
    public void onRefresh() {

        this.refreshDocuments();
    }

    @Override
    public void onRowClicked(DocumentWithDownloadListCell documentListCell, DocumentListItem item) {
        GATracker.trackTiming(getScreenName(), "ItemTapped", null, 0);
        DocumentCardFragment documentDetails = new DocumentCardFragment();
        documentDetails.setDocumentId(item.getId());
        getMainActivity().onNavigate(documentDetails, "DocumentCard");

    }

    // region Fragment Lifecycle

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter already exists, because onCreate runs before onActivityCreated.
        setListAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // isContract is read before super.onCreate, so the screen name is set first.
        if (isContract) {
            setScreenName("Contracts");
        }else {
            setScreenName("Documents");
        }
        super.onCreate(savedInstanceState);
        started=false;
        this.documentRepository = new FSDocumentRepository(this);
        this.documents = new ArrayList<DocumentListItem>();
        adapter = new FSDocumentListAdapter(getMainActivity());
        adapter.setDocumentCellListener(this);
        setShowRefreshButton(true);
        setShowAddButton(false);
        setShowFooter(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }
    // endregion Fragment Lifecycle

    @Override
    public void onDownloadRequested(DocumentListItem item) {
        GATracker.trackTiming(getScreenName(), "DownloadTapped", null, 0);
        DownloadDocumentDialog ddd = new DownloadDocumentDialog();
        ddd.setDownloadDocumentCallback(this);
        ddd.setIsContract(this.isContract);
        ddd.setDocumentInfo(item.getId(),mainCard.getRequestId(),mainCard.getJobHeaderId(),mainCard.getServiceActivityId(),mainCard.getDivision());

        // Wide layouts show the download as a dialog; other layouts navigate to it as a full
        // screen.
        if(getResources().getBoolean(R.bool.above_treshold_phablet)) {
            ddd.show(getFragmentManager(), "");
        }else{
            getMainActivity().onNavigate(ddd,"");
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        GATracker.trackTiming(getScreenName(), "ItemTapped", null, 0);

        OfflineDocumentCardFragment documentDetails = new OfflineDocumentCardFragment();
        documentDetails.setIsContract(this.isContract);
        // Header rows return null, so tapping a header is tracked but opens nothing.
        DocumentListItem item = (DocumentListItem)adapter.getItem(position);
        if(item != null) {
            documentDetails.setIsOffLine(false);
            documentDetails.setNeedsRefreshListener(this);
            documentDetails.setDownloadInfo(item.getId(), mainCard.getRequestId(), mainCard.getJobHeaderId(), mainCard.getServiceActivityId(), mainCard.getDivision());
            getMainActivity().onNavigate(documentDetails, "DocumentCard");
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Paging starts only after at least one full page has been loaded.
        if((this.documents.size() >= getResources().getInteger(R.integer.page_size))) {
            // With 20 documents and 2 headers, totalItemCount is 22, so more is loaded once the
            // first visible row plus the visible count reaches 15.
            boolean loadMore = (firstVisibleItem + visibleItemCount >= (totalItemCount - 7));

            if (loadMore && !this.loading && !this.lastPage) {
                resetList = false;

                // Used only for tracking; 22 rows with a page size of 20 gives page 2.
                int pnr = (totalItemCount / getResources().getInteger(R.integer.page_size)) + 1;
                GATracker.trackTiming(getScreenName(), "GetNextPage", String.format("%d", pnr), 0);
                // Only the document list has a next-page call; for contracts nothing is requested.
                if (!isContract) {
                    this.documentRepository.loadNextPage();
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onStart() {
        super.onStart();

        // Loads on the first start, and again on later starts while initialLoadDone is true.
        if(!started || initialLoadDone)
            this.refreshDocuments();

        started=true;
        if (isContract) {
            setActionBarTitle(Translator.getInstance().translate("42508", "Online contracts"));
        }else{
            setActionBarTitle(Translator.getInstance().translate("42507", "Online documents"));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registers this fragment for the scroll events that drive paging.
        getListView().setOnScrollListener(this);
    }

    // region Accessors
    public void setIsContract(Boolean value) {
        this.isContract = value;
    }

    public void setMainCard(MainCard value) {
        this.mainCard = value;
    }

    public void setNeedsRefreshListener(NeedsRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }
    // endregion Accessors
}
