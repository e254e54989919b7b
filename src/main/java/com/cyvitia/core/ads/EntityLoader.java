/*
 * Loads a single ActiveAndroid model row by running the given query's executeSingle in the
 * background, and inherits error capture and result caching from BaseEntityLoader.
 */
package com.cyvitia.core.ads;

import android.content.Context;

import com.activeandroid.Model;
import com.activeandroid.query.From;

public final class EntityLoader<T extends Model> extends BaseEntityLoader {

    private final From from;

    public EntityLoader(Context context, From from) {
        super(context.getApplicationContext());

        this.from = from;
    }

    @Override
    public final T loadData() throws Exception {

        return from.executeSingle();
    }
}
