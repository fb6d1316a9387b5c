package com.garrifen.common.util;

import java.util.Date;

import org.joda.time.format.DateTimeFormat;

public final class DateUtil {

    private DateUtil() {
    }

    /**
     * Formats the date in the JVM's time zone with a Joda pattern such as "yyyyMMdd".
     */
    public static String print(Date date, String pattern) {
        return DateTimeFormat.forPattern(pattern).print(date.getTime());
    }
}
