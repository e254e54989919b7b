/*
 * Sends a user's profile edit as a form post and reports whether the server's JSON reply asks for
 * a code. Token, user id, first name and last name are required. Gender, age check and auxiliary
 * email are left out of the form when null.
 */
package com.cyvitia.core.rest.actions;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.cyvitia.core.application.Environment;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.storage.dbmodel.DBUser;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

public final class UserEditor
{
	public static boolean updateUser(Environment environment, String token, String userId, String firstName,
			String lastName, DBUser.GENDER gender, String ageCheck, String groupIds, String auxEmail)
			throws RestClientException, IllegalArgumentException
	{
		if ((environment == null) || (TextUtils.isEmpty(token)) || (TextUtils.isEmpty(firstName))
				|| (TextUtils.isEmpty(lastName)) || (TextUtils.isEmpty(userId)))
			throw new IllegalArgumentException("Environment, token, first or last name or user id are not valid");

		MultiValueMap<String, Object> params = new LinkedMultiValueMap<String, Object>();
		try
		{
			params.add("token", token);
			params.add("firstname", firstName);
			params.add("lastname", lastName);
			if (gender != null)
				params.add("gender", gender.name());
			if (ageCheck != null)
				params.add("agecheck", ageCheck);
			// groupids is always sent, as an empty string when null, unlike the optional fields
			// above.
			params.add("groupids", groupIds == null ? "" : groupIds);
			if (auxEmail != null)
				params.add("auxemail", auxEmail);

			Uri uri = environment.buildUri("users/{userid}/edit");

			String reply = environment.restTemplate.postForObject(uri.toString(), params, String.class, userId);
			// rs is true only when the reply holds requireCode true: {"requireCode":true} gives
			// true, while an empty reply or {"ok":1} gives false.
			boolean rs = false;
			if (!TextUtils.isEmpty(reply))
			{
				JsonObject jso = Providers.getGson().fromJson(reply, JsonObject.class);
				if ((jso != null) && (jso.has("requireCode")))
					rs = (jso.getAsJsonPrimitive("requireCode").getAsBoolean());
			}
			return rs;
		}
		finally
		{
			params.clear();
		}
	}
}
