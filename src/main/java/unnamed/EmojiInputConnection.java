/*
 * Wraps an InputConnection so that delete requests go to EmojiCompat first and fall back to the
 * wrapped connection only when EmojiCompat does not handle them. The EmojiHelper is the only path
 * to EmojiCompat, so passing a different helper changes both the deletion and the EditorInfo
 * update done in the constructor.
 */
package unnamed;

import android.text.Editable;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

final class EmojiInputConnection extends InputConnectionWrapper {

    private final EmojiHelper emojiHelper;
    private final TextView textView;

    private Editable getEditable() {

        // Read from the TextView on every call, so deletions see the current buffer.
        return textView.getEditableText();
    }

    @Override
    public boolean deleteSurroundingText(int a, int b) {

        // True means EmojiCompat already did the deletion, so the wrapped connection must not
        // delete the text again.
        if (emojiHelper.deleteText(this, getEditable(), a, b, false)) {
            return true;
        }
        return super.deleteSurroundingText(a, b);
    }

    @Override
    public boolean deleteSurroundingTextInCodePoints(int a, int b) {

        // Same as above, but the counts are in code points, not chars.
        if (emojiHelper.deleteText(this, getEditable(), a, b, true)) {
            return true;
        }
        return super.deleteSurroundingTextInCodePoints(a, b);
    }

    EmojiInputConnection(TextView view, InputConnection connection, EditorInfo editorInfo, EmojiHelper emojiHelper) {

        // Passing false fixes the target connection; setTarget may not replace it afterwards.
        super(connection, false);
        textView = view;
        this.emojiHelper = emojiHelper;
        emojiHelper.attachEditorInfo(editorInfo);
    }

    EmojiInputConnection(TextView view, InputConnection connection, EditorInfo editorInfo) {

        this(view, connection, editorInfo, new EmojiHelper());
    }

    public static class EmojiHelper {

        public boolean deleteText(InputConnection connection, Editable editable, int a, int b, boolean inCodePoints) {

            return EmojiCompat.handleDeleteSurroundingText(connection, editable, a, b, inCodePoints);
        }

        public void attachEditorInfo(EditorInfo editorInfo) {

            // Skips the update when EmojiCompat is not configured, because EmojiCompat.get fails
            // before configuration.
            if (EmojiCompat.isConfigured()) {
                EmojiCompat.get().updateEditorInfo(editorInfo);
            }
        }
    }
}
