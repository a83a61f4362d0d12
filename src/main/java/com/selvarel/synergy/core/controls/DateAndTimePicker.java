/*
 * A dialog-sized activity that lets the caller pick a date, a time or both on swipeable tabs and
 * returns the choice. Initial values arrive as the extras YEAR, MONTH (0-based, as DatePicker
 * uses), DAY, HOUR and MINUTE, with DATEONLY or TIMEONLY limiting it to one tab. The current
 * selection lives in static fields that onCreate seeds and the static date and time listeners
 * update, which is how the static fragment classes reach it. Done sends RESULT_OK with NewDate and
 * NewTime extras that are null for parts left unchanged; Cancel just finishes.
 */
package com.selvarel.synergy.core.controls;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.settings.AppSettings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateAndTimePicker extends FragmentActivity implements ActionBar.TabListener {

    /**
     * Static so the static fragments and listeners can read and write them; each onCreate reseeds
     * them from the extras or the current time.
     */
    private static int selectedYear;
    private static int selectedMonth;
    private static int selectedDay;
    private static int selectedHour;
    private static int selectedMinute;

    private ViewPager pager;
    /**
     * The values passed in, kept to tell at Done which parts the user actually changed.
     */
    private int initYear;
    private int initMonth;
    private int initDay;
    private int initHour;
    private int initMinute;
    private boolean dateOnly;
    private boolean timeOnly;

    /**
     * Builds text from the selection, parses it back into Date objects and returns them. With an
     * unchanged date the date text stays empty and NewDate is put as null; the same holds for the
     * time.
     */
    private void finishWithResult() {
        String dateResult = "";
        String timeResult = "";

        //Only return the new date/month/year if it actually changed
        if (selectedDay != initDay || selectedMonth != initMonth || selectedYear != initYear) {
            // The month is bumped to 1-based for the MM pattern, so a picker month of 0 is written
            // as 1; this also increments the static field itself, just before the activity
            // finishes.
            dateResult = String.format("%d/%d/%d", selectedYear, ++selectedMonth, selectedDay); //month in data picker is month-1 :S
        }

        //Only return the new hour/minute if it actually changed
        if (selectedHour != initHour || selectedMinute != initMinute) {
            // Parsed with HH:mm, so "9:5" reads as 09:05 and only the hour and minute of newTime
            // carry meaning.
            timeResult = String.format("%d:%d", selectedHour, selectedMinute);
        }

        try {
            Date newDate = null;
            Date newTime = null;

            if (!dateResult.isEmpty()) {
                newDate = new SimpleDateFormat("yyyy/MM/dd").parse(dateResult);
            }
            if (!timeResult.isEmpty()) {
                newTime = new SimpleDateFormat("HH:mm").parse(timeResult);
            }

            Intent dateTimeResult = new Intent();

            // A time-only picker leaves out NewDate, and a date-only one leaves out NewTime.
            if(!timeOnly)
                dateTimeResult.putExtra("NewDate", newDate);

            if(!dateOnly)
                dateTimeResult.putExtra("NewTime", newTime);

            this.setResult(RESULT_OK, dateTimeResult);
            finish();


        } catch (ParseException e) {
            // If parsing fails the stack trace is printed and the activity stays open without a
            // result.
            e.printStackTrace();
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //use secure mode if the user has a pincode
        if(new AppSettings(this).getPincode().length() > 0){
            // FLAG_SECURE keeps the window out of screenshots and screen recordings while a
            // pincode is set; getPincode must not return null here.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Window features must be requested before setContentView, so this stays ahead of it.
        this.requestWindowFeature(Window.FEATURE_ACTION_BAR);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window is fixed at 300 by 350 dp and dims the activity behind it to half.
        params.height = Utilities.dpToPx(350, this);
        params.width = Utilities.dpToPx(300,this);
        params.alpha = 1.0f;
        params.dimAmount = 0.5f;
        getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);

        setContentView(R.layout.activity_date_time_picker);

        // Missing keys read as 0 for the numbers and false for the flags.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            initYear = extras.getInt("YEAR");
            initMonth = extras.getInt("MONTH");
            initDay = extras.getInt("DAY");

            initHour = extras.getInt("HOUR");
            initMinute = extras.getInt("MINUTE");

            dateOnly = extras.getBoolean("DATEONLY");
            timeOnly = extras.getBoolean("TIMEONLY");
        }

        Calendar c = Calendar.getInstance();
        // A year or day of 0, or a missing month, falls back to today's value; hour and minute fall back only
        // when negative, so missing extras give 00:00.
        selectedYear = initYear > 0 ? initYear : c.get(Calendar.YEAR);
        // containsKey is used because 0 is a real month, January, and must not be mistaken for a
        // missing value.
        selectedMonth = extras != null && extras.containsKey("MONTH") ? initMonth : c.get(Calendar.MONTH);
        selectedDay = initDay > 0 ? initDay : c.get(Calendar.DAY_OF_MONTH);

        selectedHour = initHour >= 0 ? initHour :  c.get(Calendar.HOUR_OF_DAY);
        selectedMinute = initMinute >= 0 ? initMinute : c.get(Calendar.MINUTE);


        // Set up the action bar.
        final ActionBar actionBar = getActionBar();

        // Specify that the Home/Up button and the title should not be shown.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        // Specify that we will be displaying tabs in the action bar.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);


        // Create the adapter that will return a fragment for each of the sections.
        AppSectionsPagerAdapter mAppSectionsPagerAdapter = new AppSectionsPagerAdapter(getSupportFragmentManager());


        // Set up the ViewPager, attaching the adapter.
        pager = (ViewPager) findViewById(R.id.pager_date_time);
        // Swiping the pager selects the matching tab and selecting a tab moves the pager, keeping
        // the two in step.
        pager.setAdapter(mAppSectionsPagerAdapter);
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Select the tab corresponding to the page.
                actionBar.setSelectedNavigationItem(position);
            }
        });

        // For each of the sections, add a tab to the action bar.
        for (int i = 0; i < mAppSectionsPagerAdapter.getCount(); i++) {
            // Create a tab with text corresponding to the page title defined by the adapter.
            // Also specify this Activity object, which implements the TabListener interface, as the
            // listener for when this tab is selected.
            actionBar.addTab(actionBar.newTab().setText(mAppSectionsPagerAdapter.getPageTitle(i)).setTabListener(this));
        }


        Button cancelButton = (Button) findViewById(R.id.btn_cancel_datepicker);
        cancelButton.setText(Translator.getInstance().translate("1021", "Cancel"));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set, so the caller receives RESULT_CANCELED.
                finish();
            }
        });

        Button doneButton = (Button) findViewById(R.id.btn_done_datepicker);
        doneButton.setText(Translator.getInstance().translate("31381", "Done"));
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    public class AppSectionsPagerAdapter extends FragmentPagerAdapter {

        public AppSectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // With one mode flag set every position gets that mode's fragment; otherwise position
            // 0 is the date and 1 the time.
            return dateOnly ? new DateSectionFragment() : timeOnly ? new TimeSectionFragment() : i == 0 ? new DateSectionFragment() : new TimeSectionFragment();
        }

        @Override
        public int getCount() {
            // Two pages only when neither flag is set; if both are set, dateOnly wins in getItem
            // and getPageTitle.
            return !dateOnly && !timeOnly ? 2 : 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return dateOnly ? Translator.getInstance().translate("7548", "Select date")  : timeOnly ? Translator.getInstance().translate("40613", "Select time") : position == 0 ? Translator.getInstance().translate("7548", "Select date") : Translator.getInstance().translate("40613", "Select time");
        }
    }

    /**
     * A fragment holding the date picker
     */
    public static class DateSectionFragment extends Fragment {

        /**
         * Fragments need a public no-argument constructor so the framework can recreate them.
         */
        public DateSectionFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.picker_date, container, false);

            DatePicker datePicker = (DatePicker) rootView.findViewById(R.id.datePicker);
            // Seeded from the static selection, with the shared listener writing each change back
            // to it.
            datePicker.init(selectedYear, selectedMonth, selectedDay, dateChangedListener);
            // Keeps the picker's inner text fields from taking focus, so values change by
            // scrolling rather than typing.
            datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

            return rootView;
        }
    }

    /**
     * Static because the static fragment classes register it; it stores the 0-based month as
     * given.
     */
    private static DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener() {
        public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

            selectedYear = year;
            selectedMonth = monthOfYear;
            selectedDay = dayOfMonth;

        }
    };

    private static TimePicker.OnTimeChangedListener timeChangedListener = new TimePicker.OnTimeChangedListener() {
        @Override
        public void onTimeChanged(TimePicker timePicker, int hour, int minute) {
            selectedHour = hour;
            selectedMinute = minute;
        }
    };

    public static class TimeSectionFragment extends Fragment {

        public TimeSectionFragment() {
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.picker_time, container, false);


            TimePicker timePicker = (TimePicker) rootView.findViewById(R.id.timePicker);

            // The time is set before the listener is registered, so these two calls are not
            // reported back.
            timePicker.setCurrentHour(selectedHour);
            timePicker.setCurrentMinute(selectedMinute);

            // Register an onTimeChangedListener to record the selected time
            timePicker.setOnTimeChangedListener(timeChangedListener);
            timePicker.setDescendantFocusability( TimePicker.FOCUS_BLOCK_DESCENDANTS );

            return rootView;
        }
    }
}
