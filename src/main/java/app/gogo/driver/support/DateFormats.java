/*
 * Static date formats with an English locale for dates, dates with time, and 24-hour time. They
 * are static, so every caller shares the same instances.
 */
package app.gogo.driver.support;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormats {
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);    //yyyy/MM/dd
    public static DateFormat ddateTimeFormat = new SimpleDateFormat("yyyy/MM/dd , HH:mm",Locale.ENGLISH);    //yyyy/MM/dd , HH:mm
    public static DateFormat timeFormat = new SimpleDateFormat("HH:mm",Locale.ENGLISH);                       //HH:mm
}
