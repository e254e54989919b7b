/*
 * Sends event stream requests through the Environment's rest template. createPost posts a token
 * and returns the post stub parsed from the reply. addPost sends a post's fields as a form.
 * uploadPhoto attaches an image to a post as a multipart part. fetchPost reads one post back. Each
 * method checks its required arguments before any network work and throws IllegalArgumentException
 * if one is missing. The rest template fills each path template's placeholders from the trailing
 * arguments, in order.
 */
package com.cyvitia.core.rest.actions;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.cyvitia.core.application.Environment;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.NetUtils;
import com.cyvitia.core.util.UriStreams;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.springframework.core.io.AbstractResource;
import org.springframework.core.io.InputStreamResource;
import org.springframework.core.io.UrlResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

@SuppressWarnings("deprecation")
public class EventStreamClient
{
	/**
	 * Log tag used when closing the photo stream fails.
	 */
	private static final String TAG = EventStreamClient.class.getName();

	public static void uploadPhoto(Context context, Environment environment, String token, String eventId,
			String postId, Uri fileUri) throws RestClientException, IllegalArgumentException, IOException, InterruptedException
	{
		if ((environment == null) || (TextUtils.isEmpty(token)) || (TextUtils.isEmpty(eventId))
			|| (TextUtils.isEmpty(postId)) || (fileUri == null))
			throw new IllegalArgumentException("Environment, token, event id or post id values are invalid");

		// Stays null unless the content branch opens a stream, so the finally block closes only a
		// stream this method opened.
		InputStream inputStream = null;
		try
		{
			AbstractResource resource;
			String scheme = fileUri.getScheme();
			if (TextUtils.isEmpty(scheme))
			{
				throw new IllegalArgumentException("Photo Uri scheme must be specified.");
			}
			else if ((scheme.contains("http")) || (scheme.contains("ftp")) || (scheme.contains("file")))
			{
				// Any scheme containing http, ftp or file lands here, so https and sftp Uris also
				// load through a URL resource instead of an opened stream.
				resource = new UrlResource(fileUri.toString());
			}
			else
			{
				// Other schemes, such as content, are opened through UriStreams; the stream stays
				// open until the finally block, after the request has been sent.
				inputStream = UriStreams.openInputStream2(context,fileUri);
				final File file = new File(fileUri.getPath());
				resource = new InputStreamResource(inputStream, "Profile image - " + file.toString())
				{
					// Giving the resource a file name lets the form converter write the photo as a
					// file part carrying a filename rather than as a bare value.
					@Override
					public String getFilename() throws IllegalStateException
					{
						return file.getName();
					}

					// The File only wraps the Uri path; the bytes sent come from the opened
					// stream.
					@Override
					public File getFile() throws IOException
					{
						return file;
					}
				};
			}

			// The part's headers come from NetUtils based on the Uri, with multipart/form-data
			// passed as the second argument.
			HttpHeaders headers = NetUtils.createHeaders(NetUtils.getMediaTypeForUri(fileUri, MediaType.MULTIPART_FORM_DATA));
			HttpEntity<AbstractResource> photo = new HttpEntity<AbstractResource>(resource, headers);

			// Because the map holds an HttpEntity part, the rest template writes the form as
			// multipart, with the token as a plain part beside the photo.
			MultiValueMap<String, Object> params = new LinkedMultiValueMap<String, Object>();
			params.add("token", token);
			params.add("photo", photo);

			Uri uri = environment.buildUri("events/{eventId}/stream/{postId}/photo");

			// The reply body is read as a String and discarded; request failures surface from the
			// rest template as RestClientException.
			environment.restTemplate.postForObject(uri.toString(), params, String.class, eventId, postId);
		}
		finally
		{
			if (inputStream != null)
				try
				{
					inputStream.close();
				}
				catch (IOException e)
				{
					// A failed close is only logged, so it does not replace the request's own
					// result or exception.
					Logger.logDebugException(TAG, "Failed to close input stream.", e);
				}
		}
	}

	public static void addPost(Environment environment, String token, String eventId, String postId, Date created,
			float lon, float lat, String userName, String userPhoto, JsonAdapter.JsonEventPostBase.TYPE type, String text) throws RestClientException, IllegalArgumentException
	{
		if ((environment == null) || (TextUtils.isEmpty(token)) || (TextUtils.isEmpty(eventId))
				|| (TextUtils.isEmpty(postId)))
			throw new IllegalArgumentException("Environment, token, event id or post id values are invalid");
		MultiValueMap<String, Object> params = new LinkedMultiValueMap<String, Object>();
		try
		{
			params.add("token", token);
			params.add("created", environment.formatDate(created));
			// The coordinates go out as their String.valueOf text, for example 12.5f becomes 12.5.
			params.add("lon", String.valueOf(lon));
			params.add("lat", String.valueOf(lat));
			params.add("username", userName);
			params.add("userphoto", userPhoto);
			// type must not be null, since its name() is what gets sent.
			params.add("type", type.name());
			params.add("text", text);

			Uri uri = environment.buildUri("events/{eventId}/stream/{postId}");

			environment.restTemplate.postForObject(uri.toString(), params, String.class, eventId,
					postId);
		}
		finally
		{
			params.clear();
		}
	}

	public static JsonAdapter.JsonPostStub createPost(Environment environment, String token, String eventId) throws RestClientException, IllegalArgumentException
	{
		if ((environment == null) || (TextUtils.isEmpty(token)) || (TextUtils.isEmpty(eventId)))
			throw new IllegalArgumentException("Environment, token or event id values are invalid");
		MultiValueMap<String, Object> params = new LinkedMultiValueMap<String, Object>();
		try
		{
			params.add("token", token);

			Uri uri = environment.buildUri("events/{eventId}/stream");

			// The reply is parsed straight into a JsonObject; the post itself must sit under its
			// post member.
			JsonObject jso = environment.restTemplate.postForObject(uri.toString(), params, JsonObject.class,
					eventId);
			// A reply without a post member becomes a client error with an internal server error
			// status instead of a null return.
			if (!jso.has("post"))
				throw NetUtils.createClientError(HttpStatus.INTERNAL_SERVER_ERROR, NetUtils.SERVER_ERROR.INVALID_SERVER_REPLY);
			return Providers.getGson().fromJson(jso.get("post"), JsonAdapter.JsonPostStub.class);
		}
		finally
		{
			params.clear();
		}
	}

	public static JsonAdapter.JsonPost fetchPost(Environment environment, String token, String eventId, String postId) throws RestClientException, IllegalArgumentException
	{
		if ((environment == null) || (TextUtils.isEmpty(token)) || (TextUtils.isEmpty(eventId))
				|| (TextUtils.isEmpty(postId)))
			throw new IllegalArgumentException("Environment, token, event id or post id values are invalid");

		// Here the token travels as a query variable: eventId, postId and token fill the three
		// placeholders in that order.
		Uri uri = environment.buildUri("events/{eventId}/stream/{postId}?token={token}");
		JsonObject jso = environment.restTemplate.getForObject(uri.toString(), JsonObject.class, eventId, postId,
				token);
		if (!jso.has("post"))
			throw NetUtils.createClientError(HttpStatus.INTERNAL_SERVER_ERROR, NetUtils.SERVER_ERROR.INVALID_SERVER_REPLY);
		// Unlike createPost, the post member is parsed into the full JsonPost type.
		return Providers.getGson().fromJson(jso.get("post"), JsonAdapter.JsonPost.class);
	}
}
