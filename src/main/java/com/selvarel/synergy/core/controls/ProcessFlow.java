/*
 * Builds one workflow process-flow cell for a request stage and hands it out through getView as
 * the child of a RelativeLayout container. setData stores the request, view type and stage, then
 * splits the supplied actions into one pendingAction and a list of menu actions before bindCell
 * chooses a layout. The chosen bind method inflates that layout into the container, fills its
 * text, and wires its widgets to the shared click listeners. Those listeners forward taps to the
 * OnProcessFlowListener, which is checked only when a tap happens, so setOnProcessFlowListener may
 * be called before or after setData.
 */
package com.selvarel.synergy.core.controls;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.dataaccess.utility.ImageLoader;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.workflow.Action;
import com.selvarel.synergy.core.model.workflow.Actor;
import com.selvarel.synergy.core.model.workflow.Request;
import com.selvarel.synergy.core.model.workflow.Stage;

import java.util.ArrayList;
import java.util.List;

public class ProcessFlow {

	private LayoutInflater inflater;
	/**
	 * Parent of every inflated cell; each bind appends a newly inflated cell here and nothing in
	 * this class removes earlier ones.
	 */
	private RelativeLayout container;

	private TextView statusText, subText, mainText;
	private ImageView mainImage;
	private Button contextButton, actionButton;
	private ImageView overflowImage;
	private ImageView checkBox;
	private View cellBackground;

	private Stage stage;
	/**
	 * The action whose name equals the stage name, chosen in filterActions; the rejected cell
	 * replaces it with its ReSubmit action. It is what the action button and the submit tap
	 * report, and it may be null.
	 */
	private Action pendingAction;
	/**
	 * Menu actions left after filtering; a popup item's id is its index in this list, so the list
	 * must not change between building a menu and handling its click.
	 */
	private List<Action> actions;
	private Activity activity;

	private Request request;
	private ImageLoader imageLoader;
	/**
	 * Set only when updateCellContents finds an actor, and reported by a cell tap when there is no
	 * summary line.
	 */
	private int actorPersonId;
	/**
	 * Chooses the layout in bindCell: 0 normal, 1 open, 3 PSA; 2 skips the rejected and completed
	 * layouts.
	 */
	private int viewType;

	/**
	 * True when the sub text shows an "others" or "remarked" summary, which makes a cell tap
	 * report onSummaryClicked instead of the person.
	 */
	private boolean hasActorSummary;
	private OnProcessFlowListener listener;

	public interface OnProcessFlowListener {
		void onActionClicked(Action action);
		void onMenuActionSelected(Action action);
		void onPersonClicked(int personID);
		void onSummaryClicked();
	}

	public ProcessFlow(Activity act) {
		activity = act;
		inflater = activity.getLayoutInflater();
		stage = new Stage();
		imageLoader = new ImageLoader(activity);

		createContainer();
	}

