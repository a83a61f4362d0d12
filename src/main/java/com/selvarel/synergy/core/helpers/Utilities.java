/*
 * Static helpers that the app's screens and models call directly, with no instances and no shared
 * state beyond the public enabled flag and the Translator and ApplicationInfoProvider singletons
 * they read. They convert density units, decide whether loosely typed request values count as
 * empty, and read or write bean properties by name through reflection. They parse and format dates
 * and numbers with both java.util types and Joda DateTime. They show toasts and dialogs, check
 * connectivity, and pick icons and translated labels for codes. getViewMode is the central lookup:
 * isSelectableType and openItemCardTracked both consult it to decide whether an item opens a full
 * card, a simple card or nothing.
 */
package com.selvarel.synergy.core.helpers;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.account.AccountCardFragment;
import com.selvarel.synergy.core.activities.contact.ContactCardFragment;
import com.selvarel.synergy.core.activities.document.DocumentCardFragment;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.activities.people.PersonCardFragment;
import com.selvarel.synergy.core.activities.workflow.RequestLoaderFragment;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.model.calendar.CalendarEvent;
import com.selvarel.synergy.core.model.generic.BrowserItem;
import com.selvarel.synergy.core.model.workflow.RequestProperty;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class Utilities {
    public static boolean enabled = false;

	/**
	 * Returns 0 when there is no context, so callers laid out before attachment get no offset
	 * rather than a crash.
	 */
	public static int dpToPx(int dp, Context context) {
        if (context == null)
            return 0;

		// Adding 0.5 before the int cast rounds to nearest for positive input: 8 dp at density 1.5
		// gives 12.5, which truncates to 12, and at density 2.0 gives 16.5, which truncates to 16.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

    /**
     * Passes a null data type, so a Date falls back to the default-date test and the Time rule at
     * the end never applies.
     */
    public static Boolean isEmpty2(Object property) {
        return isEmptyOfType(property, (RequestProperty.DataType)null);
    }

    /**
     * The instanceof checks run in order, and the first matching type decides the result. Numeric
     * zero, false, an empty string, array or collection, and a placeholder date all count as
     * empty. A type not listed here, such as Long or Float, counts as non-empty unless the data
     * type is Time.
     */
    public static Boolean isEmptyOfType(Object property, RequestProperty.DataType dataType)
    {
        if (property == null)
            return true;

        if ((property instanceof String))
            return isNullOrEmpty((String)property);

        if ((property instanceof Object[]))
            return ((Object[]) property).length == 0;

        if ((property instanceof Collection))
            return ((Collection) property).isEmpty();

        if ((property instanceof Double))
            return ((Double) property) == 0.0D;

        if ((property instanceof Date))
        {
            // A Date stored under a non-Date data type, for example Time, is always treated as
            // filled, even if it carries a placeholder year.
            if ((dataType != null) && (dataType != RequestProperty.DataType.Date))
                return false;

            return isDefaultDate((Date)property);
        }
        if ((property instanceof Integer))
            return ((Integer)property) == 0;

        if ((property instanceof Boolean)) {
            return !((Boolean)property);
        }

        // A value of an unlisted type under the Time data type is reported empty, whatever it
        // holds.
        if ((dataType != null) && (dataType == RequestProperty.DataType.Time))
            return true;

        return false;
    }

    /**
     * Invokes the public no-argument method named "get" plus propertyName, so "Name" calls
     * getName(). Any reflection failure is printed and yields null, which callers cannot tell
     * apart from a getter that returned null. The object must not be null.
     */
    public static Object getProperty(Object object, String propertyName) {
		Object ret = null;

		Class<?>[] parameterTypes = new Class[0];

		try {
			String methodName =  "get" + propertyName; 
			Method method = object.getClass().
					getMethod(methodName, parameterTypes);
			// A null argument array is accepted by Method.invoke for a method that takes no
			// parameters.
			ret = method.invoke(object, (Object[])null);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		return ret;
	}

    /**
     * Splits decimal hours into "h:mm" and drops the sign, so -1.25 gives "1:15". Minutes are
     * rounded, not truncated.
     */
    public static String toHoursMinutes(double amount) {
        int hours =  (int)Math.abs(amount);
        int minutes = (int)Math.round((Math.abs(amount) - hours) * 60);
        // Rounding can produce 60 minutes: 1.999 gives round(59.94) = 60, which is carried into
        // the hour to give "2:00" instead of "1:60".
        if (minutes == 60) {
            hours++;
            minutes = 0;
        }

        return hours + ":" + (minutes < 10 ? "0" + minutes : minutes);
    }

    public static String formatNumberWithDots(int number)
    {
        // Zero-pads to eight digits and splits them as 2-3-3: 1234567 becomes "01234567" and then
        // "01.234.567". Only the first eight characters are used, so the input is expected to have
        // at most eight digits.
        String numberInString = String.format("%08d", number);
        return String.format("%s.%s.%s", numberInString.substring(0, 2), numberInString.substring(2, 5), numberInString.substring(5, 8));
    }

    // day: 1=Monday .. 7=Sunday
    public static String getDayName(int day, boolean allCaps)
    {
        // Any day outside 1..7 keeps this fallback, which is upper-cased like the real names when
        // allCaps is set.
        String DayName = "Not set";
        switch (day) {
            case 1:
                // Each translate call takes a lookup key and an English fallback text.
                DayName = Translator.getInstance().translate("23705", "Mon");
                break;
            case 2:
                DayName = Translator.getInstance().translate("23706", "Tue");
                break;
            case 3:
                DayName = Translator.getInstance().translate("23707", "Wed");
                break;
            case 4:
                DayName = Translator.getInstance().translate("23708", "Thu");
                break;
            case 5:
                DayName = Translator.getInstance().translate("23709", "Fri");
                break;
            case 6:
                DayName = Translator.getInstance().translate("23710", "Sat");
                break;
            case 7:
                DayName = Translator.getInstance().translate("23704", "Sun");
                break;
        }

        return allCaps ? DayName.toUpperCase() : DayName;
    }

    public static String getMimeType(Context context, Uri uri) {
        // Delegates to the content resolver, which gives null for a URI whose type it cannot
        // determine.
        return context.getContentResolver().getType(uri);
    }

    /**
     * Builds a log prefix such as "[Sync <medium date> HH:mm (zone)]". The date part uses the
     * device zone, while the time part uses the given zone, or the device zone when that is null.
     */
    public static String formatLogEntry(String category, TimeZone timeZone) {
        Date now = new Date(System.currentTimeMillis());

        return String.format("[%s %s %s]", category, Utilities.formatLocalDate(now), Utilities.formatTimeInZone(now, true, timeZone));
    }

    /**
     * Produces the "/Date(millis)/" form that parseJsonDate and parseJsonDateTime read back. The
     * epoch instant gives "/Date(0)/".
     */
    public static String toJsonDate(Date value) {
        long ticks = value.getTime();
        return String.format("/Date(%d)/", ticks);
    }

    /**
     * Reads the calendar day in the default Joda zone and emits a local timestamp with no offset.
     * true pins the time to the start of the day and false to 23:59:59, so a pair of calls
     * brackets a whole day for range queries.
     */
    public static String toIsoDateTime(Date value, boolean includeStartOfDay) {
        DateTime dateTime = new DateTime(value);

        if (includeStartOfDay) {
            return String.format("%d-%02d-%02dT00:00:00", dateTime.getYear(),
                    dateTime.getMonthOfYear(), dateTime.getDayOfMonth());
        } else {
            return String.format("%d-%02d-%02dT23:59:59", dateTime.getYear(),
                    dateTime.getMonthOfYear(), dateTime.getDayOfMonth());
        }
    }

    public static String formatTimeInZone(Date date, boolean addZoneAbbreviation, TimeZone timeZone) {
        if (date == null) {
            return "";
        }

        // Locale.US keeps the digits ASCII, whatever the device language.
        String dateFormat = addZoneAbbreviation ? "HH:mm (ZZZZ)" : "HH:mm";

		SimpleDateFormat format = new SimpleDateFormat(dateFormat, Locale.US);

        // Without a zone the formatter keeps the device default zone.
        if (timeZone != null) {
            format.setTimeZone(timeZone);
        }

		return format.format(date);
    }

    public static String formatTime(DateTime date) {
        return formatTimeWithZone(date, false);
    }

    /**
     * Uses the DateTime's own zone, unlike formatTimeInZone, which takes the zone as a parameter.
     */
    public static String formatTimeWithZone(DateTime date, boolean addZoneAbbreviation) {
        if (date == null) {
            return "";
        }
        String dateFormat = addZoneAbbreviation ? "HH:mm (ZZZZ)" : "HH:mm";

        return date.toString(dateFormat);
    }

    /**
     * Merges the date part of the property's value with the time part of its related property and
     * returns an instant in the device zone. The property value must be a Date or Number that
     * SimpleDateFormat can format. A value that isEmpty2 treats as empty, including a
     * placeholder-year Date, yields null.
     */
    public static Date combineDateAndTime(RequestProperty property) {
        Date combined = null;

        if (property == null || Utilities.isEmpty2(property.getValue())) {
            return combined;
        }

        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");

        String dateStr = dateFormatter.format(property.getValue());

        // With no related time value the result falls on midnight of that day.
        String timeStr = "00:00";
        if (property.getRelatedProperty() != null && property.getRelatedProperty().getValue() != null) {
            timeStr = timeFormatter.format( property.getRelatedProperty().getValue());
        }

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        try {
            // The date and time are formatted to text and parsed back as one string, because that
            // is how the two parts are joined without calendar arithmetic.
            combined = formatter.parse(String.format("%s %s", dateStr, timeStr));
        } catch (ParseException e) {
            // On a parse failure the method returns the epoch rather than null, and isDefaultDate
            // also treats that value as a placeholder.
            combined = new Date(0);
        }

        return combined;
    }

    public static Date parseJsonDate(String jsonDate)
    {
        if (Utilities.isNullOrEmpty(jsonDate))
            return null;

        // Takes the text between the first "(" and the first ")": "/Date(1500000000000)/" yields
        // 1500000000000 ms. The text inside must be a plain long. Anything else, or a missing
        // parenthesis, throws an unchecked exception to the caller.
        String valueText = jsonDate.substring(jsonDate.indexOf("(") + 1, jsonDate.indexOf(")"));

        long ticks = Long.valueOf(valueText);

        return new Date(ticks);
    }

    public static void showToast(Activity activity, String message)
    {
        showToastAtTop(activity, message, Toast.LENGTH_SHORT);
    }

    /**
     * Inflates the app's own toast layout and places it 8 dp below the action bar, or 8 dp from
     * the top when the activity has no action bar. The Toast is created on the application context
     * so it can outlive the activity.
     */
    private static void showToastAtTop(Activity activity, String message, int duration) {
        int top = 0;

        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            top += actionBar.getHeight();
        }

        int offset = Utilities.dpToPx(8, activity);

        top += offset;

        LayoutInflater inflater = activity.getLayoutInflater();

        // The root view looked up here is only the inflate parent, used for layout parameters, and
        // may be null.
        View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) activity.findViewById(R.id.toast_layout_root));

        TextView text = (TextView) layout.findViewById(R.id.text);

        text.setText(message);
        Toast toast = new Toast(activity.getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, top);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }

    /**
     * The dialog cannot be dismissed by back or by touching outside, so the translated OK button
     * is the only way to close it.
     */
    public static void showMessageDialog(Context context,  String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setCancelable(false)
                .setNegativeButton(Translator.getInstance().translate("9830", "OK"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }
	/**
	 * Opens the card with no origin, so the tracker logs the default "...Tapped" label for the
	 * item type.
	 */
	public static void openItemCard(MainActivity activity, String itemId, int itemType, String id){
        openItemCardTracked(activity, itemId, itemType, id, null);
    }

    /**
     * itemType uses the same codes as getViewMode: 0 account, 1 contact, 2 person, 3 document, 4
     * request, 5 opportunity. The method returns without tracking or navigating when id is empty
     * or getViewMode gives 2 for this type. Each branch sends a timing event, labelled with origin
     * when one is given, and then hands a new fragment to activity.onNavigate.
     */
    public static void openItemCardTracked(MainActivity activity, String itemId, int itemType, String id, String origin) {
        if(isNullOrEmpty(id) || !Utilities.isSelectableType(itemType)){
            return;
        }
        switch(itemType){
        case 0: {
            GATracker.trackTiming(itemId, isEmpty2(origin) ? "AccountTapped" : origin, null, 0L);

            AccountCardFragment accountCard = new AccountCardFragment();
            accountCard.setAccountId(id);
            // View mode 1 switches the account card to its reduced layout. Mode 0 keeps the full
            // card.
            if (getViewMode(itemType) == 1) {
                accountCard.setIsSimpleMode(true);
            }
            activity.onNavigate(accountCard, "AccountCard");
            break;
            }
            case 1: {
                GATracker.trackTiming(itemId, isEmpty2(origin) ? "ContactTapped" : origin, null, 0L);

                ContactCardFragment contactCard = new ContactCardFragment();
                contactCard.setContactId(id);
                if (getViewMode(itemType) == 1) {
                    contactCard.setIsSimpleMode(true);
                }
                activity.onNavigate(contactCard, "ContactCard");
                break;
            }
            case 2: {
                GATracker.trackTiming(itemId, isEmpty2(origin) ? "PersonTapped" : origin, null, 0L);

                PersonCardFragment personCard = new PersonCardFragment();
                personCard.setResourceId(id);
                if (getViewMode(itemType) == 1) {
                    personCard.setIsSimpleMode(true);
                }
                activity.onNavigate(personCard, "PersonCard");
                break;
            }
            case 3: {
                GATracker.trackTiming(itemId, isEmpty2(origin) ? "DocumentTapped" : origin, null, 0L);

                // Documents, requests and opportunities have no simple card, so they open only in
                // full mode.
                if (getViewMode(itemType) == 0) {
                    DocumentCardFragment documentCard = new DocumentCardFragment();
                    documentCard.setDocumentId(id);

                    activity.onNavigate(documentCard, "DocumentCard");
                }
                break;
            }
            case 4: {
                GATracker.trackTiming(itemId, isEmpty2(origin) ? "RequestTapped" : origin, null, 0L);

                if (getViewMode(itemType) == 0) {
                    RequestLoaderFragment requestCard = new RequestLoaderFragment();
                    requestCard.setRequestId(id);

                    // The loader supplies its own navigation tag, unlike the fixed tags used by
                    // the other cards.
                    activity.onNavigate(requestCard, requestCard.getFragmentName());
                }
                break;
            }
            case 5: {
                GATracker.trackTiming(itemId, isEmpty2(origin) ? "OpportunityTapped" : origin, null, 0L);

                if (getViewMode(itemType) == 0) {
                    RequestLoaderFragment opportunityLoader = new RequestLoaderFragment();
                    opportunityLoader.setOpportunityId(id);

                    activity.onNavigate(opportunityLoader, opportunityLoader.getFragmentName());
                }
                break;
            }
        }
    }

	/**
	 * Only the integer part of the version appears in the message: 10.5 is shown as 10.
	 * requiredVersion must not be null.
	 */
	public static void showVersionRequiredDialog(Double requiredVersion, Context context) {
        String message = "Sorry, you are not able to use this App on this Acme Suite version. This App only works in combination with the latest version of Acme Suite Product Update "+ requiredVersion.intValue()+" and above.";
        showMessageDialog(context, message);
	}

    /**
     * Finds a setter named "set" plus propertyName whose single parameter type is chosen from
     * dataType. Bool, Int and Double map to primitive types and Date maps to Joda DateTime. Every
     * other data type, and null, maps to String. Reflection failures are printed and the call has
     * no effect.
     */
    public static void setProperty(Object object, String propertyName, RequestProperty.DataType dataType, Object value) {
        Class<?> type = String.class;
        if (dataType == RequestProperty.DataType.Bool) {
            type = Boolean.TYPE;
        } else if (dataType == RequestProperty.DataType.Date) {
            type = DateTime.class;
        } else if (dataType == RequestProperty.DataType.Int) {
            type = Integer.TYPE;
        } else if (dataType == RequestProperty.DataType.Double) {
            type = Double.TYPE;
        }

        try {
            Method method = object.getClass().getMethod("set" + propertyName, type);

            // A Date-typed value is wrapped in a Joda DateTime so that it matches the setter's
            // parameter. Joda accepts a java.util.Date or another DateTime here.
            if (dataType == RequestProperty.DataType.Date) {
                value =  new DateTime(value);
            }

            // Method.invoke unboxes Boolean, Integer and Double arguments for the primitive
            // setters, so a null value fails at this call and is reported as an
            // IllegalArgumentException, which is not caught here.
            method.invoke(object, value);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts the list in place by ascending start date. Every event needs a non-null start date.
     */
    public static void sortEvents(List<CalendarEvent> CalendarEvents)
	{
		Collections.sort( CalendarEvents,new CustomComparator());
	}
	/**
	 * True only when an active network exists and is connected. isNetworkConnected additionally
	 * requires isAvailable.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo activeNetworkInfo 	= connectivityManager.getActiveNetworkInfo();
		boolean
		isNetworkAvailable 				= activeNetworkInfo != null && activeNetworkInfo.isConnected();
			
		return isNetworkAvailable;
		
	}

	/**
	 * Checks the Wi-Fi network itself rather than the active one, and also counts it while it is
	 * still connecting.
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		return wifiInfo != null && wifiInfo.isConnectedOrConnecting();
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

		return activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected();
	}

	/**
	 * Null and empty input are rejected before the platform email pattern is applied.
	 */
	public final static boolean isValidEmail(CharSequence target) {
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	/**
	 * A range counts as a full day only when it starts exactly at midnight and ends at 00:00,
	 * 23:59 or 24:00. "00:00"–"12:00", for example, does not.
	 */
	public static boolean isFullDayRange(String startTime, String endTime) {
		return "00:00".equals(startTime) && ("00:00".equals(endTime) || "23:59".equals(endTime) || "24:00".equals(endTime));
	}

	public static boolean isFullDayRangeOfDates(Date startTime, Date endTime) {
		if(startTime == null || endTime == null) {
			return false;
		}
		// Times are read in the device zone. HH runs from 00 to 23, so only the 00:00 and 23:59
		// endings can match here.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("HH:mm", Locale.US);
		return isFullDayRange(dateFormatter.format(startTime), dateFormatter.format(endTime));
	}


    /**
     * PNG is lossless, so the quality value does not change the output. The whole encoded image is
     * returned in memory.
     */
    public static byte[] toPngBytes(Bitmap bitmapPhoto) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        final int compressionQuality = 100;
        bitmapPhoto.compress(Bitmap.CompressFormat.PNG, compressionQuality, stream);
        return stream.toByteArray();
    }

    /**
     * Null and any date whose year, in the device zone, reads as 1899, 1970 or 0000 count as the
     * placeholder for "no date". isEmptyOfType relies on this rule.
     */
    public static Boolean isDefaultDate(Date date)
    {
        if (date == null)
            return true;

        String str = new SimpleDateFormat("yyyy").format(date);
        return (str.equals("1899")) || (str.equals("1970")) || (str.equals("0000"));
    }

	/**
	 * Orders calendar events by start date alone, so events that start at the same moment compare
	 * equal and keep their relative order under Collections.sort.
	 */
	public static class CustomComparator implements Comparator<CalendarEvent> {

		public int compareByStartDate(CalendarEvent first, CalendarEvent second)
		{
			//noinspection UnnecessaryLocalVariable
			int result = first.getStartDate().compareTo(second.getStartDate());
			return result;
		}

		@Override
		public int compare(CalendarEvent first, CalendarEvent second) {
			return compareByStartDate(first, second);
		}

	}


    /**
     * Always two decimals and no grouping, with a US decimal point: 1234.5 gives "1234.50" and 3
     * gives "3.00".
     */
    public static String formatMoney(double number) {
        NumberFormat formatter = NumberFormat.getInstance(Locale.US);

        formatter.setGroupingUsed(false);
        formatter.setMaximumFractionDigits(2);
        formatter.setMinimumFractionDigits(2);

        return formatter.format(number);
    }

    // month: 1=January .. 12=December
    public static String getMonthName(int month)
    {
        // A month outside 1..12 returns this fallback.
        String MonthName = "Not set";
        switch (month) {
            case 1:
                MonthName = Translator.getInstance().translate("5925", "January");
                break;
            case 2:
                MonthName = Translator.getInstance().translate("5926", "February");
                break;
            case 3:
                MonthName = Translator.getInstance().translate("5927", "March");
                break;
            case 4:
                MonthName = Translator.getInstance().translate("10236", "April");
                break;
            case 5:
                MonthName = Translator.getInstance().translate("5928", "May");
                break;
            case 6:
                MonthName = Translator.getInstance().translate("5929", "June");
                break;
            case 7:
                MonthName = Translator.getInstance().translate("5930", "July");
                break;
            case 8:
                MonthName = Translator.getInstance().translate("10237", "August");
                break;
            case 9:
                MonthName = Translator.getInstance().translate("10238", "September");
                break;
            case 10:
                MonthName = Translator.getInstance().translate("5931", "October");
                break;
            case 11:
                MonthName = Translator.getInstance().translate("16640", "November");
                break;
            case 12:
                MonthName = Translator.getInstance().translate("5932", "December");
                break;
        }

        return MonthName;
    }

    // month: 1=January .. 12=December
    public static String getMonthAbbreviation(int month, boolean allCaps) {
        // A month outside 1..12 returns this fallback, upper-cased when allCaps is set.
        String abbrevName = "Not set";

        switch (month) {
            case 1:
                abbrevName = Translator.getInstance().translate("16643", "Jan");
                break;
            case 2:
                abbrevName = Translator.getInstance().translate("16644", "Feb");
                break;
            case 3:
                abbrevName = Translator.getInstance().translate("16645", "Mar");
                break;
            case 4:
                abbrevName = Translator.getInstance().translate("16646", "Apr");
                break;
            case 5:
                abbrevName = Translator.getInstance().translate("16647", "May");
                break;
            case 6:
                abbrevName = Translator.getInstance().translate("16648", "Jun");
                break;
            case 7:
                abbrevName = Translator.getInstance().translate("16649", "Jul");
                break;
            case 8:
                abbrevName = Translator.getInstance().translate("16650", "Aug");
                break;
            case 9:
                abbrevName = Translator.getInstance().translate("16651", "Sep");
                break;
            case 10:
                abbrevName = Translator.getInstance().translate("16642", "Oct");
                break;
            case 11:
                abbrevName = Translator.getInstance().translate("16641", "Nov");
                break;
            case 12:
                abbrevName = Translator.getInstance().translate("16639", "Dec");
                break;
        }

        return allCaps ? abbrevName.toUpperCase() : abbrevName;
    }

    public static String getAppVersion(Context context) {
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        }
        catch (PackageManager.NameNotFoundException ex) {
            // Reports "1.0" when the package manager cannot find the app's own package.
            return "1.0";
        }
    }

	public static String formatLocalDate(Date date) {
		if (date == null) {
			return "";
		}
		// Uses the device locale and zone, so the same date can print differently across devices.
		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
		return dateFormat.format(date);
	}

    public static String formatDate(DateTime date) {
        if (date == null) {
            return "";
        }

        // Joda style "M-" means medium date and no time part. The formatter follows the default
        // locale and the DateTime's own zone.
        DateTimeFormatter format = DateTimeFormat.forStyle("M-");

        return date.toString(format);
    }

    /**
     * Tries each pattern in turn and returns the first successful parse, or null when none fits or
     * the text is null. The most specific patterns come first because SimpleDateFormat.parse stops
     * at the end of the pattern and ignores trailing text. If "yyy-MM-dd" were tried first, it
     * would accept "2020-01-02T10:00" and silently drop the time.
     */
    public static Date parseDate(String text)
    {
        Date date = null;
        String[] parsePatterns = { "yyy-MM-dd'T'HH:mm:ss.S", "yyy-MM-dd'T'HH:mm:ss", "yyy-MM-dd HH:mm", "yyy-MM-dd" };
        for (String pattern : parsePatterns)
        {
            date = parseDate(text, pattern);
            if (date != null) {
                break;
            }
        }
        return date;
    }

	/**
	 * Swallows every exception, including the one thrown for null text, and returns null so that
	 * the caller can move on to its next pattern.
	 */
	private static Date parseDate(String text, String parsePattern)
	{
		Date patternedDate = null;

		try {
			java.text.SimpleDateFormat parser = new SimpleDateFormat(parsePattern, Locale.US);
			patternedDate = parser.parse(text);
		} catch (Exception ignore) {
		}

		return patternedDate;
	}

	/**
	 * Same extraction rules as parseJsonDate, but the result is a Joda DateTime in the default
	 * zone.
	 */
	public static DateTime parseJsonDateTime(String jsonDate) {
		DateTime ret = null;
		if(Utilities.isNullOrEmpty(jsonDate)) {
			return null;
		}
		String valueText = jsonDate.substring(jsonDate.indexOf("(") + 1, jsonDate.indexOf(")"));
		long ticks = Long.valueOf(valueText);
		ret = new DateTime(ticks);
		return ret;
	}

    public static void showLongToast(Activity activity, String message)
    {
        showToastAtTop(activity, message, Toast.LENGTH_LONG);
    }

	/**
	 * Compares calendar days in the default Joda zone by truncating both instants to midnight.
	 * Joda reads a null Date as the current time, so a null argument is compared as today.
	 */
	public static boolean isSameDay(Date date1, Date date2) {
		DateTime dateTime1 = new DateTime(date1);
		DateTime dateTime2 = new DateTime(date2);

		DateTime startOfDay1 = dateTime1.withTimeAtStartOfDay();
		DateTime startOfDay2 = dateTime2.withTimeAtStartOfDay();

		return startOfDay1.equals(startOfDay2);
	}

    /**
     * Returns a boxed Boolean. Callers such as wrapInBraces unbox it with booleanValue.
     */
    public static Boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
	}

	/**
	 * Converts decimal hours to "h:mm" by truncating to whole minutes. 1.5 gives 5400 s and then
	 * "1:30". 1.999 gives 7196.4 s, which is 1 h and 3596.4 s left over, truncated to 59 min, so
	 * "1:59", whereas toHoursMinutes rounds the same input to "2:00".
	 */
	public static String formatDuration(double duration) {
		Double duration2 = duration * 60 * 60;
		int hours = duration2.intValue() / 3600;
		int minutes = Double.valueOf(duration2 - hours * 3600).intValue() / 60;

		String result = String.format("%d:%d", hours, minutes);

		// The format is rebuilt with a literal zero so that single-digit minutes print as "1:05"
		// rather than "1:5".
		if (minutes < 10) {
			result = String.format("%d:0%d", hours, minutes);
		}

		return result;
	}

    /**
     * Only USD, EUR, GBP and JPY map to symbols. Any other code is returned unchanged as its own
     * label, and null gives an empty string.
     */
    public static String getCurrencySymbol(String currencyCode) {
        if (currencyCode == null) {
            return "";
        } else if (currencyCode.equals("USD")) {
            return "$";
        } else if (currencyCode.equals("EUR")) {
            return "€";
        } else if (currencyCode.equals("GBP")) {
            return "£";
        } else if (currencyCode.equals("JPY")) {
            return "¥";
        }

        return currencyCode;
    }

	/**
	 * Formats as "HH:mm" in the device zone, without a zone suffix.
	 */
	public static String formatTimeOnly(Date date) {
		return formatTimeInZone(date, false, null);
	}
	
	/**
	 * Joins the device-locale medium date and the 24-hour time with a space, and returns an empty
	 * string for null.
	 */
	public static String formatDateAndTime(Date date) {
		if (date == null) {
			return "";
		}
		
		return String.format("%s %s", formatLocalDate(date), formatTimeOnly(date));
	}
	
	/**
	 * Tries the patterns from most to least precise, for the same prefix-parsing reason as
	 * parseDate. The resulting Date carries only a time, so its date part is 1 January 1970 in the
	 * device zone.
	 */
	public static Date parseTime(String timeString)
	{
		Date date = null;
		String[] parsePatterns = { "HH:mm:ss.S", "HH:mm:ss", "HH:mm" };
		for (String pattern : parsePatterns)
		{
			date = parseDate(timeString, pattern);
			if (date != null) {
				break;
			}
		}
		return date;
	}

	/**
	 * Parses with US conventions, so "1,234.5" gives 1234.5. NumberFormat reads the longest valid
	 * prefix, so "12abc" gives 12. Null or unparseable text gives 0.
	 */
	public static double parseNumber(String str) {
		double number = 0;
		try {
			number = NumberFormat.getInstance(Locale.US).parse(str).doubleValue();
		} catch(Exception e) {
        }

        return number;
	}

	/**
	 * Accepts either a comma or a dot as the decimal separator: "1,5" gives 1.5 and ",5" gives
	 * 0.5. Because every comma is turned into a dot, grouped input such as "1,234.56" becomes
	 * "1.234.56", fails to parse and yields 0.
	 */
	public static double parseDecimal(String amount) {
        if (StringUtils.isEmpty(amount))
            return 0;

		String strAmount = amount.replace(',', '.');
		if (strAmount.startsWith(".")) {
			strAmount = "0".concat(strAmount);
		}

        double result = 0;
		try {
            result = Double.parseDouble(strAmount);
		}
        catch (Exception exc) {
                result = 0;
		}

		return result;
	}

    /**
     * Null, empty, decimal or out-of-range text all give 0, so 0 cannot tell "zero" apart from
     * "invalid".
     */
    public static int parseInt(String intStr) {
        int i = 0;

        try {
            i = Integer.parseInt(intStr);
        }
        catch (Exception ignored) { }

        return i;
    }

    /**
     * Uses the platform toast layout, unlike showToastAtTop, and centres it on screen for the long
     * duration.
     */
    public static void showCenteredToast(Activity activity, String message) {
        Toast toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Matches the code case-insensitively. Any unlisted code falls back to the type A icon.
     * typeCode must not be null.
     */
    public static int getAccountTypeIcon(String typeCode) {
        int icon = R.drawable.accounttype_a;

        if(typeCode.equalsIgnoreCase("A")) {
            icon = R.drawable.accounttype_a;
        } else if(typeCode.equalsIgnoreCase("B")) {
            icon = R.drawable.accounttype_b;
        } else if(typeCode.equalsIgnoreCase("C")) {
            icon = R.drawable.accounttype_c;
        } else if(typeCode.equalsIgnoreCase("D")) {
            icon = R.drawable.accounttype_d;
        } else if(typeCode.equalsIgnoreCase("L")) {
            icon = R.drawable.accounttype_l;
        } else if(typeCode.equalsIgnoreCase("N")) {
            icon = R.drawable.accounttype_n;
        } else if(typeCode.equalsIgnoreCase("P")) {
            icon = R.drawable.accounttype_p;
        } else if(typeCode.equalsIgnoreCase("R")) {
            icon = R.drawable.accounttype_r;
        } else if(typeCode.equalsIgnoreCase("S")) {
            icon = R.drawable.accounttype_s;
        } else if(typeCode.equalsIgnoreCase("T")) {
            icon = R.drawable.accounttype_t;
        }

        return icon;
    }

    /**
     * Codes 1, 2, 3 and 7 have their own icons, and every other code gets the generic 999 icon.
     * code must not be null.
     */
    public static int getSocialIcon(String code) {
        if(code.equalsIgnoreCase("1")) {
            return R.drawable.cell_icon_social_1;
        } else if(code.equalsIgnoreCase("2")) {
            return R.drawable.cell_icon_social_2;
        } else if(code.equalsIgnoreCase("3")) {
            return R.drawable.cell_icon_social_3;
        } else if(code.equalsIgnoreCase("7")) {
            return R.drawable.cell_icon_social_7;
        } else {
            return R.drawable.cell_icon_social_999;
        }
    }

    /**
     * Unknown codes give an empty description, and the code must not be null.
     */
    public static String getPartTypeDescription(String type) {
        String description = "";

        if(type.equalsIgnoreCase("A")) {           
        	description = Translator.getInstance().translate("39057", "Add Child");
        } else if(type.equalsIgnoreCase("E")) {
            description = Translator.getInstance().translate("38988", "Expendable");
        } else if(type.equalsIgnoreCase("D")) {
        	description = Translator.getInstance().translate("16636", "Delete");
        } else if(type.equalsIgnoreCase("R")) {
        	description = Translator.getInstance().translate("29658", "Replacement");
        }
        
        return description;
    }

    /**
     * Builds a new list on each call in the fixed order A, D, E, R, with each description
     * translated through getPartTypeDescription.
     */
    public static ArrayList<BrowserItem> getPartTypes(){
    	ArrayList<BrowserItem> partTypes = new ArrayList<>();
    	
    	BrowserItem itemAdd = new BrowserItem();
        itemAdd.setCode("A");
        itemAdd.setDescription(getPartTypeDescription(itemAdd.getCode()));
        partTypes.add(itemAdd);
    	
    	BrowserItem itemDelete = new BrowserItem();
    	itemDelete.setCode("D");
    	itemDelete.setDescription(getPartTypeDescription(itemDelete.getCode()));
        partTypes.add(itemDelete);

        BrowserItem itemExpendable = new BrowserItem();
        itemExpendable.setCode("E");
        itemExpendable.setDescription(getPartTypeDescription(itemExpendable.getCode()));
        partTypes.add(itemExpendable);

        BrowserItem itemReplacement = new BrowserItem();
        itemReplacement.setCode("R");
        itemReplacement.setDescription(getPartTypeDescription(itemReplacement.getCode()));
        partTypes.add(itemReplacement);

        return partTypes;
    }

    /**
     * Rebuilds the instant from its year, month and day in the default Joda zone, so milliseconds
     * and the original zone are dropped. The result is 23:59:59.000, not the last millisecond of
     * the day.
     */
    public static DateTime endOfDay(DateTime value) {
        return new DateTime(value.getYear(), value.getMonthOfYear(), value.getDayOfMonth(), 23, 59, 59);
    }

    public static DateTime startOfDay(DateTime value) {
        return new DateTime(value.getYear(), value.getMonthOfYear(), value.getDayOfMonth(), 0, 0, 0);
    }

    /**
     * Moves back (day − 1) days and keeps the time of day: 15 March 10:30 becomes 1 March 10:30.
     */
    public static Date startOfMonth(Date date) {
        DateTime dateTime = new DateTime(date);
        dateTime = dateTime.minusDays(dateTime.getDayOfMonth() - 1);

        return dateTime.toDate();
    }

    public static String formatMonthYear(Date dueDate) {
        Calendar cal = new GregorianCalendar();
        cal.setTime(dueDate);
        // Calendar months are zero-based, so one is added to match getMonthName's 1..12 range.
        return getMonthName(cal.get(Calendar.MONTH) + 1) + " " + cal.get(Calendar.YEAR);
    }

    /**
     * Items in view mode 2 cannot be opened. openItemCardTracked checks this before it navigates.
     */
    public static boolean isSelectableType(int type) {
        return getViewMode(type) != 2;
    }

    //0=full card, 1=simple mode card, 2=not selectable
    public static int getViewMode(int itemType) {
        // The app id from ApplicationInfoProvider picks the row of the mapping below. Any
        // combination of item type and app id that is not listed falls through to 2. For example,
        // a person item gives 1 under app id 3, but an account item under app id 3 gives 2.
        int appName = ApplicationInfoProvider.getInstance().getAppNameId();

        switch (itemType) {
            case 0: // account
                switch (appName) {
                    case 1: return 0;
                    case 6: return 0;
                    case 2: return 1;
                    case 4: return 1;
                }
                break;
            case 1: // contact
                switch (appName) {
                    case 1: return 0;
                    case 6: return 0;
                    case 2: return 1;
                    case 4: return 1;
                }
                break;
            case 2: // person
                switch (appName) {
                    case 1: return 0;
                    case 2: return 0;
                    case 6: return 0;
                    case 3: return 1;
                    case 4: return 1;
                }
                break;
            case 3: // document
                switch (appName) {
                    case 1: return 0;
                    case 2: return 0;
                    case 4: return 0;
                    case 6: return 0;
                }
                break;
            case 4: // request
                switch (appName) {
                    case 1: return 0;
                    case 6: return 0;
                }
                break;
            case 5: // opportunity
                switch (appName) {
                    case 1: return 0;
                    case 6: return 0;
                }
                break;
        }
        return 2;
    }

    /**
     * Braces are removed whenever either end has one, so "{guid}", "{guid" and "guid}" are all
     * tested as the bare value. The remaining text must be hex in the 8-4-4-4-12 layout. value
     * must not be null.
     */
    public static Boolean isGuid(String value) {
        String str = value;
        if ((str.startsWith("{")) || (str.endsWith("}"))) {
            str = str.replaceAll("\\{", "").replaceAll("\\}", "");
        }
        return str.matches("^[a-fA-F0-9]{8}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{12}$");
    }

    public static String wrapInBraces(String str) {
        // Adds braces only to a non-empty GUID that is not already enclosed at both ends. Any
        // other string, such as "abc", is returned unchanged.
        if ((!isNullOrEmpty(str).booleanValue()) && (isGuid(str).booleanValue()) && (!str.startsWith("{") || !str.endsWith("}")))
            str = String.format("{%s}", str);

        return str;
    }

    public static Date getPreviousMonth() {
        // Steps back one calendar month from DateUtilities' notion of today. Joda clamps the day
        // when that month is shorter.
        return DateUtilities.getRealToday().minusMonths(1).toDate();
    }

    /**
     * Branches are checked in this order. The week checks stay within the current ISO week-year
     * and the others within the current calendar year. A late-December date seen in early January
     * reports "Last year" rather than last month unless it shares this or last ISO week. Older
     * dates fall back to the bare year number.
     */
    public static final String formatRelativePeriod(DateTime date)
    {
        // Today is taken in the default Joda zone. The ISO week-year fields are compared together
        // with the week number, so that weeks spanning New Year are matched correctly.
        DateTime today = DateTime.now();

        if ((date.getWeekyear() == today.getWeekyear()) && (date.getWeekOfWeekyear() == today.getWeekOfWeekyear())) {
            return Translator.getInstance().translate("24", "This week");
        } else if ((date.getWeekyear() == today.getWeekyear()) && (date.getWeekOfWeekyear() == today.getWeekOfWeekyear() - 1)) {
            return Translator.getInstance().translate("19042", "Last week");
        }if ((date.getYear() == today.getYear()) && (date.getMonthOfYear() == today.getMonthOfYear())) {
            return Translator.getInstance().translate("23", "This month");
        } else if ((date.getYear() == today.getYear()) && (date.getMonthOfYear() == today.getMonthOfYear() - 1)) {
            return Translator.getInstance().translate("37468", "Last month");
        } else if (date.getYear() == today.getYear()) {
            return Translator.getInstance().translate("40969", "This year");
        } else if (date.getYear() == today.getYear() - 1) {
            return Translator.getInstance().translate("37469", "Last year");
        }
        // Dates older than last year, and any date in a future year, are labelled with the
        // four-digit year alone, for example "2019".
        return String.format("%d", date.getYear());
    }

    public static final String formatRelativePeriod(Date date)
    {
        // Null gives an empty string, whereas the DateTime overload requires a non-null date.
        return date == null ? "" : formatRelativePeriod(new DateTime(date));
    }

    public static final boolean isDebuggable(Context context) {
        boolean debuggable = false;

        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appinfo = pm.getApplicationInfo(context.getPackageName(), 0);
            // The result is true only when the debuggable flag bit is set in the installed
            // application info. A missing package leaves it false.
            debuggable = (0 != (appinfo.flags &= ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (PackageManager.NameNotFoundException e) {
            /*debuggable variable will remain false*/
        }

        return debuggable;
    }

    public static ProgressDialog showProgressDialog(Context context) {
        // The dialog is shown first, then styled and configured. A BadTokenException, raised when
        // the context's window can no longer host a dialog, is ignored, and the unshown dialog is
        // still returned for the caller to dismiss. Other errors are rethrown.
        ProgressDialog progressDialog = new ProgressDialog(context, R.style.SpinnerTheme);
        try {
            progressDialog.show();
        } catch (WindowManager.BadTokenException ignoredException) {
            //Ignore the token error
        } catch (Throwable t) {
            throw t;
        }

        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        // Back can cancel the spinner, but a touch outside it cannot.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

        return progressDialog;
    }
}
