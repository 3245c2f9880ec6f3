/*
 * Holds the parsed reply of the messages call: a success flag and a nested result with a message
 * count and list; no code here sets these fields.
 */
package com.calrator.androidclient.net.messages;

import com.calrator.androidclient.dao.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageResponse
{
    private boolean success;
    private Result result;

    private class Result
    {
        private int total_msg;

        private List<Message> messages;
    }

    public boolean isSuccess()
    {
        return success;
    }

    public int getTotal_msg()
    {
        return result.total_msg;
    }

    public List<Message> getMessages()
    {
        // A missing result gives an empty list, but a present result can still hand back a null
        // list.
        return result == null ? new ArrayList<Message>() : result.messages;
    }
}
