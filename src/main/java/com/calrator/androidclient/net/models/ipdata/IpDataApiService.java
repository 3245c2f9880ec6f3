/*
 * Retrofit interface for the IP data call. getIpData sends the RequestData as a POST body to
 * "ipdata.php", a path relative to the Retrofit base URL, and reads the reply as an
 * IpDataResponse.
 */
package com.calrator.androidclient.net.models.ipdata;

import com.calrator.androidclient.net.models.RequestData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IpDataApiService {

	@POST("ipdata.php")
	Call<IpDataResponse> getIpData(@Body RequestData requestData);

}
