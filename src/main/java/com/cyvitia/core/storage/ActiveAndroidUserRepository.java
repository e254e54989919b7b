/*
 * Stores users as DBUser rows through ActiveAndroid. findByKey reads a user by cyvitiaId. save
 * upserts a user, looking it up by local id first and by cyvitiaId otherwise. The transaction
 * methods forward to ActiveAndroid.
 */
package com.cyvitia.core.storage;

import com.activeandroid.ActiveAndroid;
import com.cyvitia.core.domain.model.User2;
import com.cyvitia.core.domain.repository.SettingsRepository;
import com.cyvitia.core.storage.dbmodel.DBUser;

public final class ActiveAndroidUserRepository implements SettingsRepository {
    @Override
    public final void beginTransaction() {
        ActiveAndroid.beginTransaction();
    }

    @Override
    public final void endTransaction() {
        ActiveAndroid.endTransaction();
    }

    @Override
    public final void setTransactionSuccessful() {
        ActiveAndroid.setTransactionSuccessful();
    }

    @Override
    public final User2 findByKey(String cyvitiaId) {
        final DBUser u = DBUser.findByCyvitiaUserId(cyvitiaId);
        // Returns null when no user has this cyvitiaId.
        return u != null ? DbModelMapper.toUser(u) : null;
    }

    @Override
    public final User2 save(User2 dto) throws Exception {
        // A local id takes priority over cyvitiaId when looking up the existing user.
        Long id = dto.getId();
        DBUser u;
        if( id != null ) {
            u = DBUser.load(DBUser.class, id);
        } else {
            u = DBUser.findByCyvitiaUserId(dto.getCyvitiaId());
        }

        // A user that is not found is built by ModelToDb.createUser. An existing user is changed
        // in place and saved when updateUser reports a change.
        if( u == null ) {
            u = ModelToDb.createUser(dto);
            u.saveWithRelations();
        } else if( ModelToDb.updateUser(u, dto) ) {
            u.saveWithRelations();
        }

        u.saveWithRelations();

        // The returned user is mapped from the stored row, not from the dto passed in.
        return DbModelMapper.toUser(u);
    }
}
