/*
 * Edits a single hour line of a job in a dialog fragment, as a window on large screens or
 * full-screen with an action-bar Done item otherwise. The caller configures it through the
 * setters, either setJobLine for an existing line or setupNewLine for a new one, and onCreate and
 * onStart then act on those settings. Every picker, button and switch writes into the shared
 * jobLine, keeping start, end and quantity in hours consistent, and then calls refreshFields to
 * redraw the form. JobRepository and ItemRepository answer asynchronously through the
 * IJobLineCallback and IItemCallback methods, which either close the dialog or give the form back
 * after an error.
 */
package com.selvarel.synergy.exactfsoffline.activities.hourline;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.selvarel.synergy.core.activities.base.BaseDialogFragment;
import com.selvarel.synergy.core.activities.generic.GenericBrowserDialog;
import com.selvarel.synergy.core.activities.generic.IBrowserHandler;
import com.selvarel.synergy.core.activities.interfaces.RefreshListener;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.ApplicationInfoProvider;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.generic.BrowserItem;
import com.selvarel.synergy.exactfsoffline.R;
import com.selvarel.synergy.exactfsoffline.controls.DurationHourPicker;
import com.selvarel.synergy.exactfsoffline.model.JobLine;
import com.selvarel.synergy.exactfsoffline.repositories.ItemRepository;
import com.selvarel.synergy.exactfsoffline.repositories.JobRepository;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.IItemCallback;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.IJobLineCallback;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

