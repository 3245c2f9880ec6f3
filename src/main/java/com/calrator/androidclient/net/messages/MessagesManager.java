/*
 * Fetches new messages from the server and stores them locally. syncMessages builds a request
 * carrying the last saved message id, sends it through the messages service, and passes the
 * returned list to saveMessages. saveMessages marks each message unread, writes the list in one
 * transaction and records the first message's id as the new last id. The single shared instance
 * and the synchronized sync keep two syncs from running at once. A RetrofitError ends the sync
 * without saving anything and is printed only in debug builds.
 */
package com.calrator.androidclient.net.messages;

import android.content.Context;

import com.calrator.androidclient.dao.Message;
import com.calrator.androidclient.dao.MessageDao;
import com.calrator.androidclient.net.RequestData;
import com.calrator.androidclient.util.Constants;
import com.calrator.androidclient.util.VPNShieldConfig;
import com.calrator.androidclient.util.VpnShieldComponentLoader;

import java.util.List;

import retrofit.RetrofitError;

public class MessagesManager
{
    private static final String LOG_TAG = MessagesManager.class.getSimpleName();
    private static final MessagesManager instance = new MessagesManager();

    private MessagesManager()
    {
    }

    public static MessagesManager getInstance()
    {
        return instance;
    }

    /**
     * Runs on the caller's thread and blocks on the network call, since the service method returns
     * its reply directly.
     */
    public synchronized void syncMessages(Context context)
    {
        Context appContext = context.getApplicationContext();
        VpnShieldComponentLoader factory = VpnShieldComponentLoader.getInstance(context);
        MessageDao dao = factory.getDaoSession().getMessageDao();
        MessagesService requestService = VpnShieldComponentLoader.getInstance(appContext).getMessagesService();
        VPNShieldConfig config = VPNShieldConfig.getInstance(context);

        try
        {
            MessageRequestData requestData = prepareRequestData(context, config);
            MessageResponse response = requestService.getMessages(requestData);
            if (response != null)
            {
                saveMessages(dao, response.getMessages(), config);
            }
        }
        catch (RetrofitError e)
        {
            if (Constants.DEBUG)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false for a null or empty list and leaves the stored last id unchanged, so the next
     * request sends the same id again.
     */
    private boolean saveMessages(MessageDao dao, List<Message> list, VPNShieldConfig config)
    {
        if (list == null || list.size() == 0)
        {
            return false;
        }

        for (Message m : list)
        {
            m.setMessage_is_read(false);
        }

        dao.insertOrReplaceInTx(list, false);
        // The first element's id becomes the new last id, so the order in which the server returns
        // the list decides which id is sent next time.
        config.setLastMessageId(list.get(0).getMessage_id());

        return true;
    }

    // ========== private methods ==========

    private MessageRequestData prepareRequestData(Context context, VPNShieldConfig config)
    {
        final RequestData rd = RequestData.generateRequestData(context);
        MessageRequestData messageData = new MessageRequestData(rd);
        messageData.setLast_message_id(config.getLastMessageId());

        return messageData;
    }
}
