/*
 * Lists a document's attachments, or shows a translated no-data text when there are none.
 * setAttachments copies the items into a list that the adapter built in onCreate reads directly,
 * then notifies the adapter. The empty flag remembers the last state, so a view created later
 * still shows it.
 */
package com.selvarel.synergy.core.activities.document;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.attachments.AttachmentListAdapter;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.model.attachments.Attachment;

import java.util.ArrayList;
import java.util.List;

public class DocumentCardAttachmentFragment extends ListFragment {

    private ArrayList<Attachment> attachments = new ArrayList<>();

    private AttachmentListAdapter adapter;
    private TextView emptyView;

    /**
     * Starts false, so the no-data text stays hidden until setAttachments is first called.
     */
    private boolean empty;

    private void updateEmptyView(boolean visible) {
        empty = visible;
        if (emptyView != null) {
            if (empty) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    public void setAttachments(List<Attachment> attachments) {

        this.attachments.clear();

        // A null list and a zero-length list both count as empty. For example,
        // setAttachments(null) called before onCreateView sets empty to true, and onCreateView
        // then shows the text.
        if (attachments != null && attachments.size() > 0) {
            this.attachments.addAll(attachments);
            updateEmptyView(false);
        } else {
            updateEmptyView(true);
        }

        // The adapter is null before onCreate; the copied items are still shown, because the
        // adapter is later built over this same list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new AttachmentListAdapter(getActivity(),
                "DocumentCard",
                0,
                attachments,
                false,
                null,
                false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_fragment, null);

        emptyView = (TextView) view.findViewById(R.id.txt_no_data_found);
        emptyView.setText(Translator.getInstance().translate("6450", "No data found."));

        updateEmptyView(empty);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set after super.onViewCreated, which prepares the ListFragment's list view.
        setListAdapter(adapter);
    }
}
