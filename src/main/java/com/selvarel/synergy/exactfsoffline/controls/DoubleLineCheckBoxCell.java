/*
 * Extends SingleLineCheckBoxCell with a two-line layout that adds a sub line and a right-hand
 * label, filled after the parent's setData binds the item. The sub line shows the translated
 * last-download caption with the download date and time in the device time zone. The right label
 * shows the item count followed by the translated word for items.
 */
package com.selvarel.synergy.exactfsoffline.controls;

import android.app.Activity;
import android.widget.TextView;

import com.selvarel.synergy.core.activities.base.BaseApplication;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.exactfsoffline.R;
import com.selvarel.synergy.exactfsoffline.model.masterdata.MasterDataSelectionItem;

public class DoubleLineCheckBoxCell extends SingleLineCheckBoxCell{

    private Activity activity;
    private TextView subLabel;
    private TextView rightLabel;

    public DoubleLineCheckBoxCell(Activity context) {
        super(context, R.layout.cell_checkbox_doubleline);
        this.activity = context;
        subLabel = (TextView) getView().findViewById(R.id.label_sub);
        rightLabel = (TextView) getView().findViewById(R.id.label_right);
    }

    @Override
    public void setData(MasterDataSelectionItem item){
        super.setData(item);
        BaseApplication app = (BaseApplication)activity.getApplication();
        // getDateDownloaded must be non-null, since its toDate is called. The text reads like
        // "Last download : <date> <time>".
        subLabel.setText(Translator.getInstance().translate("57280", "Last download") + " : " + String.format("%s %s", Utilities.formatDate(item.getDateDownloaded()), Utilities.formatTimeInZone(item.getDateDownloaded().toDate(), false, app.getDeviceTimeZone())));
        rightLabel.setText(item.getCount() + " " + Translator.getInstance().translate("9889", "items"));
        // Selection is applied again from the item after the parent bind.
        setSelected(item.isSelected());
    }

}
