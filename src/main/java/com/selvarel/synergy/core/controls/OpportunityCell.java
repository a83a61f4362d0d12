/*
 * Fills an opportunity list row from an OpportunityListItem. bind writes the name and the amount
 * with its currency symbol. It shows one of two dates, chosen by the sort code, and either the
 * owner or the account name, chosen by the grouping code. The stage is shown only for deal status
 * "U".
 */
package com.selvarel.synergy.core.controls;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.opportunity.OpportunityListItem;

public class OpportunityCell
{
    private View view;
    private TextView dateLabel;
    private TextView accountNameLabel;
    private TextView amountLabel;
    private TextView stageLabel;
    private TextView descriptionLabel;
    private LayoutInflater inflater;
    private ImageView icon;

    public OpportunityCell(Activity activity)
    {
        this.inflater = activity.getLayoutInflater();
        this.view = inflater.inflate(R.layout.cell_opportunity, null);

        this.descriptionLabel = (TextView) view.findViewById(R.id.descriptionLabel);
        this.stageLabel = (TextView) view.findViewById(R.id.stageLabel);
        this.amountLabel = (TextView) view.findViewById(R.id.amountLabel);
        this.accountNameLabel = (TextView) view.findViewById(R.id.accountNameLabel);
        this.dateLabel = (TextView) view.findViewById(R.id.dateLabel);
        this.icon = (ImageView) view.findViewById(R.id.icon_account);
    }

    public void bind(OpportunityListItem opportunity, int sort, int grouping)
    {
        this.descriptionLabel.setText(opportunity.getName());

        // Comparing from the constant side means a null deal status hides the stage instead of
        // throwing.
        if ("U".equals(opportunity.getDealStatus()))
        {
            this.stageLabel.setText(opportunity.getStage());
            this.stageLabel.setVisibility(View.VISIBLE);
        }
        else
        {
            this.stageLabel.setVisibility(View.GONE);
        }

        // Example: symbol "€" and amount 1234.5 give "€ 1234.50"; the amount always has two
        // decimals, and the default locale decides the separator.
        this.amountLabel.setText(
                Utilities.getCurrencySymbol(opportunity.getCurrency()) + " " +
                String.format("%.2f", opportunity.getAmount()));

        // Only sort value 1 shows the planned end date; every other value shows the follow-up
        // date.
        if (sort == 1)
        {
            this.dateLabel.setText(Utilities.formatLocalDate(opportunity.getPlannedEndDate()));
        }
        else
        {
            this.dateLabel.setText(Utilities.formatLocalDate(opportunity.getFollowUpDate()));
        }

        // Grouping 11 switches the row to the owner name with the person icon; any other grouping
        // shows the account name with the account icon.
        if (grouping == 11)
        {
            this.icon.setImageResource(R.drawable.menu_persons);
            this.accountNameLabel.setText(opportunity.getOwnerName());
        }
        else
        {
            this.icon.setImageResource(R.drawable.accounttype_n);
            this.accountNameLabel.setText(opportunity.getAccountName());
        }
    }

    public View getView()
    {
        return view;
    }
}
