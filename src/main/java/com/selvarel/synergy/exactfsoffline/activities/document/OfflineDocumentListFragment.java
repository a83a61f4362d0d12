/*
 * Lists the documents or contracts stored locally for one main card. setIsContract and setMainCard
 * must be called before the fragment is created, because onCreate reads isContract and the queries
 * read mainCard. onCreate builds the repository and adapter, and onCreateView wires the online
 * search button and the empty message. Each onStart and each pull-to-refresh reruns loadDocuments.
 * Tapping a row opens an offline OfflineDocumentCardFragment for that document.
 */
package com.selvarel.synergy.exactfsoffline.activities.document;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvarel.synergy.core.activities.base.BaseListFragment;
import com.selvarel.synergy.core.activities.interfaces.RefreshListener;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.model.documents.Document;
import com.selvarel.synergy.exactfsoffline.R;
import com.selvarel.synergy.exactfsoffline.model.MainCard;
import com.selvarel.synergy.exactfsoffline.repositories.FSDocumentRepository;

import java.util.ArrayList;
import java.util.List;

public class OfflineDocumentListFragment extends BaseListFragment implements AbsListView.OnScrollListener, RefreshListener {
	private FSDocumentRepository documentRepository;
	private List<Document> documents;
	private OfflineDocumentListAdapter adapter;
	private TextView noDataText;
	private ImageView documentIcon;

	private Boolean isContract;
	private MainCard mainCard;
	private View rootView;

	/**
	 * Runs the query synchronously between showing and hiding the refresh indicator. Contracts are
	 * matched by request ID and division, and other documents by the service activity and job
	 * header pair.
	 */
	private void loadDocuments() {
		getPullToRefreshLayout().setRefreshing(true);

		if (isContract) {
			documents = documentRepository.queryMasterDocuments(mainCard.getRequestId(), mainCard.getDivision());
		} else {
			documents = documentRepository.queryMasterDocumentsByPair(mainCard.getServiceActivityId(), mainCard.getJobHeaderId());
		}

		// An empty result shows the "no documents downloaded" text; otherwise it is hidden.
		if (documents.size() == 0) {
			noDataText.setVisibility(View.VISIBLE);
		} else {
			noDataText.setVisibility(View.GONE);
		}
		this.adapter.setData(documents);
		this.adapter.notifyDataSetChanged();
		getPullToRefreshLayout().setRefreshing(false);
	}

	@Override
	public void onListItemTapped(ListView l, View v, int position, long id) {
		super.onListItemTapped(l, v, position, id);

		// The adapter holds the same documents in the same order, so the tapped position indexes
		// this list directly.
		Document document = documents.get(position);

		GATracker.trackTiming(getScreenName(), "ItemTapped", null, 0L);

		// The card is marked offline so it loads the body and attachments from local storage.
		OfflineDocumentCardFragment card = new OfflineDocumentCardFragment();
		card.setIsContract(isContract);
		card.setDocument(document);
		card.setIsOffLine(true);
		getMainActivity().onNavigate(card, "DocumentCard");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter created in onCreate is attached here, once the list view exists.
		setListAdapter(adapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The screen name depends on isContract, so the flag must already be set.
		if (isContract) {
			setScreenName("OfflineContracts");
		} else {
			setScreenName("OfflineDocuments");
		}
		super.onCreate(savedInstanceState);
		this.documentRepository = new FSDocumentRepository(this);
		this.documents = new ArrayList<Document>();
		this.adapter = new OfflineDocumentListAdapter(getMainActivity());
		setShowRefreshButton(true);
		setShowAddButton(false);
		setShowFooter(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.offline_document_list, container, false);

		Button button = ((Button) rootView.findViewById(R.id.search_online_button));
		button.setText(Translator.getInstance().translate("42506", "Search more online"));
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GATracker.trackTiming(getScreenName(), "SearchOnlineTapped", null, 0L);
				// Search more online opens the online document list with the same main card and
				// contract flag.
				FSDocumentListFragment fragment = new FSDocumentListFragment();
				fragment.setMainCard(mainCard);
				fragment.setIsContract(isContract);
				getMainActivity().onNavigate(fragment, "DocumentList");
			}
		});

		noDataText = (TextView) rootView.findViewById(R.id.txt_no_data_found);
		noDataText.setText(Translator.getInstance().translate("42504", "You have no documents downloaded yet"));

		documentIcon = (ImageView) rootView.findViewById(R.id.icon_document);
		// Only contracts swap the icon; documents keep the one from the layout.
		if (isContract) {
			documentIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.menu_contracts));
		}
		return rootView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloading on every start means documents downloaded from a card show up when the user
		// returns to this list.
		loadDocuments();
		if (isContract) {
			setActionBarTitle(Translator.getInstance().translate("42503", "Available contracts"));
		} else {
			setActionBarTitle(Translator.getInstance().translate("42502", "Available documents"));
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getListView().setOnScrollListener(this);
	}

	public void setIsContract(Boolean contract) {
		this.isContract = contract;
	}

	public void setMainCard(com.selvarel.synergy.exactfsoffline.model.MainCard mainCard) {
		this.mainCard = mainCard;
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reruns the same local query.
		loadDocuments();
	}
}
