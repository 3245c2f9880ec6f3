package com.calrator.androidclient.net.models.push_register;

import com.calrator.androidclient.net.models.BaseResponse;

/**
 * Ответ на запрос регистрации GCM токена
 */
public class RegisterPushTokenResponse extends BaseResponse<RegisterPushTokenResponse.RegisterGCMResult> {

    /**
     * Declares no fields, so nothing from the result payload is kept.
     */
    public static class RegisterGCMResult{

    }
}
