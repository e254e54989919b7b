package com.cyvitia.core.storage.dbmodel;

import android.provider.BaseColumns;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.Date;

/**
 * voucherId is indexed but not unique; promoId links to a promotion by its ID string.
 */
@Table(name = "Voucher", id = BaseColumns._ID)
public class DBVoucher extends Model {

    /**
     * The ID for this voucher
     */
    @Column(name = "voucherId", notNull = true, index = true)
    public String voucherId;

    /**
     * Reference to promotion ID
     */
    @Column(name = "promoId", notNull = true, index = true)
    public String promoId;

    /**
     * The voucher title
     */
    @Column(name = "title")
    public String title;

    /**
     * The detailed voucher description
     */
    @Column(name = "desc")
    public String desc;

    /**
     * Any specific terms of use
     */
    @Column(name = "terms")
    public String terms;

    /**
     * The date the voucher was created
     */
    @Column(name = "created")
    public Date created;

    /**
     * The date voucher expires
     */
    @Column(name = "expires")
    public Date expires;

    /**
     * How often the user can use the voucher
     */
    @Column(name = "voucherlimit")
    public int voucherlimit;

    /**
     * How many times the user has used the voucher
     */
    @Column(name = "voucheruses")
    public int voucheruses;

    /**
     * Finds the first voucher with matching voucher ID, if available
     */
    public static DBVoucher findByVoucherId(String voucherId) {
        // Returns the first voucher with this ID, or null if none; a null ID is not checked.
        return new Select().from(DBVoucher.class).where("voucherId=?", voucherId).executeSingle();
    }

}
