/*
 * Shows a title-less dialog with four buttons (resolve, remove, email, details) for one to-do
 * item, and hands each tap to a listener supplied by the caller, along with that item. The caller
 * supplies the listener and the item through the two setters. Both are read only when a button is
 * tapped, so they can be set before or after the view is built. Each button gets a translated
 * label and a PopOverListener that carries an action string, and its onClick picks the matching
 * callback.
 */
package com.selvarel.synergy.exactfsoffline.activities.todolist;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.selvarel.synergy.core.activities.base.BaseDialogFragment;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.exactfsoffline.R;
import com.selvarel.synergy.exactfsoffline.model.ToDoItem;

public class MoreDialog extends BaseDialogFragment {
	/**
	 * While this is null, taps on any button do nothing.
	 */
	private MoreDialogListener listener;
	private ToDoItem toDoItem;
	
	private Button resolveButton;
	private Button removeButton;
	private Button emailButton;
	private Button detailsButton;
	
	public interface MoreDialogListener {
		public void onResolve(MoreDialog popOver, ToDoItem toDoItem);
		public void onRemove(MoreDialog popOver, ToDoItem toDoItem);
		public void onEmail(MoreDialog popOver, ToDoItem toDoItem);
		public void onDetails(MoreDialog popOver, ToDoItem toDoItem);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	    Dialog dialog = super.onCreateDialog(savedInstanceState);
	    // A window feature has to be requested before the dialog's content is set, so this runs as
	    // soon as the base dialog is created.
	    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	    return dialog;
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is not attached here (attachToRoot is false); the returned view becomes the
		// dialog's content.
		View view = inflater.inflate(R.layout.dialog_conflict_more, container, false);
		
		resolveButton = (Button)view.findViewById(R.id.btn_resolve);
		resolveButton.setText(Translator.getInstance().translate("42524", "Resolved"));
		if (resolveButton != null)
			resolveButton.setOnClickListener(new PopOverListener("resolve"));
		
		removeButton = (Button)view.findViewById(R.id.btn_remove);
		removeButton.setText(Translator.getInstance().translate("42527", "Remove from conflict list."));
		if(removeButton != null)
			removeButton.setOnClickListener(new PopOverListener("remove"));	
		
		emailButton = (Button)view.findViewById(R.id.btn_email);
		emailButton.setText(Translator.getInstance().translate("25607", "Send Email"));
		if(emailButton != null)
			emailButton.setOnClickListener(new PopOverListener("email"));
		
		// Unlike the three buttons above, this button gets its label only after it has been found.
		detailsButton = (Button)view.findViewById(R.id.btn_details);
		if(detailsButton != null) {
			detailsButton.setText(Translator.getInstance().translate("34372", "Show details"));
			detailsButton.setOnClickListener(new PopOverListener("details"));
		}
		
		return view;
	}
	
	public void setMoreDialogListener(MoreDialogListener listener) {
		this.listener = listener;
	}
	
	public void setToDoItem(ToDoItem toDoItem) {
		this.toDoItem = toDoItem;
	}
	
	/**
	 * Ties one button to one listener callback, using the action string fixed when the listener is
	 * built.
	 */
	private class PopOverListener implements View.OnClickListener {
	    String action;
	    
	    public PopOverListener(String action) {
	        this.action = action;
	    }
	    @Override
	    public void onClick(View v) {
	        // The listener and the item are read at tap time, so later calls to the setters take
	        // effect. The item passed on is null if setToDoItem was never called.
	        if(listener!=null){
	            // Any action other than resolve, remove or email falls through to onDetails.
	            if (action == "resolve") 
	            	listener.onResolve(MoreDialog.this, toDoItem);
	            else if (action == "remove") 
	            	listener.onRemove(MoreDialog.this, toDoItem);
	            else if(action == "email")
	            	listener.onEmail(MoreDialog.this, toDoItem);
	            else
	            	listener.onDetails(MoreDialog.this, toDoItem);
	        }
	    }
	}
}
