/*
 * Reads a customer group by id, and server settings for an API id and customer id, each as a GET
 * under the gateway's base URL.
 */
package com.cyvitia.core.retrofit.api;

import com.cyvitia.core.datatype.json.JsonAdapter;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface Gateway
{
	@GET("{groupid}")
	Call<JsonAdapter.JsonCustomersGroup> getCustomersGroup(@Path("groupid") String groupId);

	@GET("{apiid}/{custid}")
	Call<JsonAdapter.JsonServerSettings> getServerSettings(@Path("apiid") String apiId, @Path("custid") String customerId);
}
