/*
 * Shows a title-less dialog listing a request's workflow stages under a translated "Log" heading,
 * using LogDialogAdapter. newInstance stores the stage list in a static field instead of the
 * fragment's arguments, so every instance shows the list from the latest newInstance call. A null
 * list is shown as empty.
 */
package com.selvarel.synergy.core.activities.workflow;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.model.workflow.Stage;

import java.util.ArrayList;

public class LogDialogFragment extends DialogFragment
{
  private static ArrayList<Stage> stages;

  static LogDialogFragment newInstance(ArrayList<Stage> item)
  {
    stages = item;
    
    LogDialogFragment f = new LogDialogFragment();
    return f;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState)
  {
    Dialog dialog = super.onCreateDialog(savedInstanceState);

    // The title feature must be requested before the dialog's content is set.
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    return dialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View v = inflater.inflate(R.layout.dialog_requestlog, container, false);

    ListView list = (ListView) v.findViewById(R.id.list);
    TextView txt = (TextView) v.findViewById(R.id.txtMain);

    txt.setText(Translator.getInstance().translate("218", "Log"));
    // An empty list is passed when none was given, so the adapter's count and row lookups have a
    // list to work on.
    list.setAdapter(new LogDialogAdapter(getActivity(), stages != null ? stages : new ArrayList<Stage>()));

    return v;
  }

}
