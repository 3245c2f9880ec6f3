package unnamed;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date format helpers.
 */
public final class DateFormats {

    private DateFormats() {
    }

    /**
     * The date pattern the user chose in the system settings; if that cannot be read as a pattern,
     * the locale's medium date pattern.
     */
    public static String getDatePattern(Context context) {
        java.text.DateFormat format = DateFormat.getDateFormat(context);
        if (format instanceof SimpleDateFormat) {
            return ((SimpleDateFormat) format).toPattern();
        }
        return DateFormat.getBestDateTimePattern(Locale.getDefault(), "yMMMd");
    }
}
