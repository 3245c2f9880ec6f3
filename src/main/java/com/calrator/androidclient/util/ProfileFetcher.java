package com.calrator.androidclient.util;

import android.content.Context;
import android.text.TextUtils;

import com.calrator.androidclient.net.models.BaseApiCallback;
import com.calrator.androidclient.net.models.BaseResponse;
import com.calrator.androidclient.net.models.RequestData;
import com.calrator.androidclient.net.models.UserProfileInfoResponse;

import retrofit2.Call;

import unnamed.AccessGroup;
import unnamed.ApiHelper;
import unnamed.ApiServiceProvider;
import unnamed.DefaultCountry;
import unnamed.EventDispatcher;
import unnamed.Logger2;
import unnamed.UserInfoUpdatedEvent;
import unnamed.VpnConfigHelper;
import unnamed.VpnPrefs;

public class ProfileFetcher extends ApiHelper {

    private Call call;
    private AppSettings.LoginPrefs login;
    private VpnConfigHelper accessGroupStore;


    public ProfileFetcher(Context context, ApiServiceProvider callbackHolder, AppSettings.LoginPrefs login, VpnConfigHelper accessGroupStore) {
        super(context, callbackHolder);
        this.login = login;
        this.accessGroupStore = accessGroupStore;
    }

    public void fetchProfile() {

        // Only one request runs at a time. A call made while one is pending is dropped, not
        // queued. Both callbacks clear the field, so the next fetch can run once the request ends.
        if (call != null) {
            return;
        }
        // Without a session there is no profile to fetch; the server would answer "session invalid"
        // and the app would log out the sign-in that is still running.
        if (TextUtils.isEmpty(login.getSessionToken())) {
            return;
        }

        Context ctx = getContext().getApplicationContext();

        final RequestData loginData = RequestData.generateRequestData(ctx);
        final Call call = getApi().getProfileInfo(loginData);
        this.call = call;
        call.enqueue(new BaseApiCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                UserProfileInfoResponse profileInfoResult = (UserProfileInfoResponse)data;
                onProfileReceived(profileInfoResult);
            }

            private void onProfileReceived(UserProfileInfoResponse profileInfoResult) {
                saveProfileInfo(profileInfoResult);
                ProfileFetcher.this.call = null;
            }

            @Override
            public void onFailed(BaseResponse.Error error, Throwable throwable) {
                Logger2.error(ProfileFetcher.class, "Failed to fetch profile info: " + (throwable != null ? throwable : error));
                ProfileFetcher.this.call = null;
            }
        });
    }

    private void saveProfileInfo(UserProfileInfoResponse profileInfoResult) {
        // A response without a result changes no stored value. The pending call is still cleared
        // afterwards.
        if (profileInfoResult.getResult() == null) {
            return;
        }
        Logger2.info(ProfileFetcher.class, "Fetched profile info: " + profileInfoResult);
        UserProfileInfoResponse.User user = profileInfoResult.getResult().getUser();
        login.setUserEmail(user.getUserEmail());
        VpnPrefs.setSubscriptionValidTo(getContext(), user.getValidTo());
        // An empty or null id from the server leaves the saved id unchanged.
        if (!TextUtils.isEmpty(user.getId())) {
            // keep the stored id when the response has none
            login.setUserId(user.getId());
        }
        accessGroupStore.setAccessGroup(user.getAccessGroup());
        // A free account is moved to the default server on every fetch, replacing whatever server
        // was saved before.
        if(user.getAccessGroup() == AccessGroup.FREE) {
            VpnPrefs.saveCurrentVpnServer(getContext(), DefaultCountry.getCountryCode());
        }
        login.setStopEmailSubscription(user.isStoppedEmailSubscription());
        login.setStopEmailPromoSubscription(user.isStoppedEmailPromoSubscription());
        login.setWebLogin(user.getWebLogin());
        // Posted last, so listeners see every value written above.
        EventDispatcher.getDefault().post(new UserInfoUpdatedEvent());
    }

}
