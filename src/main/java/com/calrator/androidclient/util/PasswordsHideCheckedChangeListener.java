/*
 * Shows or masks the text of every EditText it was given whenever a checkbox changes: checked
 * masks the text, unchecked shows it.
 */
package com.calrator.androidclient.util;

import android.text.InputType;
import android.widget.CompoundButton;
import android.widget.EditText;

public class PasswordsHideCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private EditText[] mEdittexts;

    public PasswordsHideCheckedChangeListener(EditText... editTexts) {
        mEdittexts = editTexts;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int iType;
        if (isChecked) {
            iType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        } else {
            iType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        }
        for (EditText et : mEdittexts) {
            // The cursor end is saved and restored so that changing the input type does not move
            // the cursor.
            int positionEnd = et.getSelectionEnd();
            et.setInputType(iType);
            et.setSelection(positionEnd);
        }
    }
}
