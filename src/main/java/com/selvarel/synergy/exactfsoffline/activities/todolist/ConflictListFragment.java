/*
 * Shows the jobs held in the conflict store as a list grouped by sign session, and lets the user
 * inspect, email, resolve or remove each one. onStart asks the job repository for the to-do list.
 * The fragment passes itself to that repository as its callback, so loaded items arrive in
 * onToDoItemsLoaded, which regroups them into header and item rows for the adapter. The cell
 * listener turns a row tap into the main card in conflict mode, and the other taps into popup
 * dialogs. The More popup's actions read and change the conflict store, reload the list and, once
 * no jobs remain, offer to go to the service list.
 */
package com.selvarel.synergy.exactfsoffline.activities.todolist;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.selvarel.synergy.core.activities.base.BaseListFragment;
import com.selvarel.synergy.core.activities.interfaces.NeedsRefreshListener;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.exactfsoffline.R;
import com.selvarel.synergy.exactfsoffline.activities.maincard.MainCardFragment;
import com.selvarel.synergy.exactfsoffline.controls.ConflictListCell;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.DBJob;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBAccount;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBConfigurationHeader;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBContact;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBJobLine;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBSignData;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.ConflictDataSource;
import com.selvarel.synergy.exactfsoffline.model.ToDoItem;
import com.selvarel.synergy.exactfsoffline.repositories.JobRepository;
import com.selvarel.synergy.exactfsoffline.repositories.SyncRepository;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.IToDoListCallback;

import java.util.ArrayList;
import java.util.List;

public class ConflictListFragment extends BaseListFragment implements IToDoListCallback {
	/**
	 * Last raw list delivered by the repository, before grouping; grouping sets the ignore flag on
	 * items it places under a sign header.
	 */
	private List<ToDoItem> toDoItems;
	private ConflictListAdapter adapter;
	/**
	 * Created in onCreate with this fragment as its callback; refreshToDoList depends on it, so no
	 * refresh may run before onCreate.
	 */
	private JobRepository jobRepository;
	
