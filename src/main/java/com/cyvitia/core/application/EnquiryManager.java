/*
 * Sends enquiry-form submissions to the server on background tasks and tracks which submissions
 * are still running for each content and enquiry ID pair. Each of the three public request methods
 * refuses to start a second task for a pair that is already pending. Otherwise it starts a task
 * subclass and records a weakly held callback under the pair's key. When a task finishes,
 * BaseEnquiryTask.onResult calls fail, which removes the pending entry and passes the outcome to
 * the callback if it is still reachable. attach lets a new caller replace that callback for a
 * request that is already running.
 */
package com.cyvitia.core.application;

import android.net.Uri;
import android.text.TextUtils;

import com.cyvitia.core.ads.SafeAsyncTask;
import com.cyvitia.core.AppConfig.PrefKeys;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public final class EnquiryManager {
  /**
   * Maps a key from buildKey to the callback waiting on that pair. The presence of a key is what
   * marks a request as pending. Because the callbacks are weak references, a registered callback
   * does not keep its owner alive.
   */
  private static final Map<String, WeakReference<Callback>> pendingRequests = new HashMap<>();

  private static boolean isPending(String id, String enquiryId) {
    return pendingRequests.containsKey(buildKey(id, enquiryId));
  }

  /**
   * Joins both IDs into one string so the same pair always resolves to the same map entry. Pairs
   * that differ in either ID get separate entries.
   */
  private static String buildKey(String id, String enquiryId) {
    return "contentId:" + id + ",enquiryId" + enquiryId;
  }

  /**
   * Called on every completion, whether it succeeded or not. The entry is removed before the
   * callback runs, so the pair is no longer pending inside the callback and the callback can start
   * a new request for it.
   */
  static void fail(String contentId, String enquiryId, Exception exception) {
    final String key = buildKey(contentId, enquiryId);
    final WeakReference<Callback> callbackRef = pendingRequests.remove(key);
    // No entry means nothing is waiting for this pair, so the result is dropped.
    if (callbackRef == null) {
      return;
    }
    final Callback callback = callbackRef.get();
    // The callback's owner has been garbage-collected. The entry is already removed, so the result
    // is simply discarded.
    if (callback == null) {
      return;
    }
    callback.onEnquiryResult(exception);
  }

  /**
   * Returns true only when a request for the pair is already running, after swapping in the new
   * callback so that only this one gets the result. Returns false without starting anything,
   * leaving the caller to use one of the request methods.
   */
  public static boolean attach(String contentId, String enquiryId, Callback callback) {
    final String key = buildKey(contentId, enquiryId);
    if (pendingRequests.containsKey(key)) {
      // there is an ongoing request for this action; update the callback reference
      pendingRequests.put(key, new WeakReference<>(callback));
      // we don't have to start a request, just wait until the current is complete
      return true;
    }
    return false;
  }

  /**
   * Returns false and registers nothing when the pair is pending, so the passed callback will not
   * be notified; callers that want the running request's result should use attach. Otherwise it
   * starts the task and returns true.
   */
  public static boolean requestPeopleEnquiry(String contentId, String enquiryId,
                                             Date dArrDate, Date dDepDate,
                                             int numPeople, String genQuery,
                                             Callback callback) {
    if (isPending(contentId, enquiryId)) {
      // there is an ongoing request for this action
      return false;
    }
    // The argument order here must match the indices that PeopleEnquiryTask.runTask casts from
    // args.
    new PeopleEnquiryTask(contentId, enquiryId)
            .execute(dArrDate, dDepDate, numPeople, genQuery);
    pendingRequests.put(buildKey(contentId, enquiryId), new WeakReference<>(callback));
    return true;
  }

  public static boolean requestDateEnquiry(String contentId, String enquiryId,
                                           Date date, String genQuery, Callback callback) {
    if (isPending(contentId, enquiryId)) {
      // there is an ongoing request for this action
      return false;
    }
    new DateEnquiryTask(contentId, enquiryId).execute(date, genQuery);
    pendingRequests.put(buildKey(contentId, enquiryId), new WeakReference<>(callback));
    return true;
  }

  public static boolean requestEnquiry(String contentId, String enquiryId,
                                       String enquiry, Callback callback) {
    if (isPending(contentId, enquiryId)) {
      // there is an ongoing request for this enquiry
      return false;
    }
    new EnquiryTask(contentId, enquiryId).execute(enquiry);
    pendingRequests.put(buildKey(contentId, enquiryId), new WeakReference<>(callback));
    return true;
  }

  /**
   * Shared base that holds the pair a task reports for, so each subclass only supplies runTask.
   */
  private static abstract class BaseEnquiryTask extends SafeAsyncTask {

    protected final String targetId;
    protected final String enquiryId;

    public BaseEnquiryTask(String targetId, String enquiryId) {
      this.targetId = targetId;
      this.enquiryId = enquiryId;
    }

    @Override
    protected final void onResult(Object object) {
      // reports completion to the callback; the exception is null when the task succeeded
      fail(targetId, enquiryId, getException());
    }
  }

  private static final class PeopleEnquiryTask extends BaseEnquiryTask {

    public PeopleEnquiryTask(String targetId, String enquiryId) {
      super(targetId, enquiryId);
    }

    /**
     * Checks its inputs and the stored user token, then posts the form fields to the enquiry-form
     * endpoint. The response body is read as a String and ignored, and null is returned.
     */
    @Override protected final Object runTask(Object[] args) throws Exception {
      final Environment environment = Application.getEnvironment();
      final String token = AppPrefs.getString(PrefKeys.USER_TOKEN_KEY);
      final Date dArrDate = (Date) args[0];
      final Date dDepDate = (Date) args[1];
      // execute's varargs boxed the int to an Integer, and it is unboxed here.
      final int numPeople = (int) args[2];
      final String genQuery = (String) args[3];

      // Any failing check throws before a request is made, for example a numPeople of 0 or a
      // missing token, so invalid input never reaches the server.
      if (environment == null || TextUtils.isEmpty(token) || TextUtils.isEmpty(targetId) ||
              TextUtils.isEmpty(enquiryId) || dArrDate == null || dDepDate == null ||
              numPeople <= 0) {
        throw new IllegalArgumentException("Environment, token, targetId, enquiryId, arrival/departure date or people count are invalid");
      }
      final Uri url = environment.buildUri("enquiry-form");
      final MultiValueMap<String, String> params = new LinkedMultiValueMap<>();
      params.add("token", token);
      params.add("targetid", targetId);
      params.add("enquiryformid", enquiryId);
      params.add("arrdate", environment.formatDate(dArrDate));
      params.add("depdate", environment.formatDate(dDepDate));
      params.add("numpeople", String.valueOf(numPeople));
      // A null query and an empty query both leave out the genenquiry field rather than sending it
      // blank.
      if (!TextUtils.isEmpty(genQuery)) {
        params.add("genenquiry", genQuery);
      }
      environment.restTemplate.postForObject(url.toString(), params, String.class);
      return null;
    }
  }

  private static final class DateEnquiryTask extends BaseEnquiryTask {

    public DateEnquiryTask(String targetId, String enquiryId) {
      super(targetId, enquiryId);
    }

    /**
     * Follows the same flow as PeopleEnquiryTask, but sends a single enqdate field instead of the
     * arrival date, departure date and people count.
     */
    @Override protected final Object runTask(Object[] args) throws Exception {
      final Environment environment = Application.getEnvironment();
      final String token = AppPrefs.getString(PrefKeys.USER_TOKEN_KEY);
      final Date date = (Date) args[0];
      final String genQuery = (String) args[1];

      if (environment == null || TextUtils.isEmpty(token) || TextUtils.isEmpty(targetId) ||
              TextUtils.isEmpty(enquiryId) || date == null) {
        throw new IllegalArgumentException("Environment, token, targetId, enquiryId or date are invalid");
      }
      final Uri url = environment.buildUri("enquiry-form");
      final MultiValueMap<String, String> params = new LinkedMultiValueMap<>();
      params.add("token", token);
      params.add("targetid", targetId);
      params.add("enquiryformid", enquiryId);
      params.add("enqdate", environment.formatDate(date));
      if (!TextUtils.isEmpty(genQuery)) {
        params.add("genenquiry", genQuery);
      }
      environment.restTemplate.postForObject(url.toString(), params, String.class);
      return null;
    }
  }

  private static final class EnquiryTask extends BaseEnquiryTask {

    public EnquiryTask(String targetId, String enquiryId) {
      super(targetId, enquiryId);
    }

    /**
     * Here the enquiry text is required and is always sent as genenquiry, whereas the other two
     * tasks treat it as optional.
     */
    @Override protected final Object runTask(Object[] args) throws Exception {
      final Environment environment = Application.getEnvironment();
      final String token = AppPrefs.getString(PrefKeys.USER_TOKEN_KEY);
      final String enquiry = (String) args[0];

      if (environment == null || TextUtils.isEmpty(token) || TextUtils.isEmpty(targetId) ||
              TextUtils.isEmpty(enquiryId) || TextUtils.isEmpty(enquiry)) {
        throw new IllegalArgumentException("Environment, token, targetId, enquiryId, or info are invalid");
      }
      final Uri url = environment.buildUri("enquiry-form");
      final MultiValueMap<String, String> params = new LinkedMultiValueMap<>();
      params.add("token", token);
      params.add("targetid", targetId);
      params.add("enquiryformid", enquiryId);
      params.add("genenquiry", enquiry);
      environment.restTemplate.postForObject(url.toString(), params, String.class);
      return null;
    }
  }

  /**
   * Receives the outcome for one content and enquiry pair; see fail for the cases where it is not
   * called.
   */
  public interface Callback {
    void onEnquiryResult(Exception exception);
  }
}
