/*
 * Stream entry holding one required voucher reference; deleting the voucher deletes the entry
 * through the cascade foreign key.
 */
package com.cyvitia.core.storage.dbmodel;

import android.provider.BaseColumns;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "VoucherStream", id = BaseColumns._ID)
public class DBVoucherStream extends Model {

    ///Voucher item
    @Column(name = "voucher", notNull = true, onDelete = Column.ForeignKeyAction.CASCADE)
    public DBVoucher voucher;

}
