/*
 * Binds the logout reply to BaseResponse with a result type that declares no fields.
 */
package com.calrator.androidclient.net.models.login_logout;

import com.calrator.androidclient.net.models.BaseResponse;

public class LogoutResponse extends BaseResponse<LogoutResponse.LogoutResult> {

    public static class LogoutResult {
    }
}
