/*
 * Keeps a table of group customers through ActiveAndroid, each row keyed by its cyvitia id. save
 * upserts one customer, findAll maps every row back through DbModelMapper, and clear deletes all
 * rows. The transaction methods delegate to ActiveAndroid so callers can group several saves.
 */
package com.cyvitia.core.storage;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.cyvitia.core.domain.model.GroupCustomer;
import com.cyvitia.core.domain.repository.DraftRepository;
import com.cyvitia.core.storage.dbmodel.DBGroupCustomers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Stores group customers keyed by cyvitia id.
 */
public final class GroupCustomersRepository implements DraftRepository {

	@Override
	public void beginTransaction() {
		ActiveAndroid.beginTransaction();
	}

	@Override
	public void endTransaction() {
		ActiveAndroid.endTransaction();
	}

	@Override
	public void setTransactionSuccessful() {
		ActiveAndroid.setTransactionSuccessful();
	}

	@Override
	public Collection<GroupCustomer> findAll() {
		// Reads every row with no filter or ordering; an empty table returns a shared empty list.
		List<DBGroupCustomers> customers = new Select().from(DBGroupCustomers.class)
				.execute();
		List<GroupCustomer> builder;
		if (customers.size() == 0) {
			return Collections.emptyList();
		} else {
			builder = new ArrayList<GroupCustomer>(customers.size());
			for (DBGroupCustomers customer : customers) {
				builder.add(DbModelMapper.toCustomerGroup(customer));
			}
		}
		return builder;
	}

	@Override
	public GroupCustomer save(GroupCustomer draft) throws Exception {
		// Upserts by cyvitia id; name and weight are overwritten every time, nulls included.
		DBGroupCustomers customerDb = DBGroupCustomers.findByCyvitiaId(draft.getCyvitiaId());
		// The cyvitia id is written only on insert, since it is the lookup key.
		if (customerDb == null) {
			customerDb = new DBGroupCustomers();
			customerDb.cyvitiaId = draft.getCyvitiaId();
		}
		customerDb.name = draft.getName();
		customerDb.weight = draft.getWeight();
		// The input object is returned as is, not reloaded from the stored row.
		customerDb.save();
		return draft;
	}

	@Override
	public void clear() {
		// Deletes every row in the table unconditionally.
		new Delete().from(DBGroupCustomers.class).execute();
	}
}
