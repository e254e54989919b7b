/*
 * Shared base holding the share count that Event and Poll inherit.
 */
package com.cyvitia.core.datatype.jsonmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Since;

public class ContentEntryBase {
    @Expose @Since(1.0) public int numShares;
}
