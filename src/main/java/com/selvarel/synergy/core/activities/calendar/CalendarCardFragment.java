/*
 * Shows a calendar in two modes: a swipeable week pager whose selected day fills a day list below
 * it, and a continuous list of events grouped by day that pages further as it scrolls. Event data
 * comes back from CalendarRepository through the callback methods. buildEvents turns it into
 * per-day CalendarEvent entries, and mergeEvents adds them to the static eventsByDay map. The week
 * pages read that map and the static selectedDate directly. Pager page 100 is today's week, and
 * anchorWeekIndex with anchorDate convert any page number into a date. While initialLoad is true,
 * page changes fetch nothing, and onCalendarItemsWithIdsReceived sets up the shown day, the pager
 * position and the view's visibility instead.
 */
package com.selvarel.synergy.core.activities.calendar;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.ActionBar;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.BaseFragment;
import com.selvarel.synergy.core.activities.interfaces.NeedsRefreshListener;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.activities.menu.SortingDropDownListAdapter;
import com.selvarel.synergy.core.activities.workflow.RequestTypeListFragment;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.DateUtilities;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.calendar.CalendarEvent;
import com.selvarel.synergy.core.model.calendar.CalendarListItem;
import com.selvarel.synergy.core.model.workflow.PrefillDataItem;
import com.selvarel.synergy.core.repositories.CalendarRepository;
import com.selvarel.synergy.core.repositories.interfaces.ICalendarListCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.Weeks;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.DefaultHeaderTransformer;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Fragment containing the calendar view, with a week view and a list view.
 *
 * <p/>
 * The week pager starts at page 100 for the current week; lower pages are previous weeks,
 * higher pages are following weeks.
 */
