/*
 * Holds resource ids as public static int fields that are not final. Five of them are fixed
 * hexadecimal literals, and four are copied from the app's R.array entries.
 */
package unnamed;

import com.calrator.androidclient.R;

public abstract class ThemeIds {
    public static int themeId7f030004 = 0x7f030004;
    public static int themeId7f030005 = 0x7f030005;
    public static int themeId7f030006 = 0x7f030006;
    public static int themeId7f03000b = 0x7f03000b;
    public static int themeId7f03000c = 0x7f03000c;
    /**
     * These four come from the generated R.array class rather than literals, so they track the
     * app's array resources.
     */
    public static int intro_titles = R.array.intro_titles;
    public static int intro_description = R.array.intro_description;
    public static int protocol_values = R.array.protocol_values;
    public static int protocol_summaries = R.array.protocol_summaries;
}
