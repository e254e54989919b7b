/*
 * Builds two Retrofit service proxies over one shared OkHttpClient and Gson, so both use the same
 * HTTP settings and JSON mapping but each sends its requests to its own base address from urls.
 */
package com.cyvitia.core.retrofit.api;

import android.net.Uri;

import com.google.gson.Gson;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.retrofit.UrlUtils;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit services of one set of server settings: MobileApi on urls.api, Auth on urls.auth.
 */
public final class ApiClient
{
	public final MobileApi mobileApi;

	public final Auth authService;

	public ApiClient(OkHttpClient httpClient, JsonAdapter.JsonURLs urls, Gson gson)
	{
		mobileApi = createRetrofit(httpClient, urls.api(), gson).create(MobileApi.class);

		authService = createRetrofit(httpClient, urls.auth(), gson).create(Auth.class);
	}

	/**
	 * The base address goes through UrlUtils.ensureTrailingSlash because Retrofit's builder
	 * rejects a base url whose path does not end in a slash.
	 */
	private static Retrofit createRetrofit(OkHttpClient httpClient, Uri baseUrl, Gson gson)
	{
		return new Retrofit.Builder()
				.baseUrl(UrlUtils.ensureTrailingSlash(baseUrl))
				.addConverterFactory(GsonConverterFactory.create(gson))
				.client(httpClient)
				.build();
	}
}
