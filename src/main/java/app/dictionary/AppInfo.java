/*
 * Holds shared constants: the record store name, the version text, the small fonts that screens
 * draw with, and an expiry moment kept both as display text and as a Calendar.
 */
package app.dictionary;

import java.util.Calendar;

import javax.microedition.lcdui.Font;

public class AppInfo {
    public static final String recordStoreName = "ALB_record";

    public static String version = "1.00";

    public static Font plainFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static Font boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public static Font systemItalicFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_SMALL);
    public static Font italicFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, Font.SIZE_SMALL);
    public static Font listFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public static String expiryDate = "2009-01-21"; // 21st January 2009
    /**
     * getInstance starts from the current time, and the static block then overwrites every field
     * down to milliseconds, leaving midnight local time on that day; Calendar months are
     * zero-based.
     */
    public static Calendar expiryCalendar = Calendar.getInstance();

    static {
        // Same date as expiryDate, at midnight
        expiryCalendar.set(Calendar.MONTH, 0);
        expiryCalendar.set(Calendar.DAY_OF_MONTH, 21);
        expiryCalendar.set(Calendar.YEAR, 2009);
        expiryCalendar.set(Calendar.HOUR_OF_DAY, 0);
        expiryCalendar.set(Calendar.MINUTE, 0);
        expiryCalendar.set(Calendar.SECOND, 0);
        expiryCalendar.set(Calendar.MILLISECOND, 0);
    }

}
