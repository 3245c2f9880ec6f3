package com.calrator.androidclient.util;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;

import org.xml.sax.XMLReader;

/**
 * Renders the tags that {@link Html#fromHtml} hands over on older platforms: {@code <s>} and
 * {@code <strike>} become struck-through text.
 */
public class CustomHtmlTagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!"s".equalsIgnoreCase(tag) && !"strike".equalsIgnoreCase(tag)) {
            return;
        }
        int len = output.length();
        if (opening) {
            // Zero-length marker at the start; replaced by the real span at the closing tag.
            output.setSpan(new StrikethroughSpan(), len, len, Spannable.SPAN_MARK_MARK);
            return;
        }
        StrikethroughSpan[] marks = output.getSpans(0, len, StrikethroughSpan.class);
        for (int i = marks.length - 1; i >= 0; i--) {
            if (output.getSpanFlags(marks[i]) == Spannable.SPAN_MARK_MARK) {
                int start = output.getSpanStart(marks[i]);
                output.removeSpan(marks[i]);
                if (start != len) {
                    output.setSpan(new StrikethroughSpan(), start, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                return;
            }
        }
    }
}
