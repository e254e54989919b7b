package com.cyvitia.core.datatype.jsonmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Since;

import java.util.Date;

/**
 * A voucher with its use limit and how often it has been used.
 */
public class Voucher {
    @Expose @Since(1.0) public String voucherId;
    @Expose @Since(1.0) public String promoId;
    @Expose @Since(1.0) public String title;
    @Expose @Since(1.0) public String desc;
    @Expose @Since(1.0) public String terms;
    @Expose @Since(1.0) public int limit;
    @Expose @Since(1.0) public int uses;
    @Expose @Since(1.0) public Date created;
    @Expose @Since(1.0) public Date expires;
}
