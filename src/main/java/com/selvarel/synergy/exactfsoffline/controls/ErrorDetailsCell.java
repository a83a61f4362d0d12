/*
 * Inflates one error row and fills its header and details text from a DBError. The constructor
 * inflates the layout and binds both text views, so setData can be called right after
 * construction. getView returns the same inflated root every time.
 */
package com.selvarel.synergy.exactfsoffline.controls;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.exactfsoffline.R;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBError;

public class ErrorDetailsCell {
    private TextView detailsText;
    private TextView headerText;
    private View rootView;

    public ErrorDetailsCell(Activity activity) {
        this.rootView = activity.getLayoutInflater().inflate(R.layout.cell_error_detail, null);
        bindViews();
    }

    private void bindViews() {
        this.detailsText = (TextView) this.rootView.findViewById(R.id.txt_error_details);
        this.headerText = (TextView) this.rootView.findViewById(R.id.txt_header);
    }

    public View getView() {
        return this.rootView;
    }

    public void setData(DBError dbError) {
        // The reason type is tested first and wins. Types 4, 3 and 2 each pick a fixed header, and
        // only any other reason value falls through to the classification switch below.
        if (dbError.getErrorReasonType() == 4) {
            this.headerText.setText(Translator.getInstance().translate("42532", "Error while signing"));
        } else if (dbError.getErrorReasonType() == 3) {
            this.headerText.setText(Translator.getInstance().translate("42539", "Error in other service order within the same sign document."));
        } else if (dbError.getErrorReasonType() == 2) {
            this.headerText.setText(Translator.getInstance().translate("36314", "Connection error"));
        } else {
            switch (dbError.getErrorClassificationType()) {
                case 1:
                    this.headerText.setText(Translator.getInstance().translate("42534", "Error while realizing service order"));
                    break;
                case 2:
                    this.headerText.setText(Translator.getInstance().translate("42536", "Error in service order line") + " : " + dbError.getJobLineNumber());
                    break;
                case 3:
                    this.headerText.setText(Translator.getInstance().translate("42533", "Error while updating configuration."));
                    break;
                case 4:
                    this.headerText.setText(Translator.getInstance().translate("42535", "Error while updating problem &amp; solution."));
                    break;
                default:
                    this.headerText.setText(Translator.getInstance().translate("42537", "Error in service order"));
                    break;
            }
        }
        // The details text is set in every branch, whatever header was chosen above.
        this.detailsText.setText(dbError.getErrorDescription());
    }
}