	/**
	 * Shared by every cell through the adapter; each handler first records a timing event and then
	 * opens a screen or dialog for the tapped item.
	 */
	private ConflictListCell.ConflictListCellListener cellListener = new ConflictListCell.ConflictListCellListener() {

		@Override
		public void onRowClicked(ConflictListCell cell, ToDoItem todoitem) {
			// The card opens only for a row that carries a job detail id; tapping a row without
			// one has no effect.
			if (todoitem.getJobDetailId() != null){
				GATracker.trackTiming(getScreenName(), "ItemTapped", null, 0);
				
				MainCardFragment fragment = new MainCardFragment();
				fragment.setConflictMode(true);
				fragment.setToDoItem(todoitem);
				// When the card reports that a refresh is needed, the inherited initialLoadDone
				// flag is raised again; onToDoItemsLoaded lowers it after the next load.
				fragment.setNeedsRefreshListener(new NeedsRefreshListener() {
					@Override
					public void setUnread(boolean unread) {
						// Do nothing
					}

					@Override
					public void onRefreshNeeded() {
						initialLoadDone = true;
					}
				});
				getMainActivity().showFragment(fragment, "MainCard");
			}
		}

		@Override
		public void onLocationClicked(ConflictListCell cell, ToDoItem item) {
			GATracker.trackTiming(getScreenName(), "AddressPopupTapped", null, 0);

			// The address popup gets the account name, street, zip code and city copied from the
			// tapped item.
			AddressDialog popup = new AddressDialog();
			popup.setAddressDetails(item.getAccountName(), item.getAddressLine1(), item.getZipCode(), item.getCity());
			popup.show(getSupportFragmentManager(), "");
		}

		@Override
		public void onConfigClicked(ConflictListCell cell, ToDoItem item) {
			GATracker.trackTiming(getScreenName(), "ConfigPopupTapped", null, 0);

			ConfigDialog popup = new ConfigDialog();
			popup.setContent(item.getProblemDescription(), item.getConfigurationHeaderDescription());
			popup.show(getSupportFragmentManager(), "");
		}

		@Override
		public void onMoreClicked(ConflictListCell cell, ToDoItem item) {
			GATracker.trackTiming(getScreenName(), "MorePopupTapped", null, 0);

			MoreDialog popup = new MoreDialog();
			// Each of the four More callbacks dismisses the popup first, so only the follow-up
			// dialog or chooser stays on screen.
			popup.setMoreDialogListener(new MoreDialog.MoreDialogListener() {
				@Override
				public void onDetails(MoreDialog dialog, ToDoItem item) {
					dialog.dismiss();
					
					GATracker.trackTiming(getScreenName(), "ShowErrorsTapped", null, 0);
					
					ErrorsDialog popup = new ErrorsDialog();
					// Errors are read from the conflict store for this one job at tap time, so the
					// dialog shows the store as it is when opened.
					popup.setErrors(ConflictDataSource.getInstance(getContext()).getErrorsByJob(item.getJobDetailId()));
					popup.show(getSupportFragmentManager(), "");
				}

				@Override
				public void onEmail(MoreDialog dialog, ToDoItem item) {
					dialog.dismiss();
					
					GATracker.trackTiming(getScreenName(), "SendEmailTapped", null, 0);

					//defaults
					List<String> toBeSigned = new ArrayList<String>();
					// The list starts with just this job, so it is never empty when buildEmailHtml
					// reads its first entry.
					toBeSigned.add(item.getJobDetailId());
					
					//use all jobs that were signed together with this job, if any
					SyncRepository repositorym = new SyncRepository(ConflictListFragment.this);
					DBSignData signData1 = repositorym.getSignDataForJob(item.getJobDetailId(),false);
					// Only a sign record with at least one job id replaces the default; a missing
					// record or an empty id list keeps the single job. For example, a job signed
					// together with two others produces an email covering three jobs.
					if (signData1!=null && signData1.getJobDetailIds()!=null && signData1.getJobDetailIds().size()>0)
						toBeSigned = signData1.getJobDetailIds();
					
					String emailBody = buildEmailHtml(toBeSigned);
					sendEmail(emailBody);
				}

				@Override
				public void onResolve(MoreDialog dialog, ToDoItem item) {
					dialog.dismiss();
					GATracker.trackTiming(getScreenName(), "ResolveTapped", null, 0);

					SyncRepository repository = new SyncRepository(ConflictListFragment.this);
					// The report runs before refreshToDoList, so the reload happens only after the
					// repository has handled this job.
					repository.reportSignDocumentErrors(false, null, item.getJobDetailId(), null);
					
					refreshToDoList();
					
					ConflictDataSource cds = ConflictDataSource.getInstance(getContext());

					// The message depends on whether sign data exists for the item's sign id; when
					// it does, the text also mentions the related orders.
					DBSignData signData = cds.findSignData(String.valueOf(item.getSignId()));
					
					String mesg = "";
					if (signData!=null) {
						mesg = Translator.getInstance().translate("42526", "Service order has been resolved and together with related service orders put back on the service list.");
					}
					else
						mesg = Translator.getInstance().translate("42525", "Service order has been resolved and put back on the service list.");
					
					AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
					// The dialog cannot be cancelled, so the user must press OK, and only that
					// press runs the check for remaining conflicts.
					builder.setMessage(mesg)
						.setCancelable(false)
						.setNegativeButton(Translator.getInstance().translate("9830", "OK"),
								new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int id) {
								dialog.cancel();
								showNoConflictsDialog();
							}
						});
					final AlertDialog alert = builder.create();
					alert.show();
				}

				@Override
				public void onRemove(MoreDialog dialog, ToDoItem item) {
					dialog.dismiss();
					GATracker.trackTiming(getScreenName(), "RemoveTapped", null, 0);
					
					AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
					// Kept in a final local that the YES handler reads after the confirmation
					// closes.
					final ToDoItem todo = item;
					builder.setMessage(Translator.getInstance().translate("42540", "Are you sure you want to delete this service order from the conflict list? The data that was not uploaded to Contoso Backoffice will be lost. After downloading (new) data, the service order can re-appear in the service list."))
						   .setCancelable(false)
						   .setPositiveButton(Translator.getInstance().translate("1014", "YES"),
								   new DialogInterface.OnClickListener() {

							public void onClick(final DialogInterface dialog, final int id) {
								dialog.cancel();
								SyncRepository repository = new SyncRepository(ConflictListFragment.this);
								ConflictDataSource cds = ConflictDataSource.getInstance(getContext());
								DBJob dbJob = cds.findJob(todo.getJobDetailId());

								// The job's own sign id decides the branch: when sign data exists,
								// every job sharing that sign id is discarded, not just the tapped
								// one.
								DBSignData signData = cds.findSignData(String.valueOf(dbJob.getSignId()));
								String mesg = "";
								if (signData!=null) {
									// The record's job ids are replaced with those the store
									// currently links to this sign id, and each of those jobs is
									// then discarded.
									signData.setJobDetailIds(cds.getJobIdsBySignId(dbJob.getSignId()));
									for (String jobDetailId: signData.getJobDetailIds()) {
										repository.discardConflictJob(jobDetailId);
									}
									// The sign record is deleted in its own transaction, after all
									// its jobs are discarded; commitTransaction is called with the
									// same db handle that beginTransaction returned.
									SQLiteDatabase db = cds.beginTransaction();
									cds.deleteSignData(db, String.valueOf(todo.getSignId()));
									cds.commitTransaction(db);
									mesg = Translator.getInstance().translate("42543","The service order has been removed, together with related service orders that were used in the same sign process. The service orders can re-appear in the service list after downloading new data.");
								}
								else {
									// Without sign data, only the tapped job is discarded.
									repository.discardConflictJob(todo.getJobDetailId());
									mesg = Translator.getInstance().translate("42542","The service order has been removed from the conflict list. The service order can re-appear in the service list after downloading (new) data.");
								}

								// The list reloads before the confirmation appears, and the
								// no-conflicts check waits until OK is pressed.
								refreshToDoList();
								AlertDialog.Builder builder1 = new AlertDialog.Builder(getContext());
								builder1
										.setMessage(mesg)
										.setCancelable(false)
										.setNegativeButton(Translator.getInstance().translate("9830", "OK"),
												new DialogInterface.OnClickListener() {
													public void onClick(final DialogInterface dialog, final int id) {
														dialog.cancel();
														showNoConflictsDialog();
													}
												});
								final AlertDialog alert1 = builder1.create();
								alert1.show();
							}
						})
						.setNegativeButton(Translator.getInstance().translate("1015", "NO"),
								new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int id) {
								dialog.cancel();
							}
						});
					final AlertDialog alert = builder.create();
					alert.show();
				}
			});
			popup.setToDoItem(item);
			popup.show(getSupportFragmentManager(), "");
		}
	};

	/**
	 * Renders a job line as one HTML paragraph: the item description, two spaces, then the start
	 * and end times in parentheses, joined by " - ".
	 */
	private String describeJobLineDates(final DBJobLine jobLine) {
		final String dates = Utilities.formatTime(jobLine.getStartDate()) + " - " + Utilities.formatTime(jobLine.getEndDate());
		return "<p><font face='helvetica'>" + jobLine.getItemDescription() + "  (" + dates + ")</font></p>";
	}

	/**
	 * Renders a job line as one paragraph: quantity, two spaces, then a description, with no
	 * times.
	 */
	private String describeJobLine(final DBJobLine jobLine) {
		final StringBuilder detail = new StringBuilder();
		detail.append("<p><font face='helvetica'>");
		detail.append(jobLine.getQuantity());
		detail.append("  ");
		// special handling for text only items
		detail.append(jobLine.isTextItem() ? jobLine.getLongDescription() : jobLine.getItemDescription());
		detail.append("</font></p>");

		return detail.toString();
	}

	/**
	 * Builds the adapter rows. For each sign record in the store it adds a header, then every
	 * loaded item whose job id matches one of that record's job ids. Matched items get their
	 * ignore flag set, and the remaining items follow under an "Other" header. The passed items
	 * are changed in place, so flags set here stay set on those objects.
	 */
	private List<GroupedTodoItem> groupToDoItems(List<ToDoItem> items) {
		List<GroupedTodoItem> result = new ArrayList<>();
		ConflictDataSource cds = ConflictDataSource.getInstance(getContext());
		List<DBSignData> signedList = cds.getToBeSigned();
		for (DBSignData signData : signedList) {
			GroupedTodoItem headerItem = new GroupedTodoItem();
			// The header reads "Signed : account - date", with the label translated and the sign
			// date formatted as a local date.
			headerItem.setHeaderText(
					String.format("%s : %s - %s", Translator.getInstance().translate("40903", "Signed"),signData.getAccountName(), Utilities.formatLocalDate(signData.getSignDate().toDate())));
			result.add(headerItem);

			// A job id linked to several sign records puts the item under each of those headers,
			// because matching does not skip items that are already flagged.
			List<String> submitErrorJobs = cds.getJobIdsBySignId(signData.getId());
			for (String jobDetailId : submitErrorJobs) {
				// All items are scanned for each job id, so duplicate job ids in the loaded list
				// each produce their own row.
				for (int index = 0; index < items.size(); index++) {
					// Ids are matched case-insensitively; items without a job detail id never
					// match.
					if (jobDetailId != null && jobDetailId.equalsIgnoreCase(items.get(index).getJobDetailId())) {
						GroupedTodoItem groupedTodoItem = new GroupedTodoItem();
						groupedTodoItem.setToDoItem(items.get(index));
						result.add(groupedTodoItem);
						items.get(index).setIgnore(true); // signature group
															// section -> ignore
															// item
					}
				}
			}
		}

		// The "Other" section is built only when items were loaded; with an empty list, any sign
		// headers are returned on their own.
		if (items.size() > 0) {
			GroupedTodoItem headerItem = new GroupedTodoItem();
			headerItem.setHeaderText(Translator.getInstance().translate("8887", "Other"));
			result.add(headerItem);

			for (ToDoItem todoItem : items) {
				if (!todoItem.isIgnore()) {
					GroupedTodoItem groupedTodoItem = new GroupedTodoItem();
					groupedTodoItem.setToDoItem(todoItem);
					result.add(groupedTodoItem);
				}
			}

			// If no unflagged item followed, the last row is the "Other" header and is dropped.
			// For example, two items that both match one sign record give a Signed header, item,
			// item, with no trailing Other.
			GroupedTodoItem lastItem = result.get(result.size() -1);
			
			if (lastItem.getHeaderText() != null ) {
				result.remove(result.size() -1);
			}
		}

		return result;
	}

	/**
	 * The body goes out both as styled text converted from the HTML and as raw HTML; if no
	 * activity can handle the chooser, a short toast says that no email client is installed.
	 */
	private void sendEmail(String body) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		emailIntent.setType("text/html");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "" });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(body));
		emailIntent.putExtra(Intent.EXTRA_HTML_TEXT, body);

		try {
			startActivity(Intent.createChooser(emailIntent, Translator.getInstance().translate("25607", "Send email")));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(getMainActivity(), Translator.getInstance().translate("42529", "There are no email clients installed."), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds the email HTML: account name, address and contact from the first job, then one block
	 * per job with its time range, configuration, location, address and job lines. toBeSigned must
	 * not be empty, and each id must resolve to a job that has a configuration header and an end
	 * date.
	 */
	private String buildEmailHtml(List<String> toBeSigned) {
		StringBuilder emailbody = new StringBuilder();
		ConflictDataSource cds = ConflictDataSource.getInstance(getContext());
		DBJob firstItem = cds.findJob(toBeSigned.get(0));
		DBAccount account = cds.getAccount(firstItem.getAccountID());
		DBContact contact = cds.findContact(firstItem.getContactID());
		// A null zip code or city becomes an empty string, so the combined address line never
		// shows "null".
		if (account.getAddressZipCode() == null) {
			account.setAddressZipCode("");
		}
		if (account.getAddressCity() == null) {
			account.setAddressCity("");
		}
		emailbody.append("<h1>" + account.getName() + "</h1>");
		// A missing street drops its paragraph entirely, unlike zip code and city, which always
		// print.
		if (account.getAddressStreet() != null) {
			emailbody.append("<p><font face='helvetica'>" + account.getAddressStreet() + "</font></p>");
		}
		emailbody.append("<p><font face='helvetica'>" + account.getAddressZipCode() + " " + account.getAddressCity() + "</font></p>");

		// Contact details are optional; phone and name are each printed only when present.
		if (contact != null) {
			if (contact.getPhoneNumber() != null) {
				emailbody.append("<p><font face='helvetica'>" + contact.getPhoneNumber() + "</font></p>");
			}
			if (contact.getFullName() != null) {
				emailbody.append("<p><font face='helvetica'>" + contact.getFullName() + "</font></p>");
			}
		}

		for (String jobDetailId : toBeSigned) {
			DBJob job = cds.findJob(jobDetailId);
			DBConfigurationHeader config = cds.findConfigurationHeader(job.getConfigurationHeaderId());
			emailbody.append("<br>");
			emailbody
					.append("<p><font face='helvetica' color='grey' size='150%'>" + Utilities.formatDate(job.getStartDate()) + " " + Utilities.formatTime(job.getStartDate()) + " - "
							+ Utilities.formatTimeOnly(job.getEndDate().toDate()) + "</font></p>");
			emailbody.append("<p><font face='helvetica' color='grey'>" + job.getConfigurationHeaderDescription() + "</font></p>");
			emailbody
					.append("<p><font face='helvetica' color='grey'>" + config.getLocation() + "</font></p>");
			emailbody.append("<p><font face='helvetica' color='grey'>" + job.getAddressLine1() + "</font></p>");
			emailbody.append("<p><font face='helvetica' color='grey'>" + job.getZipCode() + " - " + job.getCity() + "</font></p>");

			emailbody.append("<h2><font face='helvetica'><b>" + Translator.getInstance().translate("40851", "Hours & Materials") + "</font></b></h2>");
			emailbody.append("<br>");

			final List<DBJobLine> jobLines = cds.getJobLines(jobDetailId, true);

			String addedItemId = "";
			for (final DBJobLine jobLine : jobLines) {
				// The first line with no line reference, or one that references itself, is shown
				// with its times, and its id is kept so the next loop skips it.
				if (Utilities.isEmpty2(jobLine.getLineReference()) || jobLine.getId().equalsIgnoreCase(jobLine.getLineReference())) {
					emailbody.append(describeJobLineDates(jobLine));
					addedItemId = jobLine.getId();
					break;
				}
			}

			for (final DBJobLine jobLine : jobLines) {

				if (jobLine.getId().equalsIgnoreCase(addedItemId)) {
					continue;
				}

				// Entry type "H", compared case-insensitively, is shown with start and end times;
				// any other entry type shows quantity and description.
				if (jobLine.getEntryType().equalsIgnoreCase("H")) {
					emailbody.append(describeJobLineDates(jobLine));
				} else {
					emailbody.append(describeJobLine(jobLine));
				}
				break;
			}
			emailbody.append("<br>");

		}
		return emailbody.toString();
	}

	/**
	 * Offers to switch to the service list only when the conflict store holds no jobs; otherwise
	 * it does nothing.
	 */
	private void showNoConflictsDialog() {
		ConflictDataSource cds = ConflictDataSource.getInstance(getContext());
		List<DBJob> jobs = cds.getAllJobs();
		if (jobs.size() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
			builder.setMessage(Translator.getInstance().translate("42530", "There are no more conflicts. Do you want to go to the service list now?")).setCancelable(false)
					.setPositiveButton(Translator.getInstance().translate("1014", "YES"), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							dialog.cancel();
							// position 1 is the service list
							getMainActivity().selectDrawerItem(1);
						}
					}).setNegativeButton(Translator.getInstance().translate("1015", "NO"), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							dialog.cancel();
						}
					});
			final AlertDialog alert = builder.create();
			alert.show();
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public void onToDoListError(String message) {
		// Do nothing
	}

	@Override
	public void onToDoItemsLoaded(List<ToDoItem> items) {
		// The raw list is kept, and the grouped rows reach the adapter only if the view exists;
		// the empty view follows the raw item count, not the grouped row count.
		toDoItems = items;
		if (adapter != null) {
			adapter.setData(groupToDoItems(toDoItems));
		}

		setNoDataVisible(toDoItems.size() == 0);
		// Lowered after each delivery; onCreate and the card's refresh callback raise it again.
		initialLoadDone = false;
	}

	public void refreshToDoList(){
		// The result comes back through this fragment's IToDoListCallback methods, since the
		// repository was created with this fragment.
		jobRepository.getToDoList();
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		setScreenName("ConflictList");
		super.onCreate(savedInstanceState);

		// Settings are switched to conflict mode as soon as the fragment is created.
		getSettings().setIsConflictMode(true);

		jobRepository = new JobRepository(this, false);
		
		// Starts true and is cleared by the first onToDoItemsLoaded.
		initialLoadDone = true;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View rootView = inflater.inflate(R.layout.conflict_list_fragment, null);
		ListView listView = (ListView) rootView.findViewById(android.R.id.list);

		// A new adapter is made with each view, and it receives rows only from the next
		// onToDoItemsLoaded.
		adapter = new ConflictListAdapter(getActivity());
		adapter.setCellListener(cellListener);
		listView.setAdapter(adapter);

		return rootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart(){
		super.onStart();

		// The list is reloaded each time the fragment starts.
		refreshToDoList();

		getMainActivity().setCurrentFragment(this);

		// Without a network connection the unread state is cleared and the title is left as is;
		// with one, unread is set and the title becomes the translated "Conflicts".
		if (!Utilities.isNetworkAvailable(getMainActivity())) {
			onUnreadChanged(false);
		}else{
			onUnreadChanged(true);
			setActionBarTitle(Translator.getInstance().translate("13319", "Conflicts"));
		}
	}
}
