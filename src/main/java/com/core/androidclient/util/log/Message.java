/*
 * Builds a message record (id, title, text, type and a support URL) from a JSON object. The id is
 * fixed at construction, and each setter returns the same instance so that parseMessage can fill
 * the rest in one chained expression.
 */
package com.core.androidclient.util.log;

import org.json.JSONObject;

public class Message {

    private String mURL;
    private String mTitle;
    private String mText;
    private int mType;
    private final String mMessageId;

    public Message(String message_id) {
        mMessageId = message_id;
    }

    public String getURL() {
        return mURL;
    }

    public Message setURL(String URL) {
        this.mURL = URL;
        return this;
    }

    public String getTitle() {
        return mTitle;
    }

    public Message setTitle(String Title) {
        this.mTitle = Title;
        return this;
    }

    public String getText() {
        return mText;
    }

    public Message setText(String Text) {
        this.mText = Text;
        return this;
    }

    public int getType() {
        return mType;
    }

    public Message setType(int Type) {
        this.mType = Type;
        return this;
    }

    public String getMessageId() {
        return mMessageId;
    }

    /**
     * A null JSON object yields null. Otherwise the opt* getters supply defaults for absent keys:
     * an empty string for text fields and 0 for the type. The keys are read exactly as written,
     * mixing hyphens ("message-id", "message-type") and underscores ("message_text",
     * "message_title").
     */
    public static Message parseMessage(JSONObject message) {
        Message result = null;
        if (message != null) {
            try {
                result = new Message(message.optString("message-id"))
                .setURL(message.optString("contact-support-url"))
                .setType(message.optInt("message-type"))
                .setText(message.optString("message_text"))
                .setTitle(message.optString("message_title"));
            } catch (Exception e) {
                // On any exception the stack trace is printed and result stays null, so callers
                // must handle a null return.
                e.printStackTrace();
            }
        }
        return result;
    }
}
