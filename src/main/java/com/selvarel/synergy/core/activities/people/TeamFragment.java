/*
 * Lists the team around a given person: its subordinates when it has any, otherwise the team of
 * its manager. setPerson must be called before onCreate, because onCreate hands that person to the
 * TeamAdapter, which uses it for the manager row and the section title. The first onStart asks
 * TeamRepository for the team, onTeamReceived copies the answer into the adapter, and tapping a
 * person row opens that person's card. A pull to refresh repeats the request.
 */
package com.selvarel.synergy.core.activities.people;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.selvarel.synergy.core.activities.base.BaseListFragment;
import com.selvarel.synergy.core.activities.interfaces.RefreshListener;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.people.Person;
import com.selvarel.synergy.core.repositories.TeamRepository;
import com.selvarel.synergy.core.repositories.interfaces.ITeamCallback;

import java.util.ArrayList;

public class TeamFragment extends BaseListFragment implements
		AbsListView.OnScrollListener, 
		RefreshListener, 
		ITeamCallback  {	
	// =============================================================================
	// Private members.
	// =============================================================================

	private TeamRepository teamRepository;

	/**
	 * Fragment-owned copy of the last answer; it is cleared and refilled on each answer and handed
	 * to the adapter.
	 */
	private ArrayList<Person> team;

	private TeamAdapter teamAdapter;

	private Person person;

	/**
	 * Makes only the first onStart load; later starts keep the list already shown.
	 */
	private boolean loaded;

	// =============================================================================
	// Constructor.
	// =============================================================================

	public TeamFragment() {
		this.loaded = false;
	}

	// =============================================================================
	// Helper functions.
	// =============================================================================

	// loadTeam retrieves the team of the person: its subordinates when it has
	// any, otherwise the team of its manager.
	private void loadTeam() {
		// Initialize the refresh animation.
		this.getPullToRefreshLayout().setRefreshing(true);
		String resourceId = "";

		// For example, a person with 3 subordinates loads the team under its own id, while one
		// with 0 loads the team under its manager id; the count is unboxed here, so it must not be
		// null.
		if (this.person.getSubordinateCount() > 0) {
			resourceId = this.person.getId();
		} else {
			resourceId = this.person.getManagerId();
		}

		// load the team of the given manager.
		this.teamRepository.loadTeam(resourceId);
	}

	// =============================================================================
	// ListFragment implementation.
	// =============================================================================

	@Override
	public void onListItemTapped(ListView l, View v, int position, long id) {
		super.onListItemTapped(l, v, position, id);

		// Retrieve the list item that was tapped.
		TeamAdapter.ListItem listItem = (TeamAdapter.ListItem) this.teamAdapter.getItem(position);

		// Person rows are built with an empty title while section headers carry translated text,
		// so only person rows open a card.
		if (listItem.title == "") {
			Utilities.openItemCardTracked(this.getMainActivity(), getScreenName(), 2, listItem.personId, "ItemTapped");
		}
	}

	// =============================================================================
	// ITeamCallback implementation.
	// =============================================================================

	@Override
	public void onTeamError(String message) {
		// On failure the previous list stays as it was; only the spinner and footer are cleared.
		GATracker.trackError(String.format("Error while retrieving team: %s", message));

		this.getPullToRefreshLayout().setRefreshComplete();

		Log.e("TeamRetrieveWithFailure", message);

		this.hideFooter();
	}

	@Override
	public void onTeamReceived(ArrayList<Person> team) {
		this.getPullToRefreshLayout().setRefreshComplete();

		// Clear the current team members.
		this.team.clear();

		// Scroll to the top of the list.
		this.getListView().smoothScrollToPosition(0);

		// An empty answer still reaches the adapter, which adds its section rows (the manager part
		// and the Team or Subordinates title) regardless, alongside the no-data message.
		if (!team.isEmpty()) {
			this.setNoDataVisible(false);
			this.team.addAll(team);
		} else {
			this.setNoDataVisible(true);
		}

		// Update the team list and refresh the list adapter.
		this.teamAdapter.setData(this.team);
		this.teamAdapter.notifyDataSetChanged();

		this.hideFooter();
	}

	// =============================================================================
	// RefreshListener implementation.
	// =============================================================================

	@Override
	public void onRefresh() {
		this.loadTeam();
	}

	// =============================================================================
	// Life cycle.
	// =============================================================================

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set here because onCreate has built the adapter by now and the list view exists.
		this.setListAdapter(this.teamAdapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setScreenName("Team");
		super.onCreate(savedInstanceState);

		if (null != savedInstanceState) {
			// Restored because setPerson is not called again on a recreated fragment, and both the
			// adapter and loadTeam need the person.
			this.person = savedInstanceState.getParcelable("Person");
		}

		this.loaded = false;
		this.team = new ArrayList<>();
		this.teamAdapter = new TeamAdapter(this.getActivity(), this.person);
		this.teamRepository = new TeamRepository(this);

		this.setShowRefreshButton(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("Person", this.person);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onStart() {
		super.onStart();

		if (!this.loaded) {
			this.loadTeam();			
		}

		this.loaded = true;

		this.setActionBarTitle(Translator.getInstance().translate("37846", "Team"));
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);

		this.getListView().setOnScrollListener(this);
	}

	// =============================================================================
	// Getters and setters.
	// =============================================================================

	public void setPerson(Person person) {
		this.person = person;
	}
}
