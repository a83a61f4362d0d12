/*
 * Card for creating a new request. It has no header and no request binding, and it shows every
 * property it is given unfiltered. It keeps a fragment name that the caller can set and read back,
 * and otherwise relies on RequestBaseFragment.
 */
package com.selvarel.synergy.core.activities.requestcards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.selvarel.synergy.core.activities.workflow.RequestBaseFragment;
import com.selvarel.synergy.core.model.workflow.Request;
import com.selvarel.synergy.core.model.workflow.RequestProperty;

import java.util.List;

public class NewRequestCardFragment extends RequestBaseFragment {

    private String fragmentName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setScreenName("NewRequestCard");

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void bindRequest(Request request) {
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater) {
        // A null header means this card has no header view.
        return null;
    }

    @Override
    protected List<RequestProperty> filterProperties(List<RequestProperty> props) {
        return props;
    }

    /**
     * Adds nothing to the base rule: editability is decided entirely by RequestBaseFragment.
     */
    @Override
    public boolean isEditable(boolean isMyRequest) {
        return super.isEditable(isMyRequest);
    }

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    public String getFragmentName() {
        return fragmentName;
    }

    public void setFragmentName(String fragmentName) {
        this.fragmentName = fragmentName;
    }
}
