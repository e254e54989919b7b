/*
 * Network helpers for the REST layer: classifying server error replies, mapping them to
 * user-facing strings, building a configured RestTemplate, headers and query templates, detecting
 * image media types and connectivity, and turning failed Retrofit responses into exceptions.
 * Spring HTTP errors flow from parseServerErrorReply into SERVER_ERROR.parseError, then through
 * getMessageResId into getErrorMessage. createClientError writes bodies in the same JSON shape, so
 * errors raised locally classify the same way as server ones. Gson and the shared HTTP client come
 * from Providers.
 */
package com.cyvitia.core.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.cyvitia.core.R;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.datatype.jsonmodel.ServerErrorReply;
import com.cyvitia.core.domain.remote.HttpRemoteException;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.springframework.http.ContentCodingType;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.client.OkHttp3ClientHttpRequestFactory;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.ResourceHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestTemplate;

import retrofit2.Response;

public final class NetUtils {

	/**
	 * Keys are lowercase extensions without the dot, as getMediaTypeForUri looks them up.
	 */
	private static final HashMap<String, MediaType> MEDIA_TYPES_BY_EXTENSION = new HashMap<String, MediaType>() {
		{
			put("png", MediaType.IMAGE_PNG);
			put("jpeg", MediaType.IMAGE_JPEG);
			put("jpg", MediaType.IMAGE_JPEG);
			put("gif", MediaType.IMAGE_GIF);
		}
	};

	/**
	 * Constant names must match the server's error text exactly, because parseError resolves them
	 * with valueOf.
	 */
	public enum SERVER_ERROR {
		INVALID_AGE_CHECK,
		INVALID_SIGNING_KEY,
		INVALID_EMAIL_ADDRESS,
		INVALID_MODE,
		INVALID_NONCE,
		INVALID_PASSWORD,
		INCORRECT_PASSWORD,
		INVALID_EXTERNAL_ID,
		INVALID_EXTERNAL_SOURCE,
		INVALID_TIMESTAMP,
		INVALID_VERSION_NUMBER,
		INVALID_REQUEST,
		INVALID_REQUEST_SIGNATURE,
		NO_SUCH_USER,
		GET_USER_TO_LOGIN_FAILED,
		INTERNAL_SERVER_ERROR,
		INVALID_API_ID,
		IMAGE_UPLOAD_REQUIRED,
		INVALID_ACCESS_TOKEN,
		USER_PHOTO_UPLOAD_FAILED,
		INVALID_SERVER_REPLY,
		BAD_GATEWAY,
		TOO_SOON,
		DUPLICATE_SUBMISSION,
		INVALID_ENQUIRY_FORM_ID,
		INVALID_ARRIVAL_DATE,
		INVALID_DEPARTURE_DATE,
		INVALID_NUMBER_OF_PEOPLE,
		INVALID_ENQUIRY_DATE,
		INVALID_GENERAL_ENQUIRY,
		NO_SUCH_ENQUIRY_FORM,
		INVALID_DATETIME_FORMAT,
		NO_SUCH_LEAGUE,
		USER_ALREADY_EXISTS,
		ERROR_UNKNOWN;

		/**
		 * Only some constants have a dedicated message. The rest, such as ERROR_UNKNOWN or
		 * INVALID_NONCE, fall back to the caller's default resource.
		 */
		private static final EnumMap<SERVER_ERROR, Integer> MESSAGE_RES_IDS = new EnumMap<SERVER_ERROR, Integer>(SERVER_ERROR.class) {
			{
				put(INVALID_AGE_CHECK, R.string.server_error_age_check);
				put(INVALID_SIGNING_KEY, R.string.server_error_invalid_signing_key);
				put(INVALID_EMAIL_ADDRESS, R.string.server_error_invalid_email);
				put(INVALID_ACCESS_TOKEN, R.string.server_error_invalid_access_token);
				put(TOO_SOON, R.string.server_error_too_soon);
				put(DUPLICATE_SUBMISSION, R.string.server_error_duplicate_inquiry);
				put(INVALID_ENQUIRY_FORM_ID, R.string.server_error_invalid_enquiry);
				put(INVALID_ARRIVAL_DATE, R.string.server_error_invalid_arrival_date);
				put(INVALID_DEPARTURE_DATE, R.string.server_error_invalid_departure_date);
				put(INVALID_NUMBER_OF_PEOPLE, R.string.server_error_number_of_people);
				put(INVALID_ENQUIRY_DATE, R.string.server_error_invalid_enquiry_date);
				put(INVALID_GENERAL_ENQUIRY, R.string.server_error_invalid_general_enquiry);
				put(INVALID_REQUEST, R.string.server_error_invalid_request);
				put(NO_SUCH_ENQUIRY_FORM, R.string.server_error_no_such_enquiry_form);
				put(INTERNAL_SERVER_ERROR, R.string.server_error_internal_server_error);
				put(INVALID_SERVER_REPLY, R.string.server_error_invalid_server_reply);
				put(BAD_GATEWAY, R.string.server_error_bad_gateway);
				put(USER_PHOTO_UPLOAD_FAILED, R.string.server_error_photo_upload_failed);
				put(IMAGE_UPLOAD_REQUIRED, R.string.server_error_image_upload_required);
				put(INVALID_API_ID, R.string.server_error_invalid_api_id);
				put(GET_USER_TO_LOGIN_FAILED, R.string.server_error_get_user_login_failed);
				put(NO_SUCH_USER, R.string.server_error_no_such_user);
				put(INVALID_REQUEST_SIGNATURE, R.string.server_error_invalid_request_signature);
				put(INVALID_VERSION_NUMBER, R.string.server_error_invalid_version);
				put(INVALID_DATETIME_FORMAT, R.string.server_error_invalid_datetime);
				put(NO_SUCH_LEAGUE, R.string.server_error_no_league);
				put(INCORRECT_PASSWORD, R.string.server_error_incorrect_password);
				put(USER_ALREADY_EXISTS, R.string.server_error_user_exists);
			}
		};

