package com.selvarel.synergy.core.repositories;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.calendar.CalendarListData;
import com.selvarel.synergy.core.dataaccess.datamodel.calendar.CalendarListItemData;
import com.selvarel.synergy.core.dataaccess.requests.CalendarRequest;
import com.selvarel.synergy.core.helpers.DateUtilities;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.model.calendar.CalendarListItem;
import com.selvarel.synergy.core.repositories.interfaces.ICalendarListCallback;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

/**
 * This class loads calendar items.
 */
public class CalendarRepository {
    private SpiceManager spiceManager;
    private IBaseParent parent;

    /**
     * Constructor
     *
     * @param parent The parent that uses this repository
     */
    public CalendarRepository(IBaseParent parent) {
        if (parent == null)
            throw new NullPointerException("Parent may not be null.");

        this.parent = parent;
        spiceManager = this.parent.getSpiceManager();
    }

    /**
     * Convert a given collection of data to a collection of CalendarListItem
     *
     * @param data CalendarListData to convert
     * @return a list of CalendarListItem instances
     */
    private List<CalendarListItem> toCalendarItems(CalendarListData data) {
        List<CalendarListItem> result = new ArrayList<CalendarListItem>();

        for (CalendarListItemData itemData : data) {
            CalendarListItem item = new CalendarListItem();

            item.setID(itemData.getID());
            item.setAccountName(itemData.getAccountName());
            item.setDescription(itemData.getDescription());
            item.setHasRightsToSeeTheLink(itemData.getHasRightsToSeeTheLink());

            // Items the user may not open keep their dates and color, but show a translated "Not
            // available" description.
            if (!item.isHasRightsToSeeTheLink()) {
                item.setDescription(Translator.getInstance().translate("11042", "Not available"));
            }

            item.setEndDate(itemData.getEndDate());
            item.setRequestTypeColor(itemData.getRequestTypeColor());
            item.setStartDate(itemData.getStartDate());

            result.add(item);
        }

        return result;
    }

    /**
     * Load from the hose using a specific count.
     *
     * @param startDate       Date
     * @param requestActionID String
     * @param count           int
     */
    public void loadCalendar(Date startDate, String requestActionID, int count) {
        // The end date is 100 weeks, 700 days, after the real today, so the range rarely limits
        // the result and count does.
        DateTime today = DateUtilities.getRealToday();
        CalendarRequest request = new CalendarRequest(parent, startDate, today.plusWeeks(100).toDate(), requestActionID, count);
        // Type 10 sends the result to onCalendarItemsReceived; no selected IDs are needed.
        spiceManager.execute(request, new CalendarRequestListener(10, null));
    }

    /**
     * Load from the hose using a specific date range.
     *
     * @param startDate       Date - lower bound
     * @param endDate         Date - upper bound
     * @param selectedIDs     List<Integer>
     * @param requestActionID String
     */
    public void loadCalendarRange(Date startDate, Date endDate, List<Integer> selectedIDs, String requestActionID) {
        // A range load passes a count of 0. Type 11 carries selectedIDs unchanged to
        // onCalendarItemsWithIdsReceived.
        CalendarRequest request = new CalendarRequest(parent, startDate, endDate, requestActionID, 0);
        spiceManager.execute(request, new CalendarRequestListener(11, selectedIDs));
    }

    /**
     * Listens for the results of the asynchronously executed CalendarRequest.
     */
    private class CalendarRequestListener implements RequestListener<CalendarListData> {
        /**
         * Type 10 is for count loads and type 11 for range loads; any other value gets no callback
         * on success.
         */
        private int requestType;
        private List<Integer> selectedIDs;

        public CalendarRequestListener(int type, List<Integer> selected) {
            requestType = type;
            selectedIDs = selected;
        }

        /**
         * onCalendarData is called when the calendar data is received from the hose.
         *
         * @param calendarData Response from hose
         */
        public void onCalendarData(CalendarListData calendarData) {
            if (parent instanceof ICalendarListCallback) {
                // Checked in this order: a null response, then an error message, then the type. A
                // non-empty error message is reported instead of any items.
                if (calendarData == null) {
                    ((ICalendarListCallback) parent).onCalendarError(Translator.getInstance().translate("36314", "Connection error."));
                } else if (calendarData.getErrorMessage() != null && !calendarData.getErrorMessage().isEmpty()) {
                    // errors are reported through the error message of the response
                    ((ICalendarListCallback) parent).onCalendarError(calendarData.getErrorMessage());
                } else if (requestType == 11) {
                    List<CalendarListItem> result = toCalendarItems(calendarData);
                    ((ICalendarListCallback) parent).onCalendarItemsWithIdsReceived(result, selectedIDs);
                } else if (requestType == 10) {
                    List<CalendarListItem> result = toCalendarItems(calendarData);
                    ((ICalendarListCallback) parent).onCalendarItemsReceived(result);
                }
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (parent instanceof ICalendarListCallback) {
                ((ICalendarListCallback) parent).onCalendarError(Translator.getInstance().translate("36314", "Connection error."));
            }
        }

        @Override
        public void onRequestSuccess(CalendarListData calendarListData) {
            onCalendarData(calendarListData);
        }
    }
}
