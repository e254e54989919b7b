/*
 * Declares the Retrofit calls for login, registration, password reset, token checking and account
 * deletion, each resolved against the client's base URL. Form calls send each @Field as a
 * URL-encoded form value. Retrofit leaves out any field passed as null, so a null argument removes
 * that field from the request.
 */
package com.cyvitia.core.retrofit.api;

import com.cyvitia.core.datatype.json.JsonAdapter;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface Auth
{
	@FormUrlEncoded
	@POST("login")
	Call<JsonAdapter.JsonLogin> login(
			@Field("consumerkey") String consumerKey,
			@Field("custid") String customerId,
			@Field("devicetoken") String deviceToken,
			@Field("email") String email,
			@Field("mode") String mode,
			@Field("nonce") String nonce,
			@Field("extid") String externalId,
			@Field("extsrc") String externalSource,
			@Field("fbtoken") String fbToken,
			@Field("password") String password,
			@Field("timestamp") String timestamp,
			@Field("platform") String platform,
			@Field("signature") String signature,
			@Field("version") String version);

	/**
	 * Register sends the same fourteen fields as login, plus age check, names, gender and group
	 * ids, and its reply is parsed into JsonRegister.
	 */
	@FormUrlEncoded
	@POST("register")
	Call<JsonAdapter.JsonRegister> register(
			@Field("consumerkey") String consumerKey,
			@Field("custid") String customerId,
			@Field("devicetoken") String deviceToken,
			@Field("email") String email,
			@Field("mode") String mode,
			@Field("nonce") String nonce,
			@Field("extid") String externalId,
			@Field("extsrc") String externalSource,
			@Field("fbtoken") String fbToken,
			@Field("password") String password,
			@Field("timestamp") String timestamp,
			@Field("platform") String platform,
			@Field("signature") String signature,
			@Field("version") String version,
			@Field("agecheck") String ageCheck,
			@Field("firstname") String firstName,
			@Field("lastname") String lastName,
			@Field("gender") String gender,
			@Field("groupids") String groupIds);

	/**
	 * Void means the reply body is ignored; only the call's success or failure matters.
	 */
	@FormUrlEncoded
	@POST("password-reset")
	Call<Void> resetPassword(@Field("custid") String customerId, @Field("email") String email);

	@FormUrlEncoded
	@POST("check-token")
	Call<String> checkToken(@Field("token") String token);

	/**
	 * Deletion is a GET with the email as a path segment, which Retrofit URL-encodes.
	 */
	@GET("register/del/{email}")
	Call<String> deleteAccount(@Path("email") String email);
}
