/*
 * Shows the given language codes as a single-choice list, each named in its own language. A tap
 * closes the dialog and makes that code the app's locale through AppCompatDelegate, which applies
 * it to the running activities. Cancel closes the dialog without a change.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lets the user pick the app's language from a list, the current one checked; the choice becomes
 * the app's locale.
 */
public class LanguageDialogFragment extends BaseDialogFragment {
    public static final String TAG = "LanguageDialogFragment";

    private static final String ARG_TITLE = "title";
    private static final String ARG_CODES = "codes";
    private static final String ARG_CURRENT = "current";

    /** One language of the list: its code (as in the languages array) and an icon (0 for none). */
    public static class Item {
        private final String code;
        private final int iconRes;

        public Item(String code, int iconRes) {
            this.code = code;
            this.iconRes = iconRes;
        }

        public String getCode() {
            return code;
        }

        public int getIconRes() {
            return iconRes;
        }
    }

    /** @param current index of the current language in items, or -1 for none */
    public static LanguageDialogFragment newInstance(String title, ArrayList<Item> items, int current) {
        // Only the codes go into the arguments, which survive the fragment being recreated; the
        // icons are not kept.
        ArrayList<String> codes = new ArrayList<>(items.size());
        for (Item item : items) {
            codes.add(item.getCode());
        }
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putStringArrayList(ARG_CODES, codes);
        args.putInt(ARG_CURRENT, current);
        LanguageDialogFragment fragment = new LanguageDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public AlertDialog.Builder createDialogBuilder(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        final ArrayList<String> codes = args.getStringArrayList(ARG_CODES);
        // Labels keep the order of codes, so the index a tap reports is also the index into codes.
        String[] names = new String[codes.size()];
        for (int i = 0; i < names.length; i++) {
            Locale locale = Locale.forLanguageTag(codes.get(i));
            // Each name is written in its own language: "de" shows as "Deutsch" and "fr" as
            // "français".
            names[i] = locale.getDisplayName(locale);
        }
        // A current index of -1, which is also the value when the argument is missing, leaves no
        // entry checked.
        return super.createDialogBuilder(savedInstanceState)
                .setTitle(args.getString(ARG_TITLE))
                .setSingleChoiceItems(names, args.getInt(ARG_CURRENT, -1), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // forLanguageTags turns the one code into a one-entry locale list, so the
                        // code must be a language tag such as "de" or "pt-BR".
                        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(codes.get(which)));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);
    }
}