		/**
		 * Parses the JSON reply from the exception body and maps its text to a constant. The
		 * constant is kept only if the reply's own code field matches the status expected for it,
		 * otherwise the result is ERROR_UNKNOWN. For example,
		 * {"code":401,"text":"INVALID_ACCESS_TOKEN"} gives INVALID_ACCESS_TOKEN, but the same text
		 * with code 400 gives ERROR_UNKNOWN.
		 */
		public static SERVER_ERROR parseError(HttpStatusCodeException e) {
			SERVER_ERROR error = SERVER_ERROR.ERROR_UNKNOWN;
			try {
				ServerErrorReply serverErrorReply = parseServerErrorReply(e);
				error = SERVER_ERROR.valueOf(serverErrorReply.text);
				// 400 is expected for every constant not listed in the switch.
				int expectedCode = HttpStatus.BAD_REQUEST.value();
				switch (error) {
					case INTERNAL_SERVER_ERROR:
					case GET_USER_TO_LOGIN_FAILED:
						expectedCode = HttpStatus.INTERNAL_SERVER_ERROR.value();
						break;
					case NO_SUCH_USER:
					case NO_SUCH_LEAGUE:
					case NO_SUCH_ENQUIRY_FORM:
						expectedCode = HttpStatus.NOT_FOUND.value();
						break;
					case INVALID_ACCESS_TOKEN:
						expectedCode = HttpStatus.UNAUTHORIZED.value();
						break;
				}
				if (serverErrorReply.code != expectedCode) {
					error = SERVER_ERROR.ERROR_UNKNOWN;
				}
			} catch (IllegalArgumentException e1) {
				error = SERVER_ERROR.ERROR_UNKNOWN;
			} catch (NullPointerException e2) {
				error = SERVER_ERROR.ERROR_UNKNOWN;
			}
			return error;
		}

		public static int getMessageResId(SERVER_ERROR error, int defaultResId) {
			Integer messageId = MESSAGE_RES_IDS.get(error);
			return (messageId != null) ? messageId : defaultResId;
		}
	}

	/**
	 * A dedicated message is inserted into the format resource, while the generic message is
	 * returned unformatted. Null or non-HTTP exceptions always get the generic one.
	 */
	public static String getErrorMessage(Resources resources, Exception e, int errorFormatResId, int genericErrorResId) {
		SERVER_ERROR error = SERVER_ERROR.ERROR_UNKNOWN;
		if (e != null && e instanceof HttpStatusCodeException) {
			error = SERVER_ERROR.parseError((HttpStatusCodeException)e);
		}
		int errorResId = SERVER_ERROR.getMessageResId(error, genericErrorResId);
		return (errorResId != genericErrorResId)
			? resources.getString(errorFormatResId, resources.getString(errorResId))
			: resources.getString(errorResId);
	}

	public static HttpClientErrorException createClientError(HttpStatus status, SERVER_ERROR serverError) {
		// Writes a UTF-8 body in the shape parseError expects. createClientError(UNAUTHORIZED,
		// INVALID_ACCESS_TOKEN) writes code 401 and parses back to INVALID_ACCESS_TOKEN. A status
		// that differs from the constant's expected code parses as ERROR_UNKNOWN.
		return new HttpClientErrorException(status, status.getReasonPhrase(), String.format(Locale.US, "{\"code\": %d, \"text\": \"%s\" }", status.value(), serverError.name()).getBytes(java.nio.charset.Charset.forName("UTF-8")), java.nio.charset.Charset.forName("UTF-8"));
	}

	/**
	 * Returns null instead of throwing when the body is not valid JSON, and parseError then treats
	 * that as unknown.
	 */
	public static ServerErrorReply parseServerErrorReply(HttpStatusCodeException e) throws JsonSyntaxException {
		ServerErrorReply serverError = null;
		try {
			serverError = Providers.getGson().fromJson(e.getResponseBodyAsString(), ServerErrorReply.class);
		} catch (JsonSyntaxException e1) {
			// ignore
		}
		return serverError;
	}