	/**
	 * Reports pendingAction as it stands at tap time, which can be null when no action matched the
	 * stage.
	 */
	private View.OnClickListener actionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onActionClicked(pendingAction);
			}
		}
	};

	/**
	 * Builds a new popup on every tap, so the menu always matches the current actions list.
	 */
	private View.OnClickListener contextClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PopupMenu popup = createContextMenu(v);
			popup.show();
		}
	};

	private View.OnClickListener cellClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (listener != null) {
				if (!hasActorSummary) {
					listener.onPersonClicked(actorPersonId);
				} else {
					listener.onSummaryClicked();
				}
			}
		}
	};

	/**
	 * Item ids were set to list indexes in createContextMenu, so the id maps straight back to the
	 * Action. Returns false without a listener so the click is not consumed.
	 */
	private PopupMenu.OnMenuItemClickListener menuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
		public boolean onMenuItemClick(MenuItem item) {
			boolean result = false;
			if (listener != null) {
				Action action = actions.get(item.getItemId());
				listener.onMenuActionSelected(action);
				result = true;
			}
			return result;
		}
	};

	/**
	 * Adds one item per action in list order with the index as item id, e.g. actions [Reject,
	 * Copy] give ids 0 and 1.
	 */
	private PopupMenu createContextMenu(View view) {
		PopupMenu popup = new PopupMenu(activity, view);
		Menu menu = popup.getMenu();

		for (int x = 0; x < actions.size(); x++) {
			Action action = actions.get(x);
			menu.add(Menu.NONE, x, Menu.NONE, action.getCaption());
		}

		popup.setOnMenuItemClickListener(menuItemClickListener);
		return popup;
	}

	private void createContainer() {
		container = new RelativeLayout(activity);
	}

	/**
	 * Keeps only actions with one of the listed names. One whose name equals the stage name
	 * becomes pendingAction even if it is marked ignore, and a later match replaces an earlier
	 * one. Others are kept unless isIgnore is true. Example: stage "Approve" with Approve, Reject,
	 * ignored Copy and Foo gives pendingAction Approve and actions [Reject].
	 */
	private void filterActions(List<Action> as, Stage stage) {
		List<Action> filteredActions = new ArrayList<>();
		Action foundAction = null;

		for (Action a : as) {
			if ("Realize".equals(a.getName()) || "Reject".equals(a.getName()) ||
					"ReOpen".equals(a.getName()) || "Assume".equals(a.getName()) ||
					"Remark".equals(a.getName()) || "Assign".equals(a.getName()) ||
					"Approve".equals(a.getName()) || "ReSubmit".equals(a.getName()) ||
					"Process".equals(a.getName()) || "MarkAsUnRead".equals(a.getName()) ||
					"DoneRemark".equals(a.getName()) || "Copy".equals(a.getName())) {
				if (null != stage && stage.getName().equals(a.getName())) {
					foundAction = a;
				} else if (!a.isIgnore()) {
					filteredActions.add(a);
				}
			}
		}

		pendingAction = foundAction;
		actions = filteredActions;
	}

	/**
	 * Only finds views and sets listeners; the text, image and action button are filled afterwards
	 * by updateCellContents, which needs these fields set first.
	 */
	private void bindNormalCell() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		View cell = inflater.inflate(R.layout.cell_processflow_normal, null);
		container.addView(cell, lp);

		mainText = (TextView) cell.findViewById(R.id.txtMain);
		subText = (TextView) cell.findViewById(R.id.txtSub);
		statusText = (TextView) cell.findViewById(R.id.txtStatus);
		mainImage = (ImageView) cell.findViewById(R.id.imgMain);
		contextButton = (Button) cell.findViewById(R.id.imgbutContext);
		actionButton = (Button) cell.findViewById(R.id.btnAction);
		overflowImage = (ImageView) cell.findViewById(R.id.img_overflow);
		View contentView = cell.findViewById(R.id.cellBG);
		contentView.setOnClickListener(cellClickListener);

		actionButton.setOnClickListener(actionClickListener);
		contextButton.setOnClickListener(contextClickListener);
	}

	/**
	 * Shows who rejected the request and when, from the request's first stage.
	 */
	private void bindRejectedCell() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		View cell = inflater.inflate(R.layout.cell_processflow_rejected, null);
		container.addView(cell, lp);

		mainText = (TextView) cell.findViewById(R.id.txtMain);
		subText = (TextView) cell.findViewById(R.id.txtSub);
		contextButton = (Button) cell.findViewById(R.id.imgbutContext);
		actionButton = (Button) cell.findViewById(R.id.btnAction);
		actionButton.setOnClickListener(actionClickListener);
		contextButton.setOnClickListener(contextClickListener);
		overflowImage = (ImageView) cell.findViewById(R.id.img_overflow);

		// Assumes the request has at least one stage; get(0) throws on an empty list.
		Stage rejectedStage= request.getStages().get(0);
		if (rejectedStage != null) {
			if (rejectedStage.getRejectedBy() != null) {
				// Sales-budget requests read "Lost" with the date; others read "Rejected by
				// <name>" with the same date.
				if (request.getUseInSalesBudget()){
					mainText.setText(Translator.getInstance().translate("34948", "Lost"));
					subText.setText(Utilities.formatLocalDate(rejectedStage.getRejectedOn()));
				} else{
					mainText.setText(String.format("%s %s", Translator.getInstance().translate("14598", "Rejected by"), rejectedStage.getRejectedBy().getName()));
					subText.setText(Utilities.formatLocalDate(rejectedStage.getRejectedOn()));
				}
			}
		}

		actionButton.setVisibility(View.GONE);

		// Moves the first ReSubmit action out of the menu onto the action button and makes it
		// pendingAction.
		for (Action action : actions) {
			if ("ReSubmit".equals(action.getName())) {
				actionButton.setVisibility(View.VISIBLE);
				actionButton.setText(action.getCaption());
				// Removing inside the for-each loop is only allowed because the break follows at
				// once; continuing would throw ConcurrentModificationException.
				actions.remove(action);
				pendingAction = action;
				break;
			}
		}

		// The overflow button shows only when menu actions remain after ReSubmit has been taken
		// out.
		contextButton.setVisibility(View.GONE);
		overflowImage.setVisibility(View.GONE);

		if (actions.size() > 0) {
			contextButton.setVisibility(View.VISIBLE);
			overflowImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows "Won" for sales-budget requests and "Completed" otherwise; this layout has no action
	 * button, so pendingAction is never offered here.
	 */
	private void bindCompletedCell() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		View cell = inflater.inflate(R.layout.cell_processflow_completed, null);
		container.addView(cell, lp);

		mainText = (TextView) cell.findViewById(R.id.txtMain);
		contextButton = (Button) cell.findViewById(R.id.imgbutContext);
		overflowImage = (ImageView) cell.findViewById(R.id.img_overflow);
		contextButton.setOnClickListener(contextClickListener);

		if (request.getUseInSalesBudget()){
			mainText.setText(Translator.getInstance().translate("34947", "Won"));
		} else {
			mainText.setText(Translator.getInstance().translate("2359", "Completed"));
		}
		contextButton.setVisibility(View.GONE);
		overflowImage.setVisibility(View.GONE);

		if (actions.size() > 0) {
			contextButton.setVisibility(View.VISIBLE);
			overflowImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows only the request status text and wires no click listeners.
	 */
	private void bindOpenCell() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		View cell = inflater.inflate(R.layout.cell_processflow_open, null);
		container.addView(cell, lp);

		mainText = (TextView) cell.findViewById(R.id.txtMain);
		mainText.setText(request.getStatus());
	}

	/**
	 * The cell state depends on the request's status id, and the overflow button depends on
	 * whether menu actions exist.
	 */
	private void bindPsaCell() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		View cell = inflater.inflate(R.layout.cell_processflow_psa, null);
		container.addView(cell, lp);

		mainText = (TextView) cell.findViewById(R.id.txtMain);
		contextButton = (Button) cell.findViewById(R.id.imgbutContext); // the actual button
		overflowImage = (ImageView) cell.findViewById(R.id.img_overflow);
		checkBox = (ImageView) cell.findViewById(R.id.checkBox);
		cellBackground = cell.findViewById(R.id.cell_background);

		// Status ids 0, 5 and 10 count as not yet done; any other id shows the completed styling.
		boolean uncompletedTimesheet = request.getStatusID() == 0 || request.getStatusID() == 5 || request.getStatusID()== 10;

		if (uncompletedTimesheet) {
			mainText.setText(Translator.getInstance().translate("807", "Submit"));
			// The whole cell acts as the submit button and reports pendingAction through
			// actionClickListener.
			cell.setOnClickListener(actionClickListener);
		} else {
			mainText.setText(Translator.getInstance().translate("52077", "Realized hours"));
			mainText.setTextColor(mainText.getResources().getColor(R.color.TextOK));
			checkBox.setImageDrawable(checkBox.getResources().getDrawable(R.drawable.psa_checkbox_checked));
			cellBackground.setBackgroundResource(R.drawable.cell_border_ok);
		}

		// The context listener is attached only here, when there is something to show.
		if (actions.size() > 0) {
			contextButton.setOnClickListener(contextClickListener);
			contextButton.setVisibility(View.VISIBLE);
			overflowImage.setVisibility(View.VISIBLE);
		} else {
			contextButton.setVisibility(View.GONE);
			overflowImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Rejected is checked before completed, and both override view types 0, 1 and 3. When request
	 * is null, only view type 0 binds a cell. View type 2 binds no cell in this method.
	 */
	private void bindCell() {
		if (null != request) {
			if (request.isRejected() && 2 != viewType) {
				bindRejectedCell();
				return;
			}

			if (request.isCompleted() && 2 != viewType) {
				bindCompletedCell();
				return;
			}

			if (1 == viewType) {
				bindOpenCell();
			} else if (3 == viewType) {
				bindPsaCell();
			}
		}

		// Also reached for a request that is neither rejected nor completed; the earlier returns
		// keep a rejected or completed request from getting a second, normal cell.
		if (0 == viewType) {
			bindNormalCell();
			updateCellContents();
		}
	}

	/**
	 * Fills the normal cell from the stage and request; it relies on bindNormalCell having just
	 * set every widget field.
	 */
	private void updateCellContents() {
		Actor actor = null;

		// Reset on every bind so an earlier summary does not keep the cell click on
		// onSummaryClicked.
		hasActorSummary = false;

		subText.setText("");
		mainText.setText("");
		statusText.setText(request.getStatus());

		// The first person actor is preferred over the first role actor; its name, person id and
		// photo fill the cell.
		if (stage.getPersonActors().size() > 0) {
			actor = stage.getPersonActors().get(0);
		} else if (stage.getRoleActors().size() > 0) {
			actor = stage.getRoleActors().get(0);
		}

		if (null != actor) {
			mainText.setText(actor.getName());
			actorPersonId = actor.getPersonId();
			imageLoader.displayEmployeeImage(actorPersonId, mainImage);
		}

		// Counts actors beyond the one shown. With 3 persons and 1 role, count is 3 and the text
		// is "and 3 others". With 2 actors it is "and 1 other". With 1 or none, count is 0 or -1
		// and no text is added.
		int count = (stage.getPersonActors().size() + stage.getRoleActors().size()) - 1;
		String summary = "";

		if (count == 1) {
			summary = Translator.getInstance().translate("41765", "and 1 other");
		} else if (count >= 1) {
			// The translated template uses {0}, which becomes %d so String.format can insert the
			// count.
			summary = Translator.getInstance().translate("40215", "and {0} others").replace("{0}", "%d");
			summary = String.format(summary, count);
		}

		// The remark count is joined to the actor summary with " + ", e.g. "and 1 other + 2
		// remarked", or stands alone when there is no actor summary.
		if (stage.getPersonRemarked().size() > 0) {
			if (!"".equals(summary)) {
				summary += " + ";
			}

			summary += String.format(Translator.getInstance().translate("41766", "{0} remarked").replace("{0}", "%d"), stage.getPersonRemarked().size());
		}

		if (!summary.isEmpty()) {
			hasActorSummary = true;
			subText.setText(summary);
		}

		actionButton.setText(stage.getCaption());

		// The button shows only when filterActions found an action for the stage, and it then
		// shows that action's caption.
		if (pendingAction != null) {
			actionButton.setText(pendingAction.getCaption());
			actionButton.setVisibility(View.VISIBLE);
		} else {
			actionButton.setText("");
			actionButton.setVisibility(View.GONE);
		}

		// Hides the sub line when neither a summary nor other text was set, so an empty line takes
		// no space.
		if (subText.getText().toString().isEmpty()) {
			subText.setVisibility(View.GONE);
		} else {
			subText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * With a null stage, the request and view type are still stored but nothing is filtered or
	 * bound.
	 */
	public void setData(Stage currentStage, List<Action> as, Request req, int viewT) {
		request = req;
		viewType = viewT;
		stage = currentStage;

		if (null != stage) {
			filterActions(as, stage);
			bindCell();
		}
	}

	public View getView() {
		return container;
	}

	/**
	 * May be null; every listener call site checks for null first.
	 */
	public void setOnProcessFlowListener(OnProcessFlowListener l) {
		listener = l;
	}
}
