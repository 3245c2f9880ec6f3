/*
 * Retrofit interface: a PUT to /messages.php with the request as the body, returning the parsed
 * reply synchronously.
 */
package com.calrator.androidclient.net.messages;

import retrofit.http.Body;
import retrofit.http.PUT;

public interface MessagesService
{
    @PUT ("/messages.php")
    MessageResponse getMessages(@Body MessageRequestData messageReq);
}
