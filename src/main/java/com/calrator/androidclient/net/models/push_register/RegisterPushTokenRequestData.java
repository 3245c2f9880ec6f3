package com.calrator.androidclient.net.models.push_register;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calrator.androidclient.net.models.RequestData;

/**
 * Объект запроса регистрации GCM токена
 */
public class RegisterPushTokenRequestData extends RequestData {

    /**
     * The JSON key is "apns_token" although the class describes a GCM token; renaming the key
     * changes what the server receives.
     */
    @JsonProperty("apns_token")
    private String apns_token;

    /**
     * Private, so instances come only from createRequestData.
     */
    private RegisterPushTokenRequestData(Context context) {
        super(context);
    }

    /**
     * Возвращает объект запроса регистрации GCM токена
     *
     * @param context   контекст
     * @param apns_token токен
     * @return запрос
     */
    public static RegisterPushTokenRequestData createRequestData(Context context, String apns_token) {

        // Создаем объект
        RegisterPushTokenRequestData requestData = new RegisterPushTokenRequestData(context);

        // Добавляем токен
        requestData.apns_token = apns_token;

        // Возвращаем объект
        return requestData;
    }
}
