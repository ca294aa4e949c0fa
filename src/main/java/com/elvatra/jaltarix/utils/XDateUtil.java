package com.elvatra.jaltarix.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class XDateUtil {

    /**
     * Formats milliseconds since 1970 with the pattern, e.g. "yyyy-MM-dd".
     */
    public static String getStringByFormat(long milliseconds, String format) {
        // Uses the device's time zone, so 0 gives 1970-01-01 only in UTC.
        return new SimpleDateFormat(format).format(new Date(milliseconds));
    }
}
