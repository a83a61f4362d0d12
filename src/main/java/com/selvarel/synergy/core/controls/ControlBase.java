/*
 * Shared base for list cells: it inflates the given layout, wires an optional clear button and
 * mandatory indicator, and holds the RequestProperty being shown. Subclasses call setProperty from
 * their setData, which also recomputes the clear button; setMandatory and
 * setOverrideClearButtonVisibility only reach the clear button at the next setProperty.
 */
package com.selvarel.synergy.core.controls;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.model.workflow.RequestProperty;

/**
 * A base class for controls that share common functionality
 */
public class ControlBase {
    private BaseAdapter adapter;
    protected View cellView;
    protected View cellBackground;
    private ImageView mandatoryIndicator;
    private ImageButton clearButton;
    /**
     * Null means no override; once set it cannot be set back to null.
     */
    private Integer overrideClearVisibility;
    private boolean mandatory;

    private RequestProperty currentProperty;

    /**
     * Decision order: an override of VISIBLE shows the button only for a non-null value other than
     * "", any other override is applied as is, a mandatory cell hides it, and otherwise the same
     * value test decides.
     */
    protected void updateClearButtonVisibility()
    {
        if (clearButton != null)
        {
            if (overrideClearVisibility != null)
            {
                if (overrideClearVisibility == View.VISIBLE)
                {
                    if(currentProperty != null &&  currentProperty.getValue() != null && !"".equals(currentProperty.getValue())) {
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.GONE);
                    }
                }
                else
                    clearButton.setVisibility(overrideClearVisibility);
            }
            else if (mandatory)
                clearButton.setVisibility(View.GONE);
            else
            {
                if(currentProperty != null &&  currentProperty.getValue() != null && !"".equals(currentProperty.getValue()))
                    clearButton.setVisibility(View.VISIBLE);
                else
                    clearButton.setVisibility(View.GONE);
            }
        }
    }

    public void setOverrideClearButtonVisibility(int visibility)
    {
        overrideClearVisibility = visibility;
    }

    public ControlBase(Activity activity, BaseAdapter adapter, int layoutId ) {
        this.cellView = activity.getLayoutInflater().inflate(layoutId, null);

        cellBackground  = cellView.findViewById(R.id.cell_background);
        this.adapter = adapter;

        mandatoryIndicator = (ImageView) cellView.findViewById(R.id.mandatoryIndicator);

        clearButton = (ImageButton) cellView.findViewById(R.id.btnClear);
        // Starts without an override, so the mandatory flag and the value decide until
        // setOverrideClearButtonVisibility is called.
        overrideClearVisibility = null;

        // Layouts without a clear button or mandatory indicator are allowed; every later use
        // checks for null.
        if (clearButton != null)
        {
            clearButton.setVisibility(View.GONE);
            clearButton.setOnClickListener(clearClickListener);
        }
        if (mandatoryIndicator != null)
        {
            mandatoryIndicator.setVisibility(View.GONE);
        }
    }

    //Click listeners
    private View.OnClickListener clearClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick (View v)
        {
            // Clearing asks the adapter to refresh its rows; this button's visibility is only
            // recomputed when setProperty runs again.
            if (currentProperty != null) {
                currentProperty.clear();

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Subclasses must call this rather than set the field, so the clear button follows the new
     * value; a null property hides it unless an override other than VISIBLE is set.
     */
    protected void setProperty(RequestProperty property)
    {
        currentProperty = property;
        updateClearButtonVisibility();
    }

    public RequestProperty getCurrentProperty()
    {
        return this.currentProperty;
    }

    public View getView()
    {
        return cellView;
    }

    /**
     * Only applies the read-only background; passing false leaves it as it is.
     */
    public void setDisabled(boolean disabled)
    {
        if (disabled && cellBackground != null)
            cellBackground.setBackgroundResource(R.color.CellBackgroundReadOnly);
    }

    public void setMandatory (boolean mandatory)
    {
        this.mandatory = mandatory;
        if (mandatoryIndicator != null)
            mandatoryIndicator.setVisibility((mandatory) ? View.VISIBLE : View.GONE);
    }
}
