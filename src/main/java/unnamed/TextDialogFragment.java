/*
 * A progress dialog fragment: newInstance() stores the title and text in the arguments bundle and
 * marks the fragment as not cancelable. createDialogBuilder() builds, on top of the base builder,
 * a horizontal row holding a spinner and the text. Because the strings live in the arguments, the
 * same dialog is rebuilt after the fragment is recreated.
 */
package unnamed;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * The progress dialog shown while a request runs: a spinner, a text and an optional title. The
 * user cannot cancel it; the code that started the request dismisses it.
 */
public class TextDialogFragment extends BaseDialogFragment {
    public static final String TAG = "TextDialogFragment";

    private static final String ARG_TITLE = "title";
    private static final String ARG_TEXT = "text";

    public static TextDialogFragment newInstance(String title, String text) {
        TextDialogFragment fragment = new TextDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_TEXT, text);
        fragment.setArguments(args);
        // With this set, back presses and outside taps don't close the dialog, so the code that
        // showed it must dismiss it.
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public AlertDialog.Builder createDialogBuilder(Bundle savedInstanceState) {
        // Falls back to an empty bundle, so both strings read as null instead of failing.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // Converts 16 dp to pixels; for example, at density 2.0 this gives 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(requireContext()));
        TextView text = new TextView(requireContext());
        text.setPadding(padding, 0, 0, 0);
        text.setText(args.getString(ARG_TEXT));
        content.addView(text);
        AlertDialog.Builder builder = super.createDialogBuilder(savedInstanceState).setView(content);
        if (args.getString(ARG_TITLE) != null) {
            builder.setTitle(args.getString(ARG_TITLE));
        }
        return builder;
    }
}
