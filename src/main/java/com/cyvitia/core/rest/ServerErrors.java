/*
 * Turns failures from remote calls into string resource IDs for messages shown to the user. codeOf
 * reads the message of an HttpRemoteException as the exact name of an ERROR_CODE constant and
 * falls back to ERROR_UNKNOWN otherwise. messageResIdOf then looks that code up in a fixed EnumMap
 * and returns the caller's default when nothing matches. The map is filled once when the class
 * loads and is only read after that.
 */
package com.cyvitia.core.rest;

import com.cyvitia.core.AppResources.StringIds;
import com.cyvitia.core.domain.remote.HttpRemoteException;

import java.util.EnumMap;

/**
 * Http exceptions carry the server's error code as their message. This class helps us turn that message into an
 * error code and use messages in resources that describe the error.
 *
 */
public final class ServerErrors {
    /**
     * Double-brace initialisation: an anonymous EnumMap subclass whose instance initializer fills
     * the map. Some codes, such as INVALID_MODE, INVALID_NONCE, NO_SUCH_NEWS and
     * INVALID_PAGE_NUMBER, get no entry, so they fall back to the caller's default message.
     */
    private final static EnumMap<ERROR_CODE, Integer> messageIds =
            new EnumMap<ERROR_CODE, Integer>(ERROR_CODE.class) {{
                put(ERROR_CODE.INVALID_AGE_CHECK, StringIds.server_error_age_check);
                put(ERROR_CODE.INVALID_SIGNING_KEY, StringIds.server_error_invalid_signing_key);
                put(ERROR_CODE.INVALID_EMAIL_ADDRESS, StringIds.server_error_invalid_email);
                // INVALID_EMAIL_ADDRESS and INVALID_EMAIL share one message.
                put(ERROR_CODE.INVALID_EMAIL, StringIds.server_error_invalid_email);
                put(ERROR_CODE.INVALID_ACCESS_TOKEN, StringIds.server_error_invalid_access_token);
                put(ERROR_CODE.TOO_SOON, StringIds.server_error_too_soon);
                put(ERROR_CODE.DUPLICATE_SUBMISSION, StringIds.server_error_duplicate_inquiry);
                put(ERROR_CODE.INVALID_ENQUIRY_FORM_ID, StringIds.server_error_invalid_enquiry);
                put(ERROR_CODE.INVALID_ARRIVAL_DATE, StringIds.server_error_invalid_arrival_date);
                put(ERROR_CODE.INVALID_DEPARTURE_DATE, StringIds.server_error_invalid_departure_date);
                put(ERROR_CODE.INVALID_NUMBER_OF_PEOPLE, StringIds.server_error_number_of_people);
                put(ERROR_CODE.INVALID_ENQUIRY_DATE, StringIds.server_error_invalid_enquiry_date);
                put(ERROR_CODE.INVALID_GENERAL_ENQUIRY, StringIds.server_error_invalid_general_enquiry);
                put(ERROR_CODE.INVALID_REQUEST, StringIds.server_error_invalid_request);
                put(ERROR_CODE.NO_SUCH_ENQUIRY_FORM, StringIds.server_error_no_such_enquiry_form);
                put(ERROR_CODE.INTERNAL_SERVER_ERROR, StringIds.server_error_internal_server_error);
                put(ERROR_CODE.INVALID_SERVER_REPLY, StringIds.server_error_invalid_server_reply);
                put(ERROR_CODE.BAD_GATEWAY, StringIds.server_error_bad_gateway);
                put(ERROR_CODE.USER_PHOTO_UPLOAD_FAILED, StringIds.server_error_photo_upload_failed);
                put(ERROR_CODE.IMAGE_UPLOAD_REQUIRED, StringIds.server_error_image_upload_required);
                put(ERROR_CODE.INVALID_API_ID, StringIds.server_error_invalid_api_id);
                put(ERROR_CODE.GET_USER_TO_LOGIN_FAILED, StringIds.server_error_get_user_login_failed);
                put(ERROR_CODE.NO_SUCH_USER, StringIds.server_error_no_such_user);
                put(ERROR_CODE.INVALID_REQUEST_SIGNATURE, StringIds.server_error_invalid_request_signature);
                put(ERROR_CODE.INVALID_VERSION_NUMBER, StringIds.server_error_invalid_version);
                put(ERROR_CODE.INVALID_DATETIME_FORMAT, StringIds.server_error_invalid_datetime);
                put(ERROR_CODE.NO_SUCH_LEAGUE, StringIds.server_error_no_league);
                put(ERROR_CODE.INCORRECT_PASSWORD, StringIds.server_error_incorrect_password);
                put(ERROR_CODE.USER_ALREADY_EXISTS, StringIds.server_error_user_exists);
            }};

    /**
     * Constant names must match the server's code strings exactly, including case, because codeOf
     * resolves them with valueOf; renaming a constant stops that code from being recognised.
     */
    public enum ERROR_CODE {
        INVALID_AGE_CHECK,
        INVALID_SIGNING_KEY,
        INVALID_EMAIL_ADDRESS,
        INVALID_EMAIL,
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
        NO_SUCH_NEWS,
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
        INVALID_PAGE_NUMBER,
        INVALID_TOPIC_ID,
        // A safety net
        ERROR_UNKNOWN
    }

    /**
     * Extract the error code from a Throwable.
     */
    public static ERROR_CODE codeOf(Throwable t) {
        ERROR_CODE error_code;
        // Only the messages of HttpRemoteException are read as codes; the messages of other
        // exceptions are never parsed.
        if (t instanceof HttpRemoteException) {
            HttpRemoteException e = (HttpRemoteException) t;
            try {
                // valueOf needs the exact name: a message of "TOO_SOON" gives TOO_SOON, while
                // "too_soon" or "TOO_SOON " throws IllegalArgumentException and ends up as
                // ERROR_UNKNOWN.
                error_code = ERROR_CODE.valueOf(e.getMessage());
            } catch (IllegalArgumentException e1) {
                // message is not a known code
                error_code = ERROR_CODE.ERROR_UNKNOWN;
            }
        } else {
            // Any other throwable, and also null, because instanceof is false for null, gets
            // ERROR_UNKNOWN.
            error_code = ERROR_CODE.ERROR_UNKNOWN;
        }
        return error_code;
    }

    /**
     * Extract the corresponding ERROR_CODE from the throwable passed and return the message Resource ID for that code
     * or return the default (the resource Id passed) if that cannot be found.
     */
    public static int messageResIdOf(Throwable t, int defaultResId) {
        ERROR_CODE errorCode = codeOf(t);
        // ERROR_UNKNOWN has no map entry either, so this check only skips a lookup that would
        // return null.
        if (errorCode != ERROR_CODE.ERROR_UNKNOWN) {
            Integer integer = messageIds.get(errorCode);
            // Null for codes that are known but unmapped, such as NO_SUCH_NEWS; the default is
            // kept then.
            if (integer != null) {
                defaultResId = integer;
            }
        }

        // Example: an HttpRemoteException with message "NO_SUCH_USER" returns
        // StringIds.server_error_no_such_user, while one with "INVALID_NONCE", or a plain
        // RuntimeException, returns defaultResId unchanged.
        return defaultResId;
    }
}
