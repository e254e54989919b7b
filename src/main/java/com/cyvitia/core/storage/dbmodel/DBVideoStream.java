/*
 * Stream entry wrapping one required video, cascade-deleted with it; saveWithRelations inserts an
 * unsaved video first so the required column gets a valid key.
 */
package com.cyvitia.core.storage.dbmodel;

import android.provider.BaseColumns;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "VideoStream", id = BaseColumns._ID)
public class DBVideoStream extends Model {

    ///Video item
    @Column(name = "video", notNull = true, onDelete = Column.ForeignKeyAction.CASCADE)
    public DBVideo video;

    public void saveWithRelations() {
        if ((video != null) && (video.getId() == null)) {
            video.save();
        }

        save();
    }
}