public class CalendarCardFragment extends BaseFragment implements ViewPager.OnPageChangeListener, AbsListView.OnScrollListener, NeedsRefreshListener,
        ICalendarListCallback, OnRefreshListener {
    // shared with the week pages
    private static DateTime selectedDate;
    /**
     * Keys are 00:00:00 dates built from year, month and day by addEventToDay, so the TreeMap
     * keeps days in date order. Each list holds one entry per event per day. The map is static so
     * every WeekListFragment reads the same instance.
     */
    private static TreeMap<DateTime, List<CalendarEvent>> eventsByDay;
    /**
     * Stays false until the first onStart finishes. Together with loading, it decides whether
     * onCreateView re-anchors and onStart reloads, and onPageSelected only records currentWeekPage
     * once it is true.
     */
    private boolean hasStarted = false;
    /**
     * Set by resetAndReload and cleared once the first data has been placed. While it is true,
     * onPageSelected neither fetches weeks nor changes the shown day.
     */
    private boolean initialLoad = true;
    /**
     * IDs already converted by buildEvents, so items returned again by overlapping range or page
     * requests are skipped. resetAndReload replaces it with an empty list.
     */
    private List<String> loadedEventIds;
    /**
     * Latest event start seen so far. Every next-page request in onScroll and
     * onCalendarItemsWithIdsReceived loads forward from here.
     */
    private DateTime lastLoadedDate;
    /**
     * Earliest event end seen so far. The "previous month" header row loads the month before this
     * date and then moves it back one month.
     */
    private DateTime firstLoadedDate;
    /**
     * Blocks onScroll from sending a second page request until a callback or error clears it.
     */
    private boolean loadingNextPage;
    /**
     * Set when a page comes back with fewer than page_size items; reloadEvents clears it again.
     */
    private boolean allPagesLoaded;

    // view mode
    private int viewMode;  // 0=week view, 1=list view

    // list view
    private CalendarListListAdapter listAdapter;
    /**
     * List of all days; row 0 is the "previous month" header added in onCreateView.
     */
    private ListView eventListView;
    private TextView previousLabel;
    private ProgressBar progressBar;
    /**
     * Pager page that matches anchorDate. onPageSelected gets a page's week as anchorDate shifted
     * by (position - anchorWeekIndex) weeks.
     */
    private int anchorWeekIndex;
    private DateTime anchorDate;
    /**
     * Starts at 100, the page of today's week; lower pages are earlier weeks.
     */
    private int currentWeekPage;
    /**
     * Rebuilt in every onCreateView; showDay and the callbacks use it to reach live week pages.
     */
    private WeekViewAdapter weekAdapter;
    // weeks whose events have been requested
    private LinkedHashSet<Integer> loadedWeeks;

    // day view
    private CalendarDayListAdapter dayAdapter;
    private ListView dayListView;
    private TextView noResultsLabel;
    private ViewPager weekPager;
    private View rootView;
    private View weekContainerView;
    private View monthContainerView;
    private View listContainerView;
    /**
     * Plays on the root view once the first week data has arrived.
     */
    private Animator fadeInAnimator;

    /**
     * Kept so resetAndReload can swap the Today icon for the current day of the month.
     */
    private Menu optionsMenu;
    /**
     * Set by onLoadingStarted and cleared by each callback. If it is still true when onStart runs,
     * the events are reloaded.
     */
    private boolean loading;
    /**
     * Passed unchanged to every repository request.
     */
    private String queryFilter;
    /**
     * Copied and extended with the chosen day when New Appointment is tapped.
     */
    private List<PrefillDataItem> prefillData;
    private String currentTitle;
    private List<String> tabTitles;
    private SortingDropDownListAdapter navigationAdapter;
    private CalendarRepository calendarRepository;
    private PullToRefreshLayout pullToRefreshLayout;

    /**
     * Sets the weekday caption labels
     * @param view The root view to search for labels
     */
    private void setWeekdayCaptions(View view) {
        // Day numbers 1 to 7 fill the Monday to Sunday captions, which matches the Monday-first
        // weeks built elsewhere with withDayOfWeek(1).
        TextView monday = (TextView) view.findViewById(R.id.mondayCaption);
        monday.setText(String.format("%s", Utilities.getDayName(1, true)));
        TextView tuesday = (TextView) view.findViewById(R.id.tuesdayCaption);
        tuesday.setText(String.format("%s", Utilities.getDayName(2, true)));
        TextView wednesday = (TextView) view.findViewById(R.id.wednesdayCaption);
        wednesday.setText(String.format("%s", Utilities.getDayName(3, true)));
        TextView thursday = (TextView) view.findViewById(R.id.thursdayCaption);
        thursday.setText(String.format("%s", Utilities.getDayName(4, true)));
        TextView friday = (TextView) view.findViewById(R.id.fridayCaption);
        friday.setText(String.format("%s", Utilities.getDayName(5, true)));
        TextView saturday = (TextView) view.findViewById(R.id.saterdayCaption);
        saturday.setText(String.format("%s", Utilities.getDayName(6, true)));
        TextView sunday = (TextView) view.findViewById(R.id.sundayCaption);
        sunday.setText(String.format("%s", Utilities.getDayName(7, true)));
    }

    /**
     * Opens the mini card of a request.
     *
     * @param calendarEvent The event to open
     */
    private void openEvent(CalendarEvent calendarEvent) {
        // Null events and private appointments (no right to see the link) do nothing when tapped.
        if (calendarEvent != null && !calendarEvent.isPrivateAppointment()) {
            GATracker.trackTiming(getScreenName(), "ItemTapped", null, 0);

            MainActivity mainActivity = getMainActivity();
            AppointmentMiniCardFragment appointmentMiniCardFragment = new AppointmentMiniCardFragment();
            appointmentMiniCardFragment.setRequestID(calendarEvent.getRequestId());
            // The mini card calls back into this fragment, so a change made there ends in
            // onRefreshNeeded.
            appointmentMiniCardFragment.setNeedsRefreshListener(this);
            mainActivity.onNavigate(appointmentMiniCardFragment, "AppointmentMiniCard");
        }
    }

    /**
     * New week is loaded, so we update the day list view to present the events
     * @param days The events to show
     */
    private void showDayEvents(ArrayList<CalendarEvent> days) {
        // The label only reflects the day passed in; the adapter still gets the empty list so old
        // rows disappear.
        if (days.isEmpty()) {
            noResultsLabel.setVisibility(View.VISIBLE);
        } else {
            noResultsLabel.setVisibility(View.GONE);
        }

        dayAdapter.setData(days);
        dayAdapter.notifyDataSetChanged();
    }

    /**
     * Merges newly downloaded events with the current dataset
     *
     * @param dateEvents The dictionary containing events by day
     */
    private void mergeEvents(TreeMap<DateTime, List<CalendarEvent>> dateEvents) {
        // Days not yet known take over the incoming list object as is, and known days get the new
        // entries appended. Duplicates are not filtered here, so this relies on buildEvents having
        // skipped IDs that were already loaded.
        for (Map.Entry<DateTime, List<CalendarEvent>> entry : dateEvents.entrySet()) {
            if(!eventsByDay.containsKey(entry.getKey())) {
                eventsByDay.put(entry.getKey(), entry.getValue());
            } else {
                eventsByDay.get(entry.getKey()).addAll(entry.getValue());
            }
        }
    }

    /**
     * Adds an event to the correct day bucket
     *
     * @param countedArrayList The dictionary of events by day
     * @param event The event to add to the dictionary
     */
    private void addEventToDay(TreeMap<DateTime, List<CalendarEvent>> countedArrayList, CalendarEvent event) {
        DateTime startDate = new DateTime(event.getStartDate());
        // Drops the time of day so every event starting on one calendar day shares a key; for
        // example a 14:30 start goes into that day's 00:00:00 bucket. showDay builds its lookup
        // key the same way.
        DateTime date = new DateTime(startDate.getYear(), startDate.getMonthOfYear(), startDate.getDayOfMonth(), 0, 0, 0);

        // if day does not exist, create it first
        if (!countedArrayList.containsKey(date)) {
            // The first event of a day creates that day's list.
            countedArrayList.put(date, new ArrayList<CalendarEvent>());
        }

        // now we can be sure the day exists, safely add the event
        countedArrayList.get(date).add(event);
    }

    /**
     * Clears the entire calendar and reloads from service
     */
    private void reloadEvents(DateTime now) {
        // Shows the refresh spinner and clears the loaded weeks, all day buckets and the
        // end-of-data flag, so the response starts from an empty calendar.
        pullToRefreshLayout.setRefreshing(true);
        allPagesLoaded = false;
        loadedWeeks.clear();
        eventsByDay.clear();

        if(now == null) {
            // A null date means today.
            now = DateUtilities.getRealToday();
        }

        // Moves to Monday of that week. For a Wednesday the range runs from the previous Monday up
        // to the Monday two weeks after this one, which covers the prior, current and next week.
        now = now.withDayOfWeek(1);

        DateTime startDate = now.minusWeeks(1);
        DateTime endDate = now.plusWeeks(2);
        // Both bounds start at the range start, and buildEvents then widens them to the earliest
        // end and latest start it sees.
        lastLoadedDate = startDate;
        firstLoadedDate = startDate;

        showPreviousLabel();

        // load calendar items for now
        List<Integer> weeksToLoad = Arrays.asList(currentWeekPage - 1, currentWeekPage, currentWeekPage + 1);
        // The three page indexes around currentWeekPage go with the request, so the callback
        // refreshes exactly those week pages.
        calendarRepository.loadCalendarRange(startDate.toDate(), endDate.toDate(), weeksToLoad, queryFilter);
    }

    private void loadWeek(DateTime weekDate, int week) {
        // Requests Monday 00:00 style bounds for one page; the page index travels with the request
        // so the callback can refresh that page and record it in loadedWeeks.
        weekDate = weekDate.withDayOfWeek(1);

        DateTime startDate = weekDate;
        // Monday plus six days reaches Sunday, and the range runs to the end of that day.
        DateTime endDate = Utilities.endOfDay(weekDate.plusDays(6));

        List<Integer> weeksToLoad = Arrays.asList(week);
        calendarRepository.loadCalendarRange(startDate.toDate(), endDate.toDate(), weeksToLoad, queryFilter);
    }

    /**
     * Builds a list of date keys and events
     * @param items The downloaded items
     * @return The events by day
     */
    private TreeMap<DateTime, List<CalendarEvent>> buildEvents(List<CalendarListItem> items) {
        // Only items whose ID has not been seen are converted. Their JSON dates are parsed and
        // read in the Etc/GMT zone, and the loaded date bounds are widened on the way.
        CalendarEvent event;
        TreeMap<DateTime, List<CalendarEvent>> countedArrayList = new TreeMap<>();

        for (CalendarListItem calendarListItem : items) {
            if (!loadedEventIds.contains(calendarListItem.getID())) {
                loadedEventIds.add(calendarListItem.getID());

                Date startDate = Utilities.parseJsonDate(calendarListItem.getStartDate());
                Date endDate = Utilities.parseJsonDate(calendarListItem.getEndDate());

                DateTime start = new DateTime(startDate, DateTimeZone.forID("Etc/GMT"));
                DateTime end = new DateTime(endDate, DateTimeZone.forID("Etc/GMT"));

                // Keeps the earliest end date, including one equal to the current bound.
                if (end.equals(firstLoadedDate) || end.isBefore(firstLoadedDate)) {
                    firstLoadedDate = end;
                }
                if (start.isAfter(lastLoadedDate)) {
                    lastLoadedDate = start;
                }

                // daysBetween counts whole days. For example, a start on Monday 09:00 and an end
                // on Wednesday 17:00 give 2, so the loop below makes three entries: Monday from
                // 09:00 to the end of the day, all of Tuesday, and Wednesday from the start of the
                // day to 17:00.
                int days = Days.daysBetween(start, end).getDays();
                if (days > 0) {
                    // multiday event. Split over different days

                    for (int i = 0; i <= days; i++) {
                        // Day i of the event is the start shifted by i days; day 0 keeps the
                        // original start time.
                        DateTime date = new DateTime(start);
                        if (i > 0) {
                            date = date.plusDays(i);
                        }

                        event = new CalendarEvent();
                        event.setRequestId(calendarListItem.getID());
                        event.setDescription(calendarListItem.getDescription());
                        event.setRequestColor(calendarListItem.getRequestTypeColor());
                        // Each day's entry is marked as part of a multi-day event, and first and
                        // last days get their own flags for display.
                        event.setMultiDayEvent(true);
                        event.setAccountName(calendarListItem.getAccountName());
                        // Without the right to see the link, the entry is marked private and
                        // openEvent ignores taps on it.
                        event.setPrivateAppointment(!calendarListItem.isHasRightsToSeeTheLink());

                        if (i == 0) {
                            // first
                            event.setFirstDayOfMultiDayEvent(true);
                            event.setStartDate(start);
                            event.setEndDate(Utilities.endOfDay(start));
                        } else if (i == days) {
                            // last
                            event.setLastDayOfMultiDayEvent(true);
                            event.setStartDate(Utilities.startOfDay(date));
                            event.setEndDate(end);
                        } else {
                            // middle
                            event.setStartDate(Utilities.startOfDay(date));
                            event.setEndDate(Utilities.endOfDay(date));
                        }

                        addEventToDay(countedArrayList, event);
                    }
                } else {
                    // single day event
                    event = new CalendarEvent();
                    event.setRequestId(calendarListItem.getID());
                    event.setStartDate(start);
                    event.setEndDate(end);
                    event.setDescription(calendarListItem.getDescription());
                    event.setRequestColor(calendarListItem.getRequestTypeColor());
                    event.setAccountName(calendarListItem.getAccountName());
                    event.setPrivateAppointment(!calendarListItem.isHasRightsToSeeTheLink());

                    addEventToDay(countedArrayList, event);
                }
            }
        }

        // Restores the header label and hides its spinner after each build, so a previous-month
        // load ends with the label showing again.
        showPreviousLabel();

        return countedArrayList;
    }

    /**
     * A day with no bucket shows an empty list and the "no appointments" label. The static
     * selectedDate is then updated and the visible week page highlights it.
     */
    private void showDay(DateTime newSelectedDate) {
        DateTime date = new DateTime(newSelectedDate.getYear(), newSelectedDate.getMonthOfYear(), newSelectedDate.getDayOfMonth(), 0, 0, 0);
        List<CalendarEvent> days;
        if (eventsByDay.containsKey(date)) {
            days = eventsByDay.get(date);
        } else {
            days = new ArrayList<>();
        }

        // The cast holds because every day list is created as an ArrayList in addEventToDay.
        showDayEvents((ArrayList<CalendarEvent>) days);

        // update selected date
        selectedDate = newSelectedDate;
        // The page can be missing if it has not been instantiated or was destroyed, so null is
        // checked.
        WeekListFragment activeFragment = weekAdapter.getFragment(currentWeekPage);
        if(activeFragment != null) {
            activeFragment.setSelectedDate(selectedDate);
        }
    }

    /**
     * Counts day buckets, not events, with keys strictly after the given moment. For example, with
     * buckets for yesterday, today and tomorrow and a time of noon today, the result is 1, because
     * today's key is at 00:00.
     */
    private int countEventsAfter(DateTime date) {
        int amountToAdd = 0;

        if (eventsByDay != null && eventsByDay.size() > 0) {
            for (DateTime key : eventsByDay.keySet()) {
                if (key.isAfter(date)) {
                    amountToAdd++;
                }
            }
        }

        return amountToAdd;
    }

    private void switchViewMode(int position) {
        // Does nothing until onCreateView has found all three containers. A position other than 0
        // or 1 only stores viewMode.
        if (weekContainerView != null && monthContainerView != null && listContainerView != null) {
            viewMode = position;

            if (viewMode == 1) {
                GATracker.trackTiming(getScreenName(), "ListViewTapped", null, 0);

                // list view
                listContainerView.setVisibility(View.VISIBLE);
                monthContainerView.setVisibility(View.GONE);
                weekContainerView.setVisibility(View.GONE);

                // The list view is repopulated with every loaded day each time it is shown.
                listAdapter.setEvents(eventsByDay, null);
            } else if (viewMode == 0) {
                GATracker.trackTiming(getScreenName(), "WeekViewTapped", null, 0);

                // week view
                listContainerView.setVisibility(View.GONE);
                monthContainerView.setVisibility(View.GONE);
                weekContainerView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void resetAndReload(boolean fixAnchorPosition) {
        // In week mode the anchor becomes the current page and selected date. The list branch
        // instead derives the anchor from a date and then computes its page.
        if (viewMode == 0) {
            anchorWeekIndex = currentWeekPage;
            anchorDate = selectedDate;
        } else if (viewMode == 1) {
            anchorDate = selectedDate;

            // Unless the caller fixes the anchor (the Today action), the list's first visible row
            // supplies the anchor and the selected date, so the reload keeps the user's place.
            if (!fixAnchorPosition) {
                // find anchor date of current page
                int listIndex = eventListView.getFirstVisiblePosition();
                CalendarListListAdapter.EventListItem firstItem = listAdapter.getListItem(listIndex);
                if (firstItem == null) {
                    anchorDate = selectedDate;
                } else {
                    anchorDate = firstItem.date;
                    selectedDate = anchorDate;
                }
            }

            // Weeks between today's Monday and the anchor's Monday, offset by 100. For example, an
            // anchor three weeks ahead lands on page 103, and one a week back lands on page 99.
            DateTime anchorWeekStart = anchorDate.withDayOfWeek(1).withTimeAtStartOfDay();
            DateTime realToday = DateUtilities.getRealToday().withDayOfWeek(1).withTimeAtStartOfDay();
            int weekDifference = Weeks.weeksBetween(realToday, anchorWeekStart).getWeeks();
            anchorWeekIndex = weekDifference + 100;
            currentWeekPage = anchorWeekIndex;
        }

        if (optionsMenu != null) {
            int dayOfMonth = DateUtilities.getRealToday().getDayOfMonth();
            // Picks a drawable by day of month; for example, the 5th gives ic_action_today_05.
            int resID = this.getResources().getIdentifier(String.format("ic_action_today_%02d", dayOfMonth), "drawable", this.getContext().getPackageName());

            // Item 10 is the Today entry added in onCreateOptionsMenu.
            MenuItem item = optionsMenu.findItem(10);
            if (item != null) {
                item.setIcon(resID);
            }
        }

        // Resets the load tracking before reloadEvents, which then narrows both date bounds to the
        // new range start.
        initialLoad = true;
        loadedEventIds = new ArrayList<>();
        lastLoadedDate = DateUtilities.getRealToday();
        firstLoadedDate = DateUtilities.getRealToday();
        reloadEvents(selectedDate);
    }

    private void refresh() {
        resetAndReload(false);
    }

    private void showPreviousLabel() {
        // Puts the header back to its idle state: label shown with its translated text, spinner
        // hidden.
        previousLabel.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        if (previousLabel != null) {
            previousLabel.setText(Translator.getInstance().translate("5922", "Previous month"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setScreenName("CalendarCard");

        super.onCreate(savedInstanceState);

        // Page 100 and the real today form the starting anchor.
        currentWeekPage = 100;
        anchorWeekIndex = 100;
        anchorDate = DateUtilities.getRealToday();
        selectedDate = DateUtilities.getRealToday();

        hasStarted = false;
        initialLoad = true;
        loadedEventIds = new ArrayList<>();
        lastLoadedDate = DateUtilities.getRealToday();
        firstLoadedDate = DateUtilities.getRealToday();
        loadedWeeks = new LinkedHashSet<>();
        // A new map replaces the static one for each new fragment instance.
        eventsByDay = new TreeMap<>();

        // day tab
        viewMode = 0;
        // Both adapters are created once here and reused across view recreations.
        dayAdapter = new CalendarDayListAdapter(getActivity());

        // list tab
        listAdapter = new CalendarListListAdapter(getActivity());

        // The repository reports results back through this fragment's callback methods.
        calendarRepository = new CalendarRepository(this);

        fadeInAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.fadein);

        // The tab order matches viewMode values: index 0 is Week and index 1 is List.
        tabTitles = new ArrayList<>();
        tabTitles.add(0, Translator.getInstance().translate("5934", "Week"));
        tabTitles.add(1, Translator.getInstance().translate("24737", "List"));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The Today icon shows the current day of the month, using the same drawable naming as
        // resetAndReload.
        int dayOfMonth = DateUtilities.getRealToday().getDayOfMonth();
        int resID = this.getResources().getIdentifier(String.format("ic_action_today_%02d", dayOfMonth), "drawable", this.getContext().getPackageName());
        // Items 10, 11 and 13 in group 0 are handled by onOptionsItemSelected.
        menu.add(0, 10, 0, Translator.getInstance().translate("8182", "Today")).setIcon(resID).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, 11, 1, Translator.getInstance().translate("41582", "New Appointment")).setIcon(R.drawable.ic_action_add).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(0, 13, 3, Translator.getInstance().translate("8746", "Refresh")).setIcon(R.drawable.ic_action_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        // Kept so resetAndReload can find the Today item later.
        optionsMenu = menu;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // make sure we've got the title and navigation switching
        getActionBar3().setDisplayShowTitleEnabled(false);
        // List navigation drives the Week/List switch; onDestroyView puts the standard mode back.
        getActionBar3().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

        if(getMainActivity() != null) {
            getMainActivity().clearSearchItem();
        }

        rootView = inflater.inflate(R.layout.calendar_list_fragment, container, false);

        // Before the first start, or with a refresh pending, the anchor is moved to the current
        // page and selected date so page numbers map to the right weeks after the reload.
        if (loading || !hasStarted) {
            // reset anchor
            anchorWeekIndex = currentWeekPage;
            anchorDate = selectedDate;
        }

        // load week view
        weekAdapter = new WeekViewAdapter(CalendarCardFragment.this.getChildFragmentManager());
        // The pager reports page changes to onPageSelected.
        weekPager = (ViewPager) rootView.findViewById(R.id.weekContainer);
        weekPager.setOnPageChangeListener(this);
        weekPager.setAdapter(weekAdapter);

        // load day view
        dayListView = (ListView) rootView.findViewById(R.id.dayViewList);
        // The day list shows the selected day's events from dayAdapter.
        dayListView.setAdapter(dayAdapter);
        dayListView.setOnItemClickListener(new ListItemClick());

        //load list view
        eventListView = (ListView) rootView.findViewById(R.id.listViewList);
        // the header contains the previous button label
        View listHeaderView = inflater.inflate(R.layout.cell_viewprevious, null);
        // Row 0 of the list is this header, so clicks subtract 1 and the post-load selection adds
        // 1.
        previousLabel = (TextView) listHeaderView.findViewById(R.id.txtMain);
        progressBar = (ProgressBar) listHeaderView.findViewById(R.id.progress);
        eventListView.addHeaderView(listHeaderView);
        eventListView.setAdapter(listAdapter);
        // Both lists share one click handler, which tells them apart by parent.
        eventListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        eventListView.setOnItemClickListener(new ListItemClick());
        // Scrolling near the end of the list triggers the next page load in onScroll.
        eventListView.setOnScrollListener(this);

        weekContainerView = rootView.findViewById(R.id.viewContainer_week);
        listContainerView = rootView.findViewById(R.id.viewContainer_list);
        monthContainerView = rootView.findViewById(R.id.viewContainer_month);

        noResultsLabel = (TextView) rootView.findViewById(R.id.label_noResults);
        // Shown by showDayEvents only when the selected day has no events.
        noResultsLabel.setText(Translator.getInstance().translate("40516", "No appointments for this day."));

        setWeekdayCaptions(rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Undoes the action bar changes made in onCreateView.
        getActionBar3().setDisplayShowTitleEnabled(true);
        getActionBar3().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getGroupId() == 0) {
            // Only group 0 items are handled here; every item still passes on to the superclass.
            switch (item.getItemId()) {
                case 10:
                    GATracker.trackTiming(getScreenName(), "TodayTapped", null, 0);
                    // Today resets the date and page to today's week and reloads with a fixed
                    // anchor, so list mode does not take the anchor from the visible row.
                    selectedDate = DateUtilities.getRealToday();
                    currentWeekPage = 100;
                    resetAndReload(true);
                    break;
                case 11:
                    GATracker.trackTiming(getScreenName(), "AddTapped", null, 0);

                    // The list's first visible row supplies the prefill day when the list mode is
                    // active.
                    int listIndex = eventListView.getFirstVisiblePosition();
                    CalendarListListAdapter.EventListItem firstItem = listAdapter.getListItem(listIndex);
                    List<PrefillDataItem> newPrefillData;
                    // Copies into a new list so the list given to setFilterAndPrefillData is not
                    // changed.
                    if (prefillData == null) {
                        newPrefillData = new ArrayList<>();
                    } else {
                        newPrefillData = new ArrayList<>(prefillData);
                    }

                    PrefillDataItem prefillDataItem = new PrefillDataItem();

                    // The prefill ID is the start of the chosen day. In list mode with no visible
                    // item, it is left unset.
                    if (viewMode == 1 && firstItem != null) {
                        // list view
                        prefillDataItem.setPrefillId(firstItem.date.withTimeAtStartOfDay().toDate());
                    } else if (viewMode == 0) {
                        // day view
                        prefillDataItem.setPrefillId(selectedDate.withTimeAtStartOfDay().toDate());
                    }

                    prefillDataItem.setPrefillMode(5);
                    newPrefillData.add(prefillDataItem);

                    RequestTypeListFragment requestType = new RequestTypeListFragment();
                    requestType.setRequestTypeMode(1);
                    requestType.set_comingFrom(2);
                    requestType.setPrefillData(newPrefillData);
                    // Creating an appointment calls back into this fragment and marks it for a
                    // reload.
                    requestType.setNeedsRefreshListener(this);
                    getMainActivity().onNavigate(requestType, "RequestTypeListFragment");
                    break;
                case 13:
                    GATracker.trackTiming(getScreenName(), "RefreshTapped", null, 0);
                    refresh();
                    break;
                default:
                    break;
            }
        }

        // The superclass still sees every item, including those handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefreshStarted(View view) {
        // A pull on the day list does the same reload as the Refresh menu item.
        refresh();
    }

    public void setFilterAndPrefillData(String filter, List<PrefillDataItem> prefillData) {
        // Only stores the values; they take effect on the next repository request and the next New
        // Appointment action.
        queryFilter = filter;
        this.prefillData = prefillData;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Initial header state
        currentTitle = Utilities.formatMonthYear(DateUtilities.getRealToday().toDate());

        // The drop-down shows the month title above the tab names. Selecting a tab goes through
        // navigationListener to switchViewMode, and viewMode reselects the stored mode.
        navigationAdapter = new SortingDropDownListAdapter(getMainActivity(), currentTitle, tabTitles);
        getActionBar3().setListNavigationCallbacks(navigationAdapter, navigationListener);
        getActionBar3().setSelectedNavigationItem(viewMode);

        ViewGroup vg = (ViewGroup) view;
        pullToRefreshLayout = new PullToRefreshLayout(vg.getContext());
        android.view.View emptyView = null;
        if (dayListView != null) {
            emptyView = dayListView.getEmptyView();
        }
        // Only the day list and its empty view respond to the pull gesture.
        ActionBarPullToRefresh.from(getActivity()).insertLayoutInto(vg).theseChildrenArePullable(dayListView, emptyView).listener(this).setup(pullToRefreshLayout);

        DefaultHeaderTransformer ptrlHeaderTransformer = (DefaultHeaderTransformer) pullToRefreshLayout.getHeaderTransformer();
        ptrlHeaderTransformer.setProgressBarColor(getResources().getColor(R.color.BloodRed));
        ptrlHeaderTransformer.setProgressBarHeight(6);
        ptrlHeaderTransformer.setRefreshingText(Translator.getInstance().translate("32909", "Loading"));
        ptrlHeaderTransformer.setPullText(Translator.getInstance().translate("8746", "Refresh"));
        // Starts idle; reloadEvents turns the spinner on and each callback ends it.
        pullToRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Paging only starts once at least page_size day buckets are loaded. It loads more when
        // the last visible row is within 7 rows of the end; for example, with 50 rows, row 38
        // first and 6 visible, 44 is at least 43, so it loads.
        if (eventsByDay.size() >= this.getResources().getInteger(R.integer.page_size)) {
            boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount - 7;

            if (loadMore && !loadingNextPage && !allPagesLoaded) {
                loadingNextPage = true;
                int pageSize = this.getResources().getInteger(R.integer.page_size);

                // track which page we're downloading
                String amountOfPagesLoaded = String.format("%d", (totalItemCount / pageSize) + 1);
                GATracker.trackTiming(getScreenName(), "GetNextPage", amountOfPagesLoaded, 0);

                // Continues forward from the latest loaded start, and onCalendarItemsReceived
                // handles the result.
                calendarRepository.loadCalendar(lastLoadedDate.toDate(), queryFilter, pageSize);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) { }

    @Override
    public void onStart() {
        super.onStart();

        // The first start or a pending refresh reloads, and the view is hidden until data arrives.
        boolean isRefresh = loading || !hasStarted;
        if (isRefresh) {
            // Hidden until the first week data arrives. onCalendarItemsWithIdsReceived makes it
            // visible again and fades it in.
            if (rootView != null) {
                rootView.setVisibility(View.GONE);
            }

            refresh();
        }

        // Resets the header row to its label on every start.
        showPreviousLabel();

        // From here on, onPageSelected records page changes in currentWeekPage.
        hasStarted = true;
    }

    /**
     * Called when the loading is starting.
     */
    public void onLoadingStarted() {
        // Only marks the data stale; onStart performs the reload.
        loading = true;
    }

    /**
     * Called when an error occurred during loading. Should notify user
     *
     * @param message The error message
     */
    @Override
    public void onCalendarError(String message) {
        // Clears both loading flags so a later scroll or refresh can try again.
        pullToRefreshLayout.setRefreshComplete();
        this.loading = false;
        loadingNextPage = false;
        Utilities.showToast(getActivity(), message);
    }

    /**
     * Called when a page of events has been loaded.
     *
     * @param listItems The downloaded events
     */
    @Override
    public void onCalendarItemsReceived(List<CalendarListItem> listItems) {
        // Handles a next-page response: marks the end of the data, merges the new days and refills
        // the list.
        pullToRefreshLayout.setRefreshComplete();
        this.loading = false;

        int pageSize = this.getResources().getInteger(R.integer.page_size);
        // A short page means the server has no more events, which stops further onScroll requests.
        if (listItems.size() < pageSize) {
            allPagesLoaded = true;
        }

        // load into adapter
        TreeMap<DateTime, List<CalendarEvent>> dateEvents = buildEvents(listItems);
        mergeEvents(dateEvents);

        listAdapter.setEvents(eventsByDay, null);

        // On the first data only, the list jumps to the anchor date, adding 1 for the header row.
        if (initialLoad) {
            int listPos = listAdapter.getPositionForDate(anchorDate);
            eventListView.setSelection(listPos + 1);
        }

        initialLoad = false;
        loadingNextPage = false;
    }

    /**
     * Called when calendar events have been downloaded and are about to be merged with the previous calendar
     * events.
     *
     * @param listItems The list of downloaded events
     * @param weeks     The weeks for which the events have been downloaded
     */
    @Override
    public void onCalendarItemsWithIdsReceived(List<CalendarListItem> listItems, List<Integer> weeks) {
        // Handles week-range and previous-month responses. It merges the data, refreshes affected
        // pages and, on the first load, sets up the whole screen.
        pullToRefreshLayout.setRefreshComplete();
        this.loading = false;

        TreeMap<DateTime, List<CalendarEvent>> dateEvents = buildEvents(listItems);
        mergeEvents(dateEvents);
        int pageSize = this.getResources().getInteger(R.integer.page_size);
        // If fewer than page_size days after now are loaded, more data is needed to fill the
        // list's first page.
        int amountToAdd = countEventsAfter(new DateTime());
        boolean needsMoreData = amountToAdd < pageSize;

        // Saves the row count, the first visible index and its pixel offset, so the scroll
        // position can be restored after the adapter changes.
        int count = listAdapter.getCount();
        int index = eventListView.getFirstVisiblePosition();
        View v = eventListView.getChildAt(0);
        int top = (v == null) ? 0 : v.getTop();

        // During the initial load, the list is only filled once enough days are present; after
        // that it is filled on every response.
        if (!initialLoad || (initialLoad && !needsMoreData)) {
            listAdapter.setEvents(eventsByDay, weeks);
        }
        weekAdapter.notifyDataSetChanged();

        // A null weeks list comes from the previous-month request. Rows added above shift the
        // index by the growth; for example, 30 rows becoming 52 moves index 2 to 24, so the same
        // rows stay in view.
        if (weeks == null) {
            // update current list
            int difference = listAdapter.getCount() - count;
            index += difference;
            eventListView.setSelectionFromTop(index, top);
        } else if (initialLoad && !needsMoreData) {
            int listPos = listAdapter.getPositionForDate(anchorDate);
            eventListView.setSelection(listPos + 1);
        }

        // The weeks just loaded are recorded so onPageSelected does not fetch them again, and
        // their live pages redraw from the shared map.
        if (weeks != null) {
            loadedWeeks.addAll(weeks);

            // update all week views that have been loaded
            for (int loadedWeek : weeks) {
                WeekListFragment fragment = weekAdapter.getFragment(loadedWeek);
                if (fragment != null) {
                    fragment.refreshWeek();
                }
            }
        }

        // Initial setup: show the selected day, move the pager to the current page, and reveal and
        // fade in the root hidden by onStart.
        if (initialLoad) {
            if (selectedDate == null) {
                selectedDate = DateUtilities.getRealToday();
            }

            // initial ui setup because this is the first data we receive
            showDay(selectedDate);

            weekPager.setCurrentItem(currentWeekPage);

            rootView.setVisibility(View.VISIBLE);
            if (fadeInAnimator != null) {
                fadeInAnimator.setTarget(this.getView());
                fadeInAnimator.start();
            }
        }

        // More data is requested from the latest start, and initialLoad stays true until a
        // response brings enough days.
        if (needsMoreData) {
            // keep loading to fix first page
            loadingNextPage = true;
            calendarRepository.loadCalendar(lastLoadedDate.toDate(), queryFilter, pageSize);
        } else {
            initialLoad = false;
        }
    }

    @Override
    public void setUnread(boolean unread) {

    }

    /**
     * The card may be off screen, so only loading is set; onStart then reloads the events.
     */
    @Override
    public void onRefreshNeeded() {
        onLoadingStarted();
    }

    /**
     * Navigation listener used to handle navigating between tabs
     */
    private ActionBar.OnNavigationListener navigationListener = new ActionBar.OnNavigationListener() {
        @Override
        public boolean onNavigationItemSelected(int itemPosition, long itemId) {
            // switchViewMode ignores the call until the view's containers exist.
            switchViewMode(itemPosition);
            return false;
        }
    };

    /**
     * Handles page selection
     * @param position The index of the page that has been navigated to
     */
    @Override
    public void onPageSelected(int position) {
        // The page being left loses its day highlight; reselecting the same page keeps it.
        WeekListFragment activeFragment = weekAdapter.getFragment(currentWeekPage);
        if(activeFragment != null && currentWeekPage != position) {
            activeFragment.clearSelection();
        }

        // A negative delta means a page after the anchor. For example, with the anchor at 100 and
        // the position at 102, delta is -2, the shown week starts on the Monday two weeks after
        // anchorDate, and the lookup is the week after that.
        int delta = this.anchorWeekIndex - position;
        DateTime date; // date of first day of active week
        DateTime lookupDate; // date of first day of week to download

        if(this.hasStarted) {
            // currentWeekPage is only updated after the first start, so page events fired while
            // the pager is being set up do not move it.
            currentWeekPage = position;
        }

        if (delta < 0) {
            // scroll forwards
            GATracker.trackTiming(getScreenName(), "NextWeekSlided", null, 0);

            delta = Math.abs(delta);
            date = anchorDate.plusWeeks(delta).withDayOfWeek(1);
            lookupDate = date.plusWeeks(1);
            // The position is shifted one page further in the scroll direction, so the fetch below
            // prefetches the page beyond the one just shown.
            position++;
        } else if (delta > 0) {
            // scroll backwards
            GATracker.trackTiming(getScreenName(), "PreviousWeekSlided", null, 0);

            date = anchorDate.minusWeeks(delta).withDayOfWeek(1);
            lookupDate = date.minusWeeks(1);
            position--;
        } else {
            // On the anchor page itself, the selected day is kept if it falls inside that week;
            // otherwise the week's Monday is used.
            if (selectedDate == null) {
                selectedDate = DateUtilities.getRealToday();
            }

            // set initial date to current week, or still equal to anchor
            DateTime newCenter = anchorDate.withDayOfWeek(1);
            if (selectedDate.isAfter(newCenter) && selectedDate.isBefore(newCenter.plusDays(7))) {
                // selected day is within the new week, show that
                date = selectedDate;
            } else {
                // default to first day (monday) of week
                date = newCenter;
            }

            // The anchor page fetches its own week.
            lookupDate = anchorDate.withDayOfWeek(1);
        }

        // update title
        currentTitle = Utilities.formatMonthYear(date.toDate());

        // update date shown in month header
        navigationAdapter.set_Title(currentTitle);
        navigationAdapter.notifyDataSetChanged();

        // While the initial load is running, page changes neither fetch weeks nor change the shown
        // day. onCalendarItemsWithIdsReceived does that setup instead.
        if (!initialLoad) {
            // Each page index is requested at most once until reloadEvents clears the set.
            if (!loadedWeeks.contains(position)) {
                loadedWeeks.add(position);
                loadWeek(lookupDate, position);
            }
            // Moving to another page selects that week's Monday in the day list.
            showDay(date);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageScrollStateChanged(int state) { }

    /**
     * Handles clicks for both the day list and the event list, which are told apart by the parent
     * view.
     */
    private class ListItemClick implements android.widget.AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (parent.equals(dayListView)) {
                CalendarEvent calendarEvent = (CalendarEvent) dayAdapter.getItem(position);
                openEvent(calendarEvent);
            }

            if (parent.equals(eventListView)) {
                // Position 0 is the header. It shows the spinner and loads the month before
                // firstLoadedDate with null weeks, so the callback keeps the scroll position.
                if (position == 0) {
                    GATracker.trackTiming(getScreenName(), "PreviousMonthFromList", null, 0);

                    previousLabel.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);

                    calendarRepository.loadCalendarRange(firstLoadedDate.minusMonths(1).toDate(), firstLoadedDate.toDate(), null, queryFilter);
                    firstLoadedDate = firstLoadedDate.minusMonths(1);
                } else {
                    // Subtracts 1 to skip the header row added in onCreateView.
                    CalendarListListAdapter.EventListItem item = listAdapter.getListItem(position - 1);
                    CalendarEvent calendarEvent = item.event;
                    openEvent(calendarEvent);
                }
            }
        }
    }

    /**
     * One pager page. It builds a WeekContainer for the week its page index stands for, relative
     * to page 100 and today, from the outer static event map and selected date, and passes day
     * clicks to its listener.
     */
    public static class WeekListFragment extends Fragment implements WeekContainer.OnDayClickListener {
        private int pageIndex;
        private WeekContainer weekContainer;
        private DateTime selectedDate;
        private OnDayClickListener listener;

        /**
         * The page index is stored in the arguments under "num", so it survives when the fragment
         * is recreated.
         */
        static WeekListFragment newInstance(int pageIndex) {
            WeekListFragment fragment = new WeekListFragment();

            Bundle args = new Bundle();
            args.putInt("num", pageIndex);
            fragment.setArguments(args);

            return fragment;
        }

        /**
         * Clears the selection in the week container
         */
        public void clearSelection() {
            // Clears the stored date too, so a later view would not restore the highlight.
            selectedDate = null;
            if(weekContainer != null) {
                weekContainer.clearSelection();
            }
        }

        public void setSelectedDate(DateTime date) {
            // The date is stored even without a view, for use when the container exists.
            selectedDate = date;
            if(weekContainer != null) {
                weekContainer.setSelectedDate(selectedDate);
            }
        }

        public void refreshWeek() {
            // Redraws from the shared event map after new events are merged.
            if(weekContainer != null) {
                weekContainer.refreshAppointmentData();
            }
        }
        @Override
        public void onDayClicked(DateTime day) {
            // Without a listener set by WeekViewAdapter.instantiateItem, clicks are dropped.
            if(listener != null) {
                listener.onDaySelected(day);
            }
        }

        public interface OnDayClickListener {
            void onDaySelected(DateTime day);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without arguments, the page index falls back to 1.
            pageIndex = getArguments() != null ? getArguments().getInt("num") : 1;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Page 100 is today's week. For example, page 98 gives a delta of 2 (two weeks back)
            // and page 103 gives -3 (three weeks ahead).
            int delta = 100 - pageIndex;

            DateTime date = DateUtilities.getRealToday();
            if(delta < 0) {
                // scroll forwards
                delta = Math.abs(delta);
                date = date.plusWeeks(delta);
            } else if(delta > 0) {
                date = date.minusWeeks(delta);
            }

            // The class name is needed to reach the outer static selectedDate, because this
            // fragment's own field has the same name.
            weekContainer  = new WeekContainer(getActivity(), eventsByDay, date, CalendarCardFragment.selectedDate);
            weekContainer.setOnDayClickedListener(this);

            return weekContainer.getView();
        }

        public void setOnDayClickedListener(OnDayClickListener listener) {
            this.listener = listener;
        }
    }

    public class WeekViewAdapter extends FragmentStatePagerAdapter implements WeekListFragment.OnDayClickListener{
        /**
         * Live page fragments by position, so the outer fragment can reach a page to highlight or
         * refresh it.
         */
        private Map<Integer, WeekListFragment> fragmentsByPosition = new HashMap<>();

        WeekViewAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Records each new page fragment under its position.
            WeekListFragment fragment = WeekListFragment.newInstance(position);
            fragmentsByPosition.put(position, fragment);

            return fragment;
        }

        @Override
        public int getCount() {
            // Pages 0 to 199, so page 100 allows 100 weeks back and 99 ahead of today's week.
            return 200;
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Records whatever instance super.instantiateItem returns and sets the day listener on it each time,
            // so day clicks always reach showDay.
            WeekListFragment fragment = (WeekListFragment) super.instantiateItem(container, position);
            // Records whatever instance the pager returns for this position, including a restored
            // one.
            fragmentsByPosition.put(position, fragment);
            fragment.setOnDayClickedListener(this);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Destroyed pages are dropped, so getFragment returns null for them and callers check
            // for that.
            fragmentsByPosition.remove(position);
        }

        @Override
        public void onDaySelected(DateTime day) {
            // A tap on a day in any week page updates the day list and the selected date.
            showDay(day);
        }

        WeekListFragment getFragment(int position) {
            // Returns null for positions not currently instantiated.
            return fragmentsByPosition.get(position);
        }
    }
}
