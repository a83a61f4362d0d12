package com.selvarel.synergy.exactfsoffline.activities.todolist;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selvarel.synergy.core.activities.base.BaseDialogFragment;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.exactfsoffline.R;

public class TutorialDialog extends BaseDialogFragment
{
	public TutorialDialog()
	{
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		this.setScreenName("Tutorial");
		super.onCreate(savedInstanceState);
		// A frameless dialog on the Holo Light theme; onCreateDialog reads this theme back through
		// getTheme.
		int style = STYLE_NO_FRAME;
		int theme = android.R.style.Theme_Holo_Light;
		setStyle(style, theme);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		final int theme = getTheme();
		final Context context = getActivity();
		return new Dialog(context, theme)
		{
			@Override
			public void onBackPressed()
			{
				// Back finishes the main activity, so the dialog cannot be backed out of into the
				// list; the user has to press Start instead.
				getMainActivity().finish();
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.dialog_tutorial, container, false);
		Button start = (Button)v.findViewById(R.id.btn_start);
		start.setText(Translator.getInstance().translate("8847", "Start"));
		start.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});

		TextView welcome = (TextView)v.findViewById(R.id.label_welcome);
		welcome.setText(Translator.getInstance().translate("42060", "Welcome to Field Service Q"));

		TextView line1 = (TextView)v.findViewById(R.id.label_text);
		line1.setText(Translator.getInstance().translate("42061", "This app will allow you to work without internet connection. To get started, you need an internet connection and a couple of minutes to setup your app."));
		TextView ready = (TextView)v.findViewById(R.id.label_ready);
		// The ready label is cleared; only the welcome and intro texts are filled.
		ready.setText("");

		return v;
	}

	@Override
	public void onResume()
	{
		super.onResume();

	}


}
