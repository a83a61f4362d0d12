/*
 * Shows sign items as a tappable list in which each tap flips an item's selected flag and notifies
 * a listener. Its own list is filled by setData and wrapped by the adapter created in onCreate, so
 * data given before or after creation both show. The stored items are the caller's objects, so the
 * caller sees the toggled flags.
 */
package com.selvarel.synergy.exactfsoffline.activities.signflow;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.exactfsoffline.R;
import com.selvarel.synergy.exactfsoffline.model.SignListItem;

import java.util.ArrayList;
import java.util.List;

public class SignListFragment extends ListFragment {
    private String screenName;
    private SignListAdapter adapter;
    private List<SignListItem> items;
    private SelectionChangedListener selectionChangedListener;

    public SignListFragment(){
        items = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The screen name is set before super.onCreate and reused when tracking clicks.
        screenName = "SignList";

        super.onCreate(savedInstanceState);

        GATracker.trackScreen(screenName);

        adapter = new SignListAdapter(getActivity(), items);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.list_fragment, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        setListAdapter(adapter);

        if (getListView() != null) {
            getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    GATracker.trackTiming(screenName, "SelectionChanged", null, 0);

                    // Toggles the tapped item, redraws the rows and then tells the listener, which
                    // in the flow updates the Next item.
                    SignListItem item = adapter.getItemAt(position);

                    if (item != null){
                        item.setIsSelected(!item.isSelected());
                    }

                    adapter.notifyDataSetChanged();

                    if (selectionChangedListener != null){
                        selectionChangedListener.onSelectionChanged();
                    }
                }
            });
        }
    }

    public void setData(List<SignListItem> items){
        // Replaces the contents rather than the list object, because the adapter holds this same
        // list. Null or empty input leaves the list empty.
        this.items.clear();

        if (items != null && items.size() > 0){
            this.items.addAll(items);
        }

        // The adapter is null before onCreate; the data then shows once the adapter wraps the
        // list.
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    public void setSelectionChangedListener(SelectionChangedListener listener){
        this.selectionChangedListener = listener;
    }

    public interface SelectionChangedListener{
        void onSelectionChanged();
    }
}
