/*
 * Response type for a mail change. ChangeResult declares no properties of its own.
 */
package com.calrator.androidclient.net.models.change_mail;

import com.calrator.androidclient.net.models.BaseResponse;

public class MailChangeResponse extends BaseResponse<MailChangeResponse.ChangeResult> {

    public static class ChangeResult {
    }
}
