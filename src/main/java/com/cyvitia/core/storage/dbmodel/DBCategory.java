package com.cyvitia.core.storage.dbmodel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Category keyed by its unique cyvitiaCategoryId; a second row with the same id violates the
 * unique index.
 */
@Table(name = "Category", id = "_id")
public class DBCategory extends Model {
    @Column(name = "cyvitiaCategoryId", notNull = true, index = true, unique = true)
    public String cyvitiaCategoryId;

    @Column(name = "name", notNull = true)
    public String name;

    @Column(name = "weight")
    public int weight;
}
