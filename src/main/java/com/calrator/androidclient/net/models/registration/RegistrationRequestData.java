/*
 * Builds the registration request body: two static factories fill a RequestData with the login and
 * password, and the second one can also add an anonymous session string. Jackson then writes each
 * field under the key given in its annotation.
 */
package com.calrator.androidclient.net.models.registration;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calrator.androidclient.net.models.RequestData;

/**
 * Объект аутентификации пользователя
 */
public class RegistrationRequestData extends RequestData {

    /**
     * The login is sent under the key email_as_login, so the JSON name differs from the field
     * name.
     */
    @JsonProperty(value = "email_as_login")
    private String user_login;

    @JsonProperty(value = "user_password")
    private String user_password;

    @JsonProperty(value = "anonymous_session")
    private String anonymous_session;

    private RegistrationRequestData (final Context context) {
        super(context);
    }

    public static RegistrationRequestData createRequestData(final Context context, String login, String password) {

        // Создаем объект
        RegistrationRequestData requestData = new RegistrationRequestData(context);

        // Добавляем логин, пароль
        requestData.user_login = login;
        requestData.user_password = password;

        // Возвращаем объект
        return requestData;
    }

    /**
     * A null anonymousSession leaves the field at its default null, so the result then matches
     * what the three-argument factory builds.
     */
    public static RegistrationRequestData createRequestData(final Context context, String login, String password, String anonymousSession) {

        // Создаем объект
        RegistrationRequestData requestData = new RegistrationRequestData(context);

        // Добавляем логин, пароль
        requestData.user_login = login;
        requestData.user_password = password;
        if (anonymousSession != null) {
            requestData.anonymous_session = anonymousSession;
        }


        // Возвращаем объект
        return requestData;
    }
}
