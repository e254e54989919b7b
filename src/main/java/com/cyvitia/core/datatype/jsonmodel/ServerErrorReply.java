package com.cyvitia.core.datatype.jsonmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Since;

/**
 * Error body of a failed request: the HTTP status and the error name.
 */
public class ServerErrorReply {
    @Expose @Since(1.0) public int code;
    @Expose @Since(1.0) public String text;
}
