/*
 * Stores an info page with its title, plain text, HTML and image Uri, identified by the unique
 * cyvitiaInfoPageId and read back with findByCyvitiaInfoPageId.
 */
package com.cyvitia.core.storage.dbmodel;

import android.net.Uri;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

@Table(name = "InfoPage", id = "_id")
public class DBInfoPage extends Model {
    @Column(name = "cyvitiaInfoPageId", unique = true, notNull = true)
    public String cyvitiaInfoPageId;

    @Column(name = "title")
    public String title;

    @Column(name = "text")
    public String text;

    @Column(name = "html")
    public String html;

    @Column(name = "image")
    public Uri imageUri;

    /**
     * Passes the id straight to the query with no empty check and returns the single matching row,
     * or null.
     */
    public static DBInfoPage findByCyvitiaInfoPageId(String id) {

        DBInfoPage result = new Select()
                .from(DBInfoPage.class)
                .where("cyvitiaInfoPageId=?", id)
                .executeSingle();

        return result;
    }
}
