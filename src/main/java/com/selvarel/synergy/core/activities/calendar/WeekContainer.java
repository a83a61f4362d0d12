/*
 * Builds a strip of seven CalendarDayButtons for the week that contains a given date, starting on
 * that week's Monday. Each button is given a summary of that day's events from a shared
 * day-to-events map. The constructor stores the map and the selected date, then builds the layout,
 * which creates the buttons, fills in their summaries and applies the selection. Clicks on a
 * button are passed on to an OnDayClickListener without changing the selection, which changes only
 * through setSelectedDate and clearSelection.
 */
package com.selvarel.synergy.core.activities.calendar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.calendar.CalendarEvent;

import java.util.List;
import java.util.TreeMap;

import org.joda.time.DateTime;

public class WeekContainer implements CalendarDayButton.OnDayClickListener {

	private CalendarDayButton day1Button;
	private CalendarDayButton day2Button;
	private CalendarDayButton day3Button;
	private CalendarDayButton day4Button;
	private CalendarDayButton day5Button;
	private CalendarDayButton day6Button;
	private CalendarDayButton day7Button;

  /**
   * The button currently shown as selected, or null. It is kept after clearSelection, so a later
   * setSelectedDate deselects it again.
   */
  private CalendarDayButton selectedButton;
	private View weekView;
  /**
   * Monday of the shown week, keeping the origin's time of day; refreshAppointmentData does
   * nothing while this is null.
   */
  private DateTime weekStart;
  private DateTime selectedDate;

  private LinearLayout container;

	private LayoutInflater inflater;
	private Activity activity;

 	/**
 	 * The caller's map reference, read on each refreshAppointmentData, so later changes to that
 	 * map appear after a refresh.
 	 */
 	private TreeMap<DateTime, List<CalendarEvent>> eventsByDate;

  public interface OnDayClickListener {
    void onDayClicked(DateTime dayClicked);
  }
  private OnDayClickListener listener;

  /**
   * Summary for one day: numAppointments counts only events that are not whole-day, and wholeDay
   * is true if at least one event is whole-day.
   */
  public class AppointmentDayData {
    private int numAppointments;
    private boolean wholeDay;

    public int getNumAppointments() {
      return numAppointments;
    }

    public boolean isWholeDay() {
      return wholeDay;
    }

    public void setNumAppointments(int numAppointments) {
      this.numAppointments = numAppointments;
    }

    public void setWholeDay(boolean wholeDay) {
      this.wholeDay = wholeDay;
    }
  }

  public WeekContainer (Activity activity, TreeMap<DateTime, List<CalendarEvent>> eventsPerDay, DateTime origin, DateTime selectedDate){
    this.activity = activity;
		inflater = activity.getLayoutInflater();
    // Both fields are set before buildLayout because it reads the selection and, through
    // refreshAppointmentData, the events map.
    this.selectedDate = selectedDate;
    this.eventsByDate = eventsPerDay;
		buildLayout(origin);	
	}

  private boolean isSameDay(CalendarDayButton button, DateTime day) {
    DateTime date = button.getCurrentDate();
    // Compares calendar days by trimming both dates to start of day; a null day throws
    // NullPointerException.
    return day.withTimeAtStartOfDay().equals(date.withTimeAtStartOfDay());
  }

	private void buildLayout(DateTime weekStart){
		container= new LinearLayout(activity);
		weekView = inflater.inflate(R.layout.calendar_week_container, null);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
    // withDayOfWeek(1) moves to the Monday of the origin's week, so every origin day in the same
    // week gives the same seven buttons.
    this.weekStart = weekStart.withDayOfWeek(1);
		container.addView(weekView, p);

    FrameLayout placeHolderDay1 = (FrameLayout)container.findViewById(R.id.placeHolderDay1);
    day1Button = new CalendarDayButton(activity, this.weekStart);
    day1Button.setOnDayClickedListener(this);
    // The same LayoutParams object is reused for all seven placeholders, and each button fills its
    // frame.
    placeHolderDay1.addView(day1Button.getView(), p);

    FrameLayout placeHolderDay2 = (FrameLayout)container.findViewById(R.id.placeHolderDay2);
    day2Button = new CalendarDayButton(activity, this.weekStart.plusDays(1));
    day2Button.setOnDayClickedListener(this);
    placeHolderDay2.addView(day2Button.getView(), p);

    FrameLayout placeHolderDay3 = (FrameLayout)container.findViewById(R.id.placeHolderDay3);
    day3Button = new CalendarDayButton(activity, this.weekStart.plusDays(2));
    day3Button.setOnDayClickedListener(this);
    placeHolderDay3.addView(day3Button.getView(), p);

    FrameLayout placeHolderDay4 = (FrameLayout)container.findViewById(R.id.placeHolderDay4);
    day4Button = new CalendarDayButton(activity, this.weekStart.plusDays(3));
    day4Button.setOnDayClickedListener(this);
    placeHolderDay4.addView(day4Button.getView(), p);

    FrameLayout placeHolderDay5 = (FrameLayout)container.findViewById(R.id.placeHolderDay5);
    day5Button = new CalendarDayButton(activity, this.weekStart.plusDays(4));
    day5Button.setOnDayClickedListener(this);
    placeHolderDay5.addView(day5Button.getView(), p);

    FrameLayout placeHolderDay6 = (FrameLayout)container.findViewById(R.id.placeHolderDay6);
    day6Button = new CalendarDayButton(activity, this.weekStart.plusDays(5));
    day6Button.setOnDayClickedListener(this);
    placeHolderDay6.addView(day6Button.getView(), p);

    FrameLayout placeHolderDay7 = (FrameLayout)container.findViewById(R.id.placeHolderDay7);
    day7Button = new CalendarDayButton(activity, this.weekStart.plusDays(6));
    day7Button.setOnDayClickedListener(this);
    placeHolderDay7.addView(day7Button.getView(), p);

    // Runs only after all seven buttons exist, since it writes to each of them.
    refreshAppointmentData();

    if (selectedDate != null) {
      setSelectedDate(selectedDate);
    }
	}

