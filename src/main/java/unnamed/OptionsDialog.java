package unnamed;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog listing options to pick one from. The host hears of the pick through
 * {@link OnOptionSelectedListener}.
 */
public class OptionsDialog extends DialogFragment {

    /** An option: the text shown and the value it stands for. */
    public static class Option {
        private final String title;
        private final String value;

        public Option(String title, String value) {
            this.title = title;
            this.value = value;
        }

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }
    }

    /** Told which option was picked, and at which position of the list. */
    public interface OnOptionSelectedListener {
        void onOptionSelected(OptionsDialog dialog, Option model, int position);
    }
}
