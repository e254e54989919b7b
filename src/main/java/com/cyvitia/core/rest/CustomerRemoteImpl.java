/*
 * Loads one customer group through the Gateway and maps its JSON customers into GroupCustomer
 * models using JsonMapper.toCustomer. The group id is fixed when the object is built, so each
 * instance serves one group. A missing body or a missing customer list is raised as an
 * HttpRemoteException, and null entries in the list are dropped.
 */
package com.cyvitia.core.rest;

import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.domain.model.GroupCustomer;
import com.cyvitia.core.domain.remote.FeedRemote;
import com.cyvitia.core.domain.remote.HttpRemoteException;
import com.cyvitia.core.retrofit.api.Gateway;
import com.cyvitia.core.util.NetUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

public final class CustomerRemoteImpl implements FeedRemote {
    private final Gateway gateway;
    private final String groupId;

    public CustomerRemoteImpl(final Gateway gateway, final String groupId) {
        this.gateway = gateway;
        this.groupId = groupId;
    }

    @Override
    public final List<GroupCustomer> fetchFeed() throws Exception {
        final Response<JsonAdapter.JsonCustomersGroup> response = gateway.getCustomersGroup(groupId).execute();
        NetUtils.checkResponse(response);
        final JsonAdapter.JsonCustomersGroup group = response.body();
        final List<JsonAdapter.JsonCustomer> customers = group != null ? group.customers() : null;
        if (customers == null) {
            // The code passed is the enum constant's ordinal position, not an HTTP status number.
            throw new HttpRemoteException(ServerErrors.ERROR_CODE.INTERNAL_SERVER_ERROR.ordinal(),"Server hasn't supplied list or group customer ids");
        }
        final List<GroupCustomer> mappedCustomers;
        if (customers.size() == 0) {
            // The empty result is immutable, so callers must not add to it.
            mappedCustomers = Collections.emptyList();
        } else {
            // The list is sized for every entry, but null entries are skipped, so three entries
            // with one null give a list of two.
            mappedCustomers = new ArrayList<>(customers.size());
            for (final JsonAdapter.JsonCustomer jc : customers) {
                if (jc != null) {
                    mappedCustomers.add(JsonMapper.toCustomer(jc));
                }
            }
        }
        return mappedCustomers;
    }
}
