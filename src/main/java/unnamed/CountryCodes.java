package unnamed;

import java.util.Locale;

/** Country codes in one form: trimmed, upper case. */
public final class CountryCodes {

    private CountryCodes() {
    }

    /**
     * Null stays null.
     */
    public static String normalize(String code) {
        return code == null ? null : code.trim().toUpperCase(Locale.US);
    }
}