public class HourLineDialog extends BaseDialogFragment implements View.OnClickListener, IBrowserHandler,
        DurationHourPicker.OnChangedListener, IItemCallback, IJobLineCallback, DatePickerDialog.OnDateSetListener {

    /**
     * The line being edited. Every handler reads and writes it, and refreshFields renders it. It
     * is built by createNewJobLine, handed in through setJobLine, or replaced in onJobLineLoaded.
     */
    private JobLine jobLine;

    /**
     * Start moment for a new line, given to setupNewLine and used only by createNewJobLine.
     */
    private DateTime lineDate;
    /**
     * For an existing line this is the line id set by setJobLine, and onStart loads the line by
     * it; it is also passed to updateJobLine on save.
     */
    private String lineReference;
    private String jobHeader;
    private String division;

    private RefreshListener refreshListener;

    /**
     * Set through the setters before the dialog is created, because onCreateDialog,
     * onCreateOptionsMenu and refreshFields read it when they build the UI.
     */
    private boolean isReadOnly;
    private boolean isNew;
    private boolean isRelatedOrHistory;
    private boolean isLargeScreen;
    /**
     * Set while an update request is pending so that a second Done or Save tap is ignored.
     */
    private boolean saving;
    /**
     * True after the first onStart, so later starts (for example, after a picker closes) don't
     * browse or reload again.
     */
    private boolean loaded;

    private TextView startDateText;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView hourTypeText;
    private TextView startDateLabel;
    private TextView startTimeLabel;
    private TextView endTimeLabel;
    private TextView hourTypeLabel;
    private TextView durationLabel;
    private TextView durationText;

    private View progressLayout;
    private View deleteLayout;
    private View mainLayout;
    private View startDateLayout;
    private View startTimeLayout;
    private View endTimeLayout;
    private View hourTypeLayout;
    private View switchLayout;
    private View durationLayout;

    private ImageButton increaseButton;
    private ImageButton decreaseButton;
    private ImageButton clearHourTypeButton;

    private Button saveButton;
    private Button deleteButton;

    private Switch warrantySwitch;

    private GenericBrowserDialog browserDialog;

    private ItemRepository itemRepository;
    private JobRepository jobRepository;

    private Animator fadeOutAnimator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // isLargeScreen is read before super.onCreate so it is already set for the menu and layout
        // choices that follow.
        setScreenName("JobHoursCard");
        setHasOptionsMenu(true);
        isLargeScreen = getResources().getBoolean(R.bool.above_treshold_phablet);
        super.onCreate(savedInstanceState);
        // Both repositories take isRelatedOrHistory at construction, so setIsRelatedOrHistory has
        // to be called before the fragment is created or it has no effect on them.
        this.jobRepository = new JobRepository(this, isRelatedOrHistory);
        this.itemRepository = new ItemRepository(this, isRelatedOrHistory);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // An editable form must not be lost through an outside tap; a read-only dialog can still
        // be closed that way.
        if (!this.isReadOnly)
            dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Large screens use the in-layout Save button instead. Read-only forms get no save entry
        // at all.
        if (!isLargeScreen && !isReadOnly) {
            // "Done" item, handled in onOptionsItemSelected
            MenuItem saveItem = menu.add(Menu.NONE, 10, Menu.NONE,
                    Translator.getInstance().translate("31381", "DONE"));
            saveItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_hourline, null);

        this.deleteLayout = (View) v.findViewById(R.id.deleteLine);

        this.hourTypeLabel = (TextView) v.findViewById(R.id.label_hourtype);
        this.hourTypeText = (TextView) v.findViewById(R.id.txt_hourtype);

        this.startDateText = (TextView) v.findViewById(R.id.txt_startDate);
        this.startDateLabel = (TextView) v.findViewById(R.id.label_startDate);

        this.startTimeText = (TextView) v.findViewById(R.id.txt_startTime);
        this.startTimeLabel = (TextView) v.findViewById(R.id.label_startTime);

        this.endTimeText = (TextView) v.findViewById(R.id.txt_endTime);
        this.endTimeLabel = (TextView) v.findViewById(R.id.label_endTime);

        this.warrantySwitch = (Switch) v.findViewById(R.id.switch_warranty);
        this.warrantySwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                jobLine.setNoCharge(isChecked);
            }
        });

        this.durationLabel = (TextView) v.findViewById(R.id.label_duration);
        this.durationText = (TextView) v.findViewById(R.id.text_duration);
        this.durationText.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 showDurationPicker();
             }
         });

        this.mainLayout = v.findViewById(R.id.mainLayout);

        this.increaseButton = (ImageButton) v.findViewById(R.id.button_add);
        this.increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap adds exactly one hour to both quantity and end date, so a line of 09:00
                // to 10:30 with quantity 1.5 becomes 09:00 to 11:30 with quantity 2.5.
                GATracker.trackTiming(getScreenName(), "IncreaseDuration", null, 0L);
                jobLine.setQuantity(jobLine.getQuantity() + 1);
                jobLine.setEndDate(jobLine.getEndDate().plusHours(1));
                jobLine.setEndTime(Utilities.formatTime(jobLine.getEndDate()));
                refreshFields();
            }
        });

        this.decreaseButton = (ImageButton) v.findViewById(R.id.button_substract);
        this.decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard allows the step only while at least one hour remains. Quantity 1.5
                // ending 10:30 goes to 0.5 ending 09:30, while 0.5 is left unchanged, so the end
                // is never moved before the start by this button.
                if (jobLine.getQuantity() >= 1) {
                    GATracker.trackTiming(getScreenName(), "DecreaseDuration", null, 0L);
                    jobLine.setQuantity(jobLine.getQuantity() - 1);
                    jobLine.setEndDate(jobLine.getEndDate().minusHours(1));
                    jobLine.setEndTime(Utilities.formatTime(jobLine.getEndDate()));
                    refreshFields();
                }
            }
        });

        this.clearHourTypeButton = (ImageButton) v.findViewById(R.id.btn_hourtype_clear);
        this.clearHourTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the code is enough to make saveLine refuse the line until a new hour
                // type is picked.
                jobLine.setItemCode(null);
                jobLine.setItemDescription(null);
                refreshFields();
            }
        });

        this.progressLayout = v.findViewById(R.id.progressLayout);
        // Loaded once per view and reused by animateProgressOut.
        this.fadeOutAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.fadeout);

        this.startDateLayout = (View) v.findViewById(R.id.layout_startDate);
        this.startDateLayout.setOnClickListener(this);
        this.startTimeLayout = (View) v.findViewById(R.id.layout_starttime);
        this.startTimeLayout.setOnClickListener(this);
        this.endTimeLayout = (View) v.findViewById(R.id.layout_endTime);
        this.endTimeLayout.setOnClickListener(this);
        this.hourTypeLayout = (View) v.findViewById(R.id.layout_hourtype);
        this.hourTypeLayout.setOnClickListener(this);
        this.switchLayout = v.findViewById(R.id.layout_warranty);
        this.durationLayout = v.findViewById(R.id.layout_duration);

        this.deleteButton = (Button) v.findViewById(R.id.btn_delete);
        this.deleteButton.setText(Translator.getInstance().translate("16636", "Delete"));

        // Large screens show the layout's own header with back, save and title. Otherwise the
        // header is hidden and the title goes to the main activity.
        if (isLargeScreen) {
            ImageButton backButton = (ImageButton) v.findViewById(R.id.btn_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(isLargeScreen)
                        HourLineDialog.this.dismiss();
                    else
                        getMainActivity().goBack();
                }
            });

            this.saveButton = (Button) v.findViewById(R.id.btn_save);
            this.saveButton.setText(Translator.getInstance().translate("31381", "save").toUpperCase());
            this.saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveLine();
                }
            });

            TextView titleLabel = (TextView) v.findViewById(R.id.title);
            String title = Translator.getInstance().translate("1723", "Hours");
            titleLabel.setText(title);
        } else {
            RelativeLayout header = (RelativeLayout) v.findViewById(R.id.header);
            header.setVisibility(View.GONE);
            getMainActivity().setTitle(Translator.getInstance().translate("1723", "Hours"));
        }

        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v1) {
                // Deletion needs a confirmation. Yes calls deleteLine, and No only cancels the
                // prompt.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                builder.setMessage(Translator.getInstance().translate("40859", "Are you sure you want to delete this hour line?"))
                        .setCancelable(false)
                        .setPositiveButton(Translator.getInstance().translate("1014", "Yes"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                deleteLine();
                            }
                        })
                        .setNegativeButton(Translator.getInstance().translate("1015", "No"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        return v;
    }

    @Override
    public void onDestroyView() {
        // For a retained instance, clearing the dismiss message stops the view teardown (for
        // example on rotation) from dismissing the dialog.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 10:
                saveLine();
                break;
        }
        // The base handler is still called after a save, so the item is not consumed here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isLargeScreen) {
            // The window size is set only on large screens, where the fragment shows as a floating
            // dialog.
            final int width = getResources().getDimensionPixelSize(R.dimen.width_dialog_syncwork);
            final int height = getResources().getDimensionPixelSize(R.dimen.height_dialog_syncwork);
            getDialog().getWindow().setLayout(width, height);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        setActionBarTitle(Translator.getInstance().translate("1723", "Hours"));

        // On first start a new line goes straight to the hour-type browser, since saving needs an
        // hour type. An existing line hides the form and delete controls behind the progress view
        // until onJobLineLoaded.
        if (!loaded) {
            if (isNew) {
                browseHourTypes();
            } else {
                mainLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                // Results arrive in onJobLineLoaded, which fades the progress out and fills the
                // fields.
                jobRepository.loadJobLine(lineReference, division);
            }
        } else
            progressLayout.setVisibility(View.GONE);

        // Set right away, not only on load, so a start that occurs while the load is still running
        // won't request the line again.
        this.loaded = true;
    }

    /**
     * Greys out one row: the container gets the read-only background, the text is disabled with no
     * field background and a fixed 2dp top padding, and the clear button is hidden. Null text or
     * button arguments are skipped.
     */
    private void setReadOnlyStyle(View container, TextView textview, ImageButton clearButton) {
        int paddingTopDp = 2;
        final int paddingTop = Utilities.dpToPx(paddingTopDp, getContext());

        container.setBackgroundResource(R.color.CellBackgroundReadOnly);

        if (textview != null) {
            textview.setEnabled(false);
            textview.setBackgroundResource(R.drawable.empty);
            textview.setPadding(0, paddingTop, 0, 0);
            textview.setTextColor(getResources().getColor(R.color.TextMain));
        }

        if (clearButton != null)
            clearButton.setVisibility(View.GONE);
    }

    /**
     * Builds a new one-hour line from the values given to setupNewLine, with fresh random ids for
     * the line and its planning. If lineDate is 09:00, the end is 10:00 and quantity is 1.
     */
    private void createNewJobLine() {
        // The user's resource id is parsed as an int below, so a non-numeric value throws
        // NumberFormatException.
        final String resourceId = ApplicationInfoProvider.getInstance().getUserInfo().getResID();
        this.jobLine = new JobLine();
        this.jobLine.setIsMain(false);
        this.jobLine.setId(UUID.randomUUID().toString());
        this.jobLine.setLineReference(lineReference);
        this.jobLine.setType("R");
        this.jobLine.setEntryType("H");
        this.jobLine.setQuantity(1);

        this.jobLine.setStartDate(lineDate);
        this.jobLine.setEndDate(this.jobLine.getStartDate().plusHours(1));

        this.jobLine.setStartTime(Utilities.formatTime(this.jobLine.getStartDate()));
        this.jobLine.setEndTime(Utilities.formatTime(this.jobLine.getEndDate()));

        this.jobLine.setResource(Integer.parseInt(resourceId));
        this.jobLine.setPlanningId(UUID.randomUUID().toString());
        this.jobLine.setJobHeader(this.jobHeader);
    }

    /**
     * Redraws the whole form from jobLine. It is called after every change, so it also reapplies
     * read-only styling and decides whether delete is shown.
     */
    private void refreshFields() {

        this.startDateLabel.setText(Translator.getInstance().translate("8516", "Date"));
        this.startTimeLabel.setText(Translator.getInstance().translate("1719", "Start time"));
        this.endTimeLabel.setText(Translator.getInstance().translate("1721", "End time"));
        this.hourTypeLabel.setText(Translator.getInstance().translate("39247", "Hour type"));
        this.durationLabel.setText(Translator.getInstance().translate("5910", "Duration"));

        if (jobLine != null) {
            // The hour type shows as "code - description", and as empty when there is no code.
            if (!Utilities.isEmpty2(this.jobLine.getItemCode()))
                this.hourTypeText.setText(String.format("%s - %s", this.jobLine.getItemCode(), this.jobLine.getItemDescription()));
            else
                this.hourTypeText.setText("");

            this.startTimeText.setText(this.jobLine.getStartTime());
            this.startDateText.setText(Utilities.formatDate(this.jobLine.getStartDate()));

            this.endTimeText.setText(this.jobLine.getEndTime());
            this.warrantySwitch.setChecked(this.jobLine.isNoCharge());
            // Quantity is hours, so it is shown formatted as a duration rather than as the raw
            // number.
            this.durationText.setText(Utilities.formatDuration(this.jobLine.getQuantity()));
        } else {
            this.hourTypeText.setText("");
        }

        if (isReadOnly) {
            setReadOnlyStyle(this.startDateLayout, this.startDateText, null);
            setReadOnlyStyle(this.startTimeLayout, this.startTimeText, null);
            setReadOnlyStyle(this.endTimeLayout, this.endTimeText, null);
            setReadOnlyStyle(this.hourTypeLayout, this.hourTypeText, this.clearHourTypeButton);
            setReadOnlyStyle(this.durationLayout, this.durationText, null);
            setReadOnlyStyle(this.switchLayout, null, null);

            this.decreaseButton.setVisibility(View.GONE);
            this.increaseButton.setVisibility(View.GONE);
            if (this.isLargeScreen)
                this.saveButton.setVisibility(View.GONE);
            this.warrantySwitch.setEnabled(false);
        }

        // Delete is offered only for an existing, editable line that is not the main line.
        if (!this.jobLine.isMain() && !this.isNew && !this.isReadOnly) {
            this.deleteLayout.setVisibility(View.VISIBLE);
            this.deleteButton.setVisibility(View.VISIBLE);
        } else {
            this.deleteButton.setVisibility(View.GONE);
            this.deleteLayout.setVisibility(View.GONE);
        }

        // Matches the guard in the decrease handler, so the button looks disabled below one hour.
        this.decreaseButton.setEnabled((this.jobLine.getQuantity() >= 1));
    }

    private void animateProgressOut() {
        this.fadeOutAnimator.setTarget(this.progressLayout);
        this.fadeOutAnimator.start();
        // The listener is added after start and removes all listeners when the animation ends, so
        // repeated calls don't pile up handlers. The end shows the form but leaves the delete
        // layout as it was.
        this.fadeOutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                fadeOutAnimator.removeAllListeners();
                progressLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * The saving flag stops a second submit from the Done menu item and the save button. It is
     * cleared by a failed hour-type check here, by onLineWarning and by onLineError.
     */
    private void saveLine() {
        if (!this.saving) {
            this.saving = true;
            this.mainLayout.setVisibility(View.GONE);
            this.deleteLayout.setVisibility(View.GONE);
            this.progressLayout.setVisibility(View.VISIBLE);

            GATracker.trackTiming(getScreenName(), "DoneTapped", null, 0L);

            // A null or empty item code blocks the save. The message reads as the translated
            // "Mandatory" label, a colon, then the field name.
            if (this.jobLine.getItemCode() == null || this.jobLine.getItemCode().length() == 0) {
                String hourType = Translator.getInstance().translate("1795", "Mandatory");
                String fieldName = Translator.getInstance().translate("39247", "Hour type");
                String message = String.format("%s: %s ", hourType, fieldName);
                Utilities.showMessageDialog(getContext(), message);
                // Give the form back so an hour type can be picked and saved again
                this.saving = false;
                this.progressLayout.setVisibility(View.GONE);
                this.mainLayout.setVisibility(View.VISIBLE);
                refreshFields();
            } else {
                this.jobLine.setNoCharge(this.warrantySwitch.isChecked());
                // Success comes back through onLinesLoaded or onLinesDone, which close the dialog.
                // A warning or error clears saving and restores the form.
                this.jobRepository.updateJobLine(jobLine, lineReference, isNew);
            }
        }

    }

    /**
     * Runs only after the confirmation prompt. It hands the current line to saveJobLine, and the
     * outcome comes back through the same line callbacks as a save.
     */
    private void deleteLine() {
        GATracker.trackTiming(getScreenName(), "DeleteTapped", null, 0L);
        jobRepository.saveJobLine(jobLine);
    }

    /**
     * The refresh listener is told before the dialog goes away, so the caller can reload its list.
     * Large screens dismiss the dialog and others go back in the main activity.
     */
    private void closeDialog() {
        if (this.refreshListener != null)
            this.refreshListener.onRefresh();

        if (isLargeScreen)
            this.dismiss();
        else
            getMainActivity().goBack();
    }

    /**
     * The picker is seeded from the displayed duration text, so it opens at the current quantity.
     */
    private void showDurationPicker() {
        DurationHourPicker durationPicker = new DurationHourPicker();
        durationPicker.setDurationAsString(this.durationText.getText().toString());
        durationPicker.setChangedListener(this);
        durationPicker.show(getActivity().getSupportFragmentManager(), "");
    }

    @Override
    public void onDurationChanged(DurationHourPicker.Duration duration) {
        // Minutes become a fraction of an hour. A picked 1 h 30 min gives quantity 1.5 and an end
        // 90 minutes after the start; the start itself is never moved.
        double minutes = 0;
        if (duration.getMinutes() > 0)
            minutes = (double) (duration.getMinutes()) / 60;
        jobLine.setQuantity((double)duration.getHours() + minutes);
        jobLine.setEndDate(this.jobLine.getStartDate().plusHours(duration.getHours()).plusMinutes(duration.getMinutes()));
        jobLine.setEndTime(Utilities.formatTime(this.jobLine.getEndDate()));
        refreshFields();
    }

    /**
     * Replaces any line set before with the stored one. The progress view fades out while the
     * fields are filled.
     */
    @Override
    public void onJobLineLoaded(JobLine jobLine) {
        this.jobLine = jobLine;
        animateProgressOut();
        refreshFields();
        this.loaded = true;
    }

    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month counts from 0 and Joda's from 1, hence the +1. Both start and end
        // move to the picked day and keep their times of day.
        jobLine.setStartDate(new DateTime(year, monthOfYear + 1, dayOfMonth, this.jobLine.getStartDate().getHourOfDay(), this.jobLine.getStartDate().getMinuteOfHour(), 0));
        jobLine.setEndDate(new DateTime(year, monthOfYear + 1, dayOfMonth, this.jobLine.getEndDate().getHourOfDay(), this.jobLine.getEndDate().getMinuteOfHour(), 0));
        // Quantity is the duration in hours
        jobLine.setQuantity((this.jobLine.getEndDate().getMillis() - this.jobLine.getStartDate().getMillis()) / 3600000.0);
        refreshFields();
    }

    /**
     * Does nothing for a read-only form. Each picker writes its result into jobLine and calls
     * refreshFields.
     */
    @Override
    public void onClick(View v) {
        if (!isReadOnly) {
            switch (v.getId()) {
                case R.id.layout_startDate:
                    GATracker.trackTiming(getScreenName(), "StartDateTapped", null, 0L);
                    DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this,
                            this.jobLine.getStartDate().getYear(),
                            this.jobLine.getStartDate().getMonthOfYear() - 1,
                            this.jobLine.getStartDate().getDayOfMonth(), false);
                    datePickerDialog.setFirstDayOfWeek(Calendar.getInstance().getFirstDayOfWeek());
                    datePickerDialog.show(getActivity().getSupportFragmentManager(), "datepicker");
                    break;
                case R.id.layout_starttime:
                    GATracker.trackTiming(getScreenName(), "StartTimeTapped", null, 0L);
                    TimePickerDialog timePicker = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
                            jobLine.setStartDate(new DateTime(
                                    jobLine.getStartDate().getYear(),
                                    jobLine.getStartDate().getMonthOfYear(),
                                    jobLine.getStartDate().getDayOfMonth(),
                                    hourOfDay,
                                    minute,
                                    0));
                            // A new start after the end drags the end along, giving a zero-length
                            // line. With an end of 10:00, choosing a start of 11:00 sets the end
                            // to 11:00 and quantity to 0.
                            if (jobLine.getEndDate().isBefore(jobLine.getStartDate())) {
                                jobLine.setEndDate(jobLine.getStartDate());
                                jobLine.setEndTime(Utilities.formatTime(jobLine.getEndDate()));
                            }

                            jobLine.setStartTime(Utilities.formatTime(jobLine.getStartDate()));
                            // Quantity is recomputed from milliseconds as hours; 09:00 to 10:45
                            // gives 6,300,000 ms, which is 1.75.
                            jobLine.setQuantity((jobLine.getEndDate().getMillis() - jobLine.getStartDate().getMillis())/1000.0/60.0/60.0);
                            refreshFields();
                        }
                    }, this.jobLine.getStartDate().getHourOfDay(), this.jobLine.getStartDate().getMinuteOfHour(),
                            DateFormat.is24HourFormat(getView().getContext()), false);
                    timePicker.show(getFragmentManager(), "starttime");
                    break;
                case R.id.layout_endTime:
                    GATracker.trackTiming(getScreenName(), "EndTimeTapped", null, 0L);
                    timePicker = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
                            // The end keeps its own date and only its time changes, so after a
                            // date change both ends stay on the same day.
                            jobLine.setEndDate(new DateTime(
                                    jobLine.getEndDate().getYear(),
                                    jobLine.getEndDate().getMonthOfYear(),
                                    jobLine.getEndDate().getDayOfMonth(),
                                    hourOfDay,
                                    minute,
                                    0));
                            // An end before the start moves the start back to it, again leaving a
                            // zero-length line rather than a negative quantity.
                            if (jobLine.getEndDate().isBefore(jobLine.getStartDate())) {
                                jobLine.setStartDate(jobLine.getEndDate());
                                jobLine.setStartTime(Utilities.formatTime(jobLine.getStartDate()));
                            }
                            jobLine.setEndTime(Utilities.formatTime(jobLine.getEndDate()));
                            jobLine.setQuantity((jobLine.getEndDate().getMillis() - jobLine.getStartDate().getMillis())/1000.0/60.0/60.0);
                            refreshFields();
                        }
                    }, this.jobLine.getEndDate().getHourOfDay(), this.jobLine.getEndDate().getMinuteOfHour(),
                            DateFormat.is24HourFormat(getView().getContext()), false);
                    timePicker.show(getFragmentManager(), "endtime");
                    break;
                case R.id.layout_hourtype:
                    browseHourTypes();
                    break;
            }
        }
    }

    /**
     * Public so the browser can also be opened from outside. The browser stays open and
     * searchable; it pulls its rows through loadData, and onItemsLoaded passes them back in.
     */
    public void browseHourTypes() {
        GATracker.trackTiming(getScreenName(), "BrowseHourItemTapped", null, 0L);
        this.browserDialog = new GenericBrowserDialog();
        this.browserDialog.setBrowserHandler(HourLineDialog.this);
        this.browserDialog.setKeepOpen(true);
        this.browserDialog.setUseSearch(true);
        String title = Translator.getInstance().translate("40885", "Hour types");
        this.browserDialog.setTitle(title);
        this.browserDialog.show(getFragmentManager(), "");
    }

    @Override
    public void onItemSelected(BrowserItem browserItem, String searchValue) {
        // A null selection leaves the line unchanged, but the browser is closed and released in
        // both cases.
        if (browserItem != null) {
            // The id, code and description are all copied, and saveLine checks only the code.
            this.jobLine.setItem(browserItem.getId());
            this.jobLine.setItemCode(browserItem.getCode());
            this.jobLine.setItemDescription(browserItem.getDescription());
            refreshFields();
        }
        this.browserDialog.close();
        this.browserDialog = null;
    }

    @Override
    public void loadData(String value) {
        // Loads the hour items for the division given to setDivision; they come back in
        // onItemsLoaded.
        this.itemRepository.loadHourItems(division);
    }

    @Override
    public void loadNextPage(String nextPageUrl) {

    }

    @Override
    public void onItemsLoaded(List<BrowserItem> items, boolean reachedEnd) {
        // Items that arrive after the browser has been closed are dropped.
        if (this.browserDialog != null)
            this.browserDialog.loadItems(items, reachedEnd);
    }

    /**
     * Must run before the dialog starts for a new line, because it builds jobLine at once and
     * onStart relies on isNew to open the hour-type browser.
     */
    public void setupNewLine(boolean isNew, DateTime lineDate, String lineReference, String jobHeader) {
        this.isNew = isNew;
        this.lineDate = lineDate;
        this.lineReference = lineReference;
        this.jobHeader = jobHeader;

        this.createNewJobLine();
    }

    @Override
    public void onLinesLoaded() {
        closeDialog();
    }

    @Override
    public void onLinesDone() {
        closeDialog();
    }

    @Override
    public void onItemError(String message) {
        Utilities.showToast(getMainActivity(), message);
    }

    @Override
    public void onLineError(String message) {
        Utilities.showToast(getMainActivity(), message);
        // The form comes back only through the fade-out, so it appears once the animation ends and
        // the delete layout stays hidden.
        this.saving = false;
        this.animateProgressOut();
    }

    @Override
    public void onLineWarning(String message) {
        Utilities.showToast(getMainActivity(), message);
        this.saving = false;
        this.progressLayout.setVisibility(View.GONE);
        this.mainLayout.setVisibility(View.VISIBLE);
        this.deleteLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Only shows the message; the saving flag and the visible layouts are left as they are.
     */
    @Override
    public void onLineFailed(String message) {
        Utilities.showToast(getMainActivity(), message);
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public void setIsReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }

    public void setIsRelatedOrHistory(boolean isRelatedOrHistory) {
        this.isRelatedOrHistory = isRelatedOrHistory;
    }

    /**
     * Sets lineReference to the line's id, which onStart uses to reload the stored copy of the
     * line.
     */
    public void setJobLine(JobLine jobLine) {
        this.jobLine = jobLine;
        this.lineReference = this.jobLine.getId();
    }

    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

}