	public static RestTemplate createRestTemplate() {
		RestTemplate restTemplate =  new RestTemplate();


		// This is the template's own list, so additions take effect. Appended converters come
		// after the defaults, which RestTemplate tries first.
		List<HttpMessageConverter<?>> messageConverters = restTemplate.getMessageConverters();

		FormHttpMessageConverter formMessageConverter = new FormHttpMessageConverter();
		formMessageConverter.setCharset(Charset.forName("UTF8"));
		// Lets the form converter handle multipart and urlencoded bodies and accept PNG and JPEG,
		// using UTF-8 for text parts.
		formMessageConverter.setSupportedMediaTypes(Arrays.asList(
			MediaType.IMAGE_PNG,
			MediaType.IMAGE_JPEG,
			MediaType.MULTIPART_FORM_DATA,
			MediaType.APPLICATION_FORM_URLENCODED));
		messageConverters.add(formMessageConverter);
		messageConverters.add(new StringHttpMessageConverter());
		messageConverters.add(new ByteArrayHttpMessageConverter());
		messageConverters.add(new ResourceHttpMessageConverter());

		// Requests go through the shared OkHttp client with 30-second connect and read timeouts.
		OkHttp3ClientHttpRequestFactory clientHttpRequestFactory = new OkHttp3ClientHttpRequestFactory(Providers.getHttpClient());
		clientHttpRequestFactory.setConnectTimeout(30000);
		clientHttpRequestFactory.setReadTimeout(30000);
		restTemplate.setRequestFactory(clientHttpRequestFactory);
		return restTemplate;
	}

	public static HttpHeaders createHeaders(MediaType contentType) {
		HttpHeaders headers = new HttpHeaders();
		// Every request advertises gzip. The content type is set only when one is given, so
		// callers without a body can pass null.
		headers.setAcceptEncoding(ContentCodingType.GZIP);
		if (contentType != null) {
			headers.setContentType(contentType);
		}
		return headers;
	}

	/**
	 * Uses the text after the last dot of the last path segment, lowercased. "photo.JPG" gives
	 * IMAGE_JPEG. "photo.", "photo" or an unlisted extension such as "bmp" gets defaultImageType,
	 * which may itself be null.
	 */
	public static MediaType getMediaTypeForUri(Uri imageUri, MediaType defaultImageType) {
		MediaType mediaType = null;
		String filenameWithExtension = imageUri.getLastPathSegment();
		if (!TextUtils.isEmpty(filenameWithExtension)) {
			int extensionStartIndex = filenameWithExtension.lastIndexOf(".");
			if (extensionStartIndex != -1) {
				extensionStartIndex++;
				if (extensionStartIndex < filenameWithExtension.length()) {
					String extension = filenameWithExtension.substring(extensionStartIndex).toLowerCase(Locale.US);
					mediaType = MEDIA_TYPES_BY_EXTENSION.get(extension);
				}
			}
		}

		if (mediaType == null && defaultImageType != null) {
			mediaType = defaultImageType;
		}

		return mediaType;
	}

	public static boolean isNetworkAvailable(Context context) {
		// Each step tolerates null, so a null context or a missing service reports no network.
		ConnectivityManager cm = (context != null) ? (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE) : null;
		NetworkInfo ni = (cm != null) ? cm.getActiveNetworkInfo() : null;
		return (ni != null) && ni.isConnected();
	}

	/**
	 * Emits placeholders named after the keys, not their values. Keys a and b give "a={a}&b={b}"
	 * in the map's iteration order, and an empty map gives "". Values must be supplied separately
	 * when the template is expanded.
	 */
	public static String buildQueryString(Map<String, Object> queryParams) {
		StringBuilder queryStringBuilder = new StringBuilder(128);
		Iterator<String> queryParamIterator = queryParams.keySet().iterator();
		while (queryParamIterator.hasNext()) {
			String key = queryParamIterator.next();
			if (queryStringBuilder.length() > 0) {
				queryStringBuilder.append("&");
			}
			queryStringBuilder.append(key).append("={").append(key).append("}");
		}
		return queryStringBuilder.toString();
	}

	public static boolean isAbsoluteUrl(String url) {
		// Absolute here means the parsed Uri has a scheme. Null or empty input is false.
		return !TextUtils.isEmpty(url) ? Uri.parse(url).isAbsolute() : false;
	}

	/**
	 * Returns normally for a successful response. Otherwise it throws with the code and text from
	 * the JSON error body, or with the HTTP status and message if the body is missing, unreadable
	 * or not that JSON.
	 */
	public static <T> void checkResponse(Response<T> response) throws HttpRemoteException {
		if (!response.isSuccessful()) {
			HttpRemoteException error;
			try {
				JsonAdapter.ServerError jsonError = Providers.getGson().fromJson(response.errorBody().string(), JsonAdapter.ServerError.class);
				error = new HttpRemoteException(jsonError.code(), jsonError.text());
			} catch (Exception ignore) {
				error = new HttpRemoteException(response.code(), response.message());
			}
			throw error;
		}
	}
}
