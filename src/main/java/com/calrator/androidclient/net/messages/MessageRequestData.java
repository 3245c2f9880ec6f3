/*
 * Request body for the message sync: the common request fields copied from a RequestData, plus the
 * id of the last message saved, which MessagesManager sets from the config.
 */
package com.calrator.androidclient.net.messages;

import com.calrator.androidclient.net.RequestData;

public class MessageRequestData extends RequestData
{

    public String last_message_id;

    public MessageRequestData(RequestData data)
    {
        super(data);
    }

    public MessageRequestData(MessageRequestData data)
    {
        super(data);

        last_message_id = data.getLast_message_id();
    }

    public String getLast_message_id()
    {
        return last_message_id;
    }

    public MessageRequestData setLast_message_id(String last_message_id)
    {
        this.last_message_id = last_message_id;
        return this;
    }
}