	/**
	 * Searches the seven buttons one by one by calendar day; a date outside the shown week gives
	 * null.
	 */
	private CalendarDayButton findButtonForDate(DateTime date){
		if (isSameDay(day1Button, date)){
			return day1Button;
		} else if(isSameDay(day2Button,date)){
			return day2Button;
    } else if(isSameDay(day3Button,date)){
      return day3Button;
    } else if(isSameDay(day4Button,date)){
      return day4Button;
    } else if(isSameDay(day5Button,date)){
      return day5Button;
    } else if(isSameDay(day6Button,date)){
      return day6Button;
    } else if(isSameDay(day7Button,date)){
      return day7Button;
		} else {
      return null;
    }
	}

  private AppointmentDayData buildDayData(DateTime date) {

    AppointmentDayData dayData = new AppointmentDayData();

    if (eventsByDate != null) {

      // The lookup key is rebuilt at midnight in the default zone. TreeMap matches keys by
      // instant, so a day is found only if its map key is exactly that midnight.
      DateTime day0 = new DateTime(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth(), 0, 0, 0);
      if (eventsByDate.containsKey(day0)) {

        int nonWholeEvents = 0;
        for (CalendarEvent event : eventsByDate.get(day0)) {
          // Example: a day has one event that Utilities.isFullDayRange judges full-day from its
          // HH:mm start and end, plus two timed events. The day gets wholeDay true and
          // numAppointments 2.
          if (Utilities.isFullDayRange(event.getStartDate().toString("HH:mm"), event.getEndDate().toString("HH:mm"))) {
            dayData.setWholeDay(true);
          } else {
            nonWholeEvents ++;
          }
        }
        // A day with no key keeps the defaults of zero appointments and not whole-day.
        dayData.setNumAppointments(nonWholeEvents);
      }
    }
    return dayData;
  }

  public void refreshAppointmentData() {
    if (weekStart != null) {
      day1Button.setAppointmentData(buildDayData(weekStart));
      day2Button.setAppointmentData(buildDayData(weekStart.plusDays(1)));
      day3Button.setAppointmentData(buildDayData(weekStart.plusDays(2)));
      day4Button.setAppointmentData(buildDayData(weekStart.plusDays(3)));
      day5Button.setAppointmentData(buildDayData(weekStart.plusDays(4)));
      day6Button.setAppointmentData(buildDayData(weekStart.plusDays(5)));
      day7Button.setAppointmentData(buildDayData(weekStart.plusDays(6)));
    }
  }

  @Override
  public void onDayClick(DateTime clickedDate) {
    if (listener != null) {
      listener.onDayClicked(clickedDate);
    }
  }

  public void clearSelection() {
    if (selectedButton != null) {
      selectedButton.deselect();
    }
  }

  /**
   * Deselects the previous button first, then selects the button for the new day; a date outside
   * this week leaves no button selected.
   */
  public void setSelectedDate(DateTime date){
    selectedDate = date;

    if (selectedButton != null) {
      selectedButton.deselect();
    }
    selectedButton = findButtonForDate(selectedDate);
    if (selectedButton != null) {
      selectedButton.select();
    }
  }

  public View getView() {
    return container;
  }

  public void setOnDayClickedListener(OnDayClickListener l) {
    listener = l;
  }

}
