/*
 * Shows every person on one workflow stage and opens an item card for the actor tapped. The stage
 * must be passed through setSelectedStage before onCreate, which builds the adapter from it. A
 * null stage makes the adapter constructor throw NullPointerException.
 */
package com.selvarel.synergy.core.activities.people;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.selvarel.synergy.core.activities.base.BaseListFragment;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.workflow.Actor;
import com.selvarel.synergy.core.model.workflow.Stage;

public class OtherPeopleListFragment extends BaseListFragment {

	private OtherPeopleListAdapter adapter;
	private Stage selectedStage;
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		Actor selectedPerson = adapter.getActor(position);
		// Header rows carry no actor, so tapping one does nothing.
		if (selectedPerson == null) {
			return;
		}
		Utilities.openItemCardTracked(getMainActivity(), getScreenName(), 2, selectedPerson.getPersonId().toString(), "ItemTapped");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setScreenName("OtherPeopleList");
		
		super.onCreate(savedInstanceState);
		
		// Built here rather than in the constructor, because the stage is only known once
		// setSelectedStage has run.
		adapter = new OtherPeopleListAdapter(getActivity(), selectedStage);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		setActionBarTitle(Translator.getInstance().translate("37373", "View all"));
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setListAdapter(adapter);
	}
	
	public void setSelectedStage(Stage selectedStage) {
		this.selectedStage = selectedStage;
	}
}
