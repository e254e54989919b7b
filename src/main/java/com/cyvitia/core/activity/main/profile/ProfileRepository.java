/*
 * Keeps the local ActiveAndroid database in step with the server for users, follow links, user
 * groups and current events, and uploads profile photos. The fetch methods read a user's JSON and
 * merge it into the DBUser matched by id, or into a new one. They then resolve the user's current
 * event, using the local copy first and the network only when it is missing or a placeholder, and
 * save everything. addFollowers and addFollowees upsert users and follow links, and add a type-1
 * CellItem for newly linked users. The methods block on network or disk, and the SafeAsyncTask
 * subclasses run them off the main thread.
 */
package com.cyvitia.core.activity.main.profile;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.JsonObject;
import com.cyvitia.core.AppConfig;
import com.cyvitia.core.ads.SafeAsyncTask;
import com.cyvitia.core.activity.main.events.EventOperations;
import com.cyvitia.core.ads.CellAdapters;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.application.Environment;
import com.cyvitia.core.application.EnvironmentRx;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.datatype.DataTypeUtils;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.datatype.jsonmodel.FeaturedProfile;
import com.cyvitia.core.datatype.jsonmodel.ShortUser;
import com.cyvitia.core.datatype.jsonmodel.User;
import com.cyvitia.core.domain.remote.EventRemote;
import com.cyvitia.core.rest.EventRemoteImpl;
import com.cyvitia.core.rest.actions.EventApi;
import com.cyvitia.core.rest.actions.UserEditor;
import com.cyvitia.core.storage.EventRepository;
import com.cyvitia.core.storage.dbmodel.DBEvent;
import com.cyvitia.core.storage.dbmodel.DBFollower;
import com.cyvitia.core.storage.dbmodel.DBUser;
import com.cyvitia.core.storage.dbmodel.DBUserGroup;
import com.cyvitia.core.storage.dbmodel.DBUserGroupMembers;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.NetUtils;
import com.cyvitia.core.util.UriStreams;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;

import org.springframework.core.io.AbstractResource;
import org.springframework.core.io.InputStreamResource;
import org.springframework.core.io.UrlResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClientException;

import retrofit2.Response;

public class ProfileRepository {

    private static final String logTag = ProfileRepository.class.getName();

    /**
     * followee is the profile owner and each ShortUser is one of its followers. Every follower is
     * upserted, and the follow link is created if it is absent. items receives a type-1 cell only
     * when that link is created in this call, so followers already linked are not added again.
     */
    public static void addFollowers(DBUser followee, Uri mediaBase, List<ShortUser> following, List<CellAdapters.CellItem> items) {
        ActiveAndroid.beginTransaction();
        try {
            int count = 0;
            for (ShortUser shortUser : following) {
                DBFollower t = null;
                boolean shouldAddDummy = false;
                // A user missing locally cannot have a link yet, so only existing users are
                // checked for one below.
                DBUser user = DBUser.findByCyvitiaUserId(shortUser.userId);

                if (user == null) {
                    user = new DBUser();
                    user.cyvitiaUserId = shortUser.userId;
                    DataTypeUtils.populateFromJsonShortUser(user, shortUser, mediaBase);
                    user.saveWithRelations();
                } else {
                    DataTypeUtils.populateFromJsonShortUser(user, shortUser, mediaBase);
                    // The server's following value overwrites flag bit 1, which the list uses as
                    // the follow state.
                    if (shortUser.following != user.isFlagBit1()) {
                        user.setFlagBit1(shortUser.following);
                    }
                    user.saveWithRelations();

                    t = new Select().from(DBFollower.class)
                            .where("followee = ?", followee.getId())
                            .and("follower = ?", user.getId())
                            .executeSingle();
                }
                if (t == null) {
                    shouldAddDummy = true;
                    t = new DBFollower();
                    t.followee = followee;
                    t.follower = user;
                    t.saveWithRelations();
                }
                if (shouldAddDummy) {
                    items.add(new CellAdapters.CellItem<>(1, user));
                }
                count = AppUtils.incrementTransactionCount(count);
            }
            // If any save throws, endTransaction runs without this mark and the whole batch is
            // rolled back.
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Mirrors addFollowers with the direction reversed: self is the follower and each ShortUser is
     * followed. A newly created user always gets a cell. An existing user gets one only if the
     * self-to-user link was missing.
     */
    public static void addFollowees(final DBUser self, Uri mediaBase, List<ShortUser> followees, List<CellAdapters.CellItem> items) {
        ActiveAndroid.beginTransaction();
        try {
            int count = 0;
            for (ShortUser shortUser : followees) {
                DBFollower t = null;
                DBUser user = DBUser.findByCyvitiaUserId(shortUser.userId);
                boolean shouldAddDummy = false;

                if (user == null) {
                    shouldAddDummy = true;
                    user = new DBUser();
                    user.cyvitiaUserId = shortUser.userId;
                    DataTypeUtils.populateFromJsonShortUser(user, shortUser, mediaBase);
                    user.saveWithRelations();
                } else {
                    DataTypeUtils.populateFromJsonShortUser(user, shortUser, mediaBase);
                    if (shortUser.following != user.isFlagBit1()) {
                        user.setFlagBit1(shortUser.following);
                    }
                    user.saveWithRelations();

                    t = new Select().from(DBFollower.class)
                            .where("follower=?", self.getId())
                            .and("followee=?", user.getId())
                            .executeSingle();
                }
                if (t == null) {
                    DBFollower dbFollower = new DBFollower();
                    dbFollower.followee = user;
                    dbFollower.follower = self;
                    dbFollower.saveWithRelations();
                    shouldAddDummy = true;
                }
                if (shouldAddDummy) {
                    items.add(new CellAdapters.CellItem<Object>(1, user));
                }
                count = AppUtils.incrementTransactionCount(count);
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Loads the signed-in user from the "me" endpoint and stores it locally. It moves the
     * current-event flag (flag8) from the old event to the new one, then replaces the user's group
     * memberships. It blocks on network I/O.
     */
    public static DBUser fetchSelfUser(Environment env, String token, String userId) throws Exception {
        // NOTE: must run on background thread
        User user;
        final JsonAdapter.JsonServerSettings settings = env.getServerSettings();
        if (settings == null) {
            throw new IllegalStateException("Environment hasn't been initialised.");
        }

        if (env == null || TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Environment or token are not valid");
        }
        // RestTemplate expands {token} from the trailing argument, which also URL-encodes the
        // value.
        final Uri endPointUrl = env.buildUri("me?token={token}");
        final JsonObject jo = env.restTemplate.getForObject(endPointUrl.toString(), JsonObject.class, token);
        // A reply without "user" becomes a client error with status 500, so callers handle it like
        // any other HTTP failure.
        if (!jo.has("user")) {
            throw NetUtils.createClientError(HttpStatus.INTERNAL_SERVER_ERROR, NetUtils.SERVER_ERROR.INVALID_SERVER_REPLY);
        }
        user = Providers.getGson().fromJson(jo.getAsJsonObject("user"), User.class);
        // The lookup uses the userId argument, but a new row takes its id from the server reply.
        DBUser userForSelf = DBUser.findByCyvitiaUserId(userId);
        if (userForSelf == null) {
            userForSelf = new DBUser();
            userForSelf.cyvitiaUserId = user.userId;
        }
        // The previous event is captured before populateFromJsonUser and the event lookup can
        // replace it, so its flag can still be cleared.
        final DBEvent oldCurrentEvent = userForSelf.currentEvent;
        final Uri mediaUrl = settings.urls().media();

        DataTypeUtils.populateFromJsonUser(mediaUrl, userForSelf, user);

        if (user.currentEvent != null) {
            // loadEvent returns null for a 404, which clears the user's current event. Other
            // client errors propagate, and nothing has been saved yet at that point.
            final DBEvent ev = loadEvent(env, token, user.currentEvent.eventId, mediaUrl);
            userForSelf.currentEvent = ev;
        }

        ActiveAndroid.beginTransaction();
        try {
            // The old event is cleared before the new one is set. If both refer to the same stored
            // event, it ends with flag8 true.
            if (oldCurrentEvent != null) {
                oldCurrentEvent.setFlag8(false);
                oldCurrentEvent.saveWithRelated();
            }
            if (userForSelf.currentEvent != null) {
                userForSelf.currentEvent.setFlag8(true);
                userForSelf.currentEvent.saveWithRelated();
            }
            userForSelf.saveWithRelations();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
        // Runs after the user is committed, so the user row has an id for the membership rows.
        // Memberships are replaced, not merged.
        if (user.groupIds != null) {
            final String[] groupIds = new String[user.groupIds.size()];
            for (int i = 0; i < groupIds.length; i++) {
                groupIds[i] = user.groupIds.get(i).groupId;
            }
            saveGroupMemberships(userForSelf, groupIds);
        }
        return userForSelf;
    }

    /**
     * Uses the local event unless it is missing or of type empty, and only then calls the REST
     * API. A 404 yields null. Any other HttpClientErrorException is rethrown. An empty eventId or
     * a null media URI skips the lookup and returns null.
     */
    private static DBEvent loadEvent(Environment env, String token, String eventId, Uri mediaBaseUri) throws RestClientException {
        DBEvent dbEvent = null;
        if (!TextUtils.isEmpty(eventId) && mediaBaseUri != null) {
            dbEvent = DBEvent.findByCyvitiaId(eventId);
            if (dbEvent == null || dbEvent.eventType == DBEvent.TYPE.empty) {
                try {
                    dbEvent = EventOperations.toDbEvent(EventApi.getEvent(env, token, eventId), mediaBaseUri);
                } catch (HttpClientErrorException e) {
                    final HttpStatus statusCode = e.getStatusCode();
                    if (!HttpStatus.NOT_FOUND.equals(statusCode)) {
                        throw e;
                    }
                    dbEvent = null;
                }
            }
        }
        return dbEvent;
    }

    /**
     * Same decision rules as loadEvent, but it fetches through the Retrofit-based EventRemote and
     * stores the result with EventRepository. The saved row is reloaded by id, so the event
     * returned is the stored copy.
     */
    private static DBEvent loadEventRemote(EnvironmentRx env, String token, String eventId, Uri mediaBaseUri) throws Exception {
        DBEvent dbEvent = null;
        if (!TextUtils.isEmpty(eventId) && mediaBaseUri != null) {
            dbEvent = DBEvent.findByCyvitiaId(eventId);
            if (dbEvent == null || dbEvent.eventType == DBEvent.TYPE.empty) {
                try {
                    final EventRemote eventRemote = new EventRemoteImpl(env.getApi().mobileApi, Providers.getGson(), token, mediaBaseUri);
                    final EventRepository eventRepository = new EventRepository();
                    final Long dbEventId = eventRepository.save(eventRemote.fetchEvent(eventId)).getId();
                    dbEvent = DBEvent.load(DBEvent.class, dbEventId);
                } catch (HttpClientErrorException e) {
                    final HttpStatus statusCode = e.getStatusCode();
                    if (!HttpStatus.NOT_FOUND.equals(statusCode)) {
                        throw e;
                    }
                    dbEvent = null;
                }
            }
        }
        return dbEvent;
    }

    /**
     * Like fetchSelfUser, it targets any user id and does not touch the flag8 current-event marker
     * or group memberships. The only write is a single user save inside a transaction.
     */
    public static DBUser fetchUserById(Environment env, String token, String userId) throws RestClientException {
        // NOTE: must run on background thread
        User user;
        final JsonAdapter.JsonServerSettings settings = env.getServerSettings();
        if (settings == null) {
            throw new IllegalStateException("Environment hasn't been initialised.");
        }

        if (env == null || TextUtils.isEmpty(token) || TextUtils.isEmpty(userId)) {
            throw new IllegalArgumentException("Environment user id or token are not valid");
        }
        final Uri endPointUrl = env.buildUri("users/{userid}?token={TOKEN}");
        // The URI variables are filled in order, with userId first and token second.
        final JsonObject jo = env.restTemplate.getForObject(endPointUrl.toString(), JsonObject.class, userId, token);
        if (!jo.has("user")) {
            throw NetUtils.createClientError(HttpStatus.INTERNAL_SERVER_ERROR, NetUtils.SERVER_ERROR.INVALID_SERVER_REPLY);
        }
        user = Providers.getGson().fromJson(jo.getAsJsonObject("user"), User.class);
        DBUser userForSelf = DBUser.findByCyvitiaUserId(userId);
        if (userForSelf == null) {
            userForSelf = new DBUser();
            userForSelf.cyvitiaUserId = userId;
        }
        final Uri mediaUrl = settings.urls().media();

        DataTypeUtils.populateFromJsonUser(mediaUrl, userForSelf, user);

        if (user.currentEvent != null) {
            final DBEvent ev = loadEvent(env, token, user.currentEvent.eventId, mediaUrl);
            userForSelf.currentEvent = ev;
        }

        ActiveAndroid.beginTransaction();
        try {
            userForSelf.saveWithRelations();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
        return userForSelf;
    }

    /**
     * Retrofit version of fetchUserById. checkResponse is called before the body is read. The save
     * is a single call without an explicit transaction.
     */
    public static DBUser fetchUserProfile(EnvironmentRx env, String token, String userId) throws Exception {
        // NOTE: must run on background thread
        final JsonAdapter.JsonServerSettings settings = env.getSettings();
        if (settings == null) {
            throw new IllegalStateException("Environment hasn't been initialised.");
        }

        final Response<JsonAdapter.JsonUserReply> response = env.getApi().mobileApi.getUserProfile(userId, token).execute();
        NetUtils.checkResponse(response);
        final JsonAdapter.JsonUser jsonUser = response.body().user();

        DBUser userForSelf = DBUser.findByCyvitiaUserId(userId);
        if (userForSelf == null) {
            userForSelf = new DBUser();
            userForSelf.cyvitiaUserId = userId;
        }
        final Uri mediaUrl = settings.urls().media();

        DataTypeUtils.populateFromJsonUser(mediaUrl, userForSelf, jsonUser);

        if (jsonUser.currentEvent() != null) {
            final DBEvent ev = loadEventRemote(env, token, jsonUser.currentEvent().cyvitiaId(), mediaUrl);
            userForSelf.currentEvent = ev;
        }

        userForSelf.saveWithRelations();

        return userForSelf;
    }

    /**
     * Deletes every stored group before saving the given list, all in one transaction. After the
     * delete, the lookup can find only groups saved earlier in this loop. A group id repeated in
     * the list therefore updates one row instead of inserting two.
     */
    public static void saveUserGroups(Uri mediaBase, List<JsonAdapter.JsonUserGroup> userGroups) {
        ActiveAndroid.beginTransaction();
        try {
            new Delete().from(DBUserGroup.class).execute();
            for (JsonAdapter.JsonUserGroup ug : userGroups) {
                DBUserGroup userGroup = DBUserGroup.findByCyvitiaGroupId(ug.groupId());
                if (userGroup == null) {
                    userGroup = new DBUserGroup();
                    userGroup.cyvitiaGroupId = ug.groupId();
                }
                DataTypeUtils.populateFromJsonUserGroup(ug, userGroup, mediaBase);
                userGroup.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public static FeaturedProfile[] fetchFeaturedProfiles(Environment env, String token, int page) throws RestClientException, IllegalArgumentException {
        // NOTE: must run on background thread
        if (env == null || TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Environment or token are not valid");
        }
        final Uri endPointUrl;
        final JsonObject jo;
        // A negative page omits the page parameter, so the server's default page is requested.
        if (page < 0) {
            endPointUrl = env.buildUri("featured-profiles?token={TOKEN}");
            jo = env.restTemplate.getForObject(endPointUrl.toString(), JsonObject.class, token);
        } else {
            endPointUrl = env.buildUri("featured-profiles?token={TOKEN}&page={PAGE}");
            jo = env.restTemplate.getForObject(endPointUrl.toString(), JsonObject.class, token, page);
        }
        if (!jo.has("profiles")) {
            throw NetUtils.createClientError(HttpStatus.INTERNAL_SERVER_ERROR, NetUtils.SERVER_ERROR.INVALID_SERVER_REPLY);
        }
        return Providers.getGson().fromJson(jo.getAsJsonArray("profiles"), FeaturedProfile[].class);
    }

    public static boolean isNameIncomplete(DBUser user) {
        // True when either name is null or empty.
        return TextUtils.isEmpty(user.firstName) || TextUtils.isEmpty(user.lastName);
    }

    /**
     * Uploads a photo as a multipart form to the auth server's register/photo-upload path. http,
     * ftp and file URIs are read through UrlResource. Any other scheme, such as content, is opened
     * as a stream.
     */
    public static void uploadPhoto(Context context, Environment env, String token, String userid, Uri imageUri) throws IOException, InterruptedException, RestClientException {
        if (env == null) {
            throw new IllegalStateException("Environment is not valid");
        }
        InputStream imageInputStream = null;
        try {
            final AbstractResource image;
            final String scheme = imageUri.getScheme();
            if (TextUtils.isEmpty(scheme)) {
                throw new IllegalArgumentException("Photo Uri scheme must be specified.");
            }
            // The tests use contains, so schemes like https or sftp also take the UrlResource
            // branch.
            if (!scheme.contains("http") && !scheme.contains("ftp") && !scheme.contains("file")) {
                imageInputStream = UriStreams.openInputStream2(context, imageUri);
                final File f = new File(imageUri.getPath());
                // The overrides supply a file name, which Spring's form converter needs to send
                // the part as a file with a filename in its Content-Disposition.
                image = new InputStreamResource(imageInputStream, "Profile image - " + f.toString()) {
                    @Override
                    public String getFilename() throws IllegalStateException {
                        return f.getName();
                    }

                    @Override
                    public File getFile() throws IOException {
                        return f;
                    }
                };
            } else {
                image = new UrlResource(imageUri.toString());
            }

            // The photo part's content type is derived from the URI, with multipart/form-data as
            // the fallback.
            final HttpHeaders headers = NetUtils.createHeaders(NetUtils.getMediaTypeForUri(imageUri, MediaType.MULTIPART_FORM_DATA));

            final HttpEntity<AbstractResource> imageEntity = new HttpEntity<>(image, headers);

            final MultiValueMap<String, Object> formData = new LinkedMultiValueMap<>();
            formData.add("token", token);
            // The filename form field carries the user id.
            formData.add("filename", userid);
            formData.add("photo", imageEntity);

            final JsonAdapter.JsonServerSettings settings = env.getServerSettings();
            if (settings == null) {
                throw new IllegalStateException("Server settings haven't been initialised. Current state: " + env.initialisationState);
            } else {
                // The upload URL is built from the auth base URL in the server settings.
                final Uri uploadUrl = Uri.withAppendedPath(settings.urls().auth(), "register/photo-upload");
                env.restTemplate.postForObject(uploadUrl.toString(), formData, String.class);
            }
        } finally {
            // Only a stream this method opened is closed. A failure to close is logged and does
            // not replace any earlier exception.
            if (imageInputStream != null) {
                try {
                    imageInputStream.close();
                } catch (IOException e) {
                    Logger.logDebugException(logTag, "Failed to close input stream.", e);
                }
            }
        }
    }

    /**
     * Replaces all membership rows for the user with links to the given group ids. Ids with no
     * stored DBUserGroup are skipped. A null array just deletes the user's memberships. Any
     * exception is logged and swallowed, and the transaction is rolled back.
     */
    public static void saveGroupMemberships(DBUser user, String[] userGroups) {
        try {
            ActiveAndroid.beginTransaction();
            new Delete().from(DBUserGroupMembers.class).where("user=?", user.getId()).execute();
            if (userGroups != null) {
                for (String userGroup : userGroups) {
                    DBUserGroup dbUserGroup = DBUserGroup.findByCyvitiaGroupId(userGroup);
                    if (dbUserGroup != null) {
                        final DBUserGroupMembers m = new DBUserGroupMembers();
                        m.user = user;
                        m.userGroup = dbUserGroup;
                        if (m.userGroup != null && m.userGroup.getId() == null) {
                            m.userGroup.save();
                        }
                        // A user without an id is saved first, so the membership row can reference
                        // it.
                        if (m.user != null && m.user.getId() == null) {
                            m.user.saveWithRelations();
                        }
                        m.save();
                    }
                }
            }
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.logException(logTag, "Failed to save groups membership information.", e);
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public static class UserFetchTask extends SafeAsyncTask {

        @Override
        protected Object runTask(Object[] params) throws Exception {
            return fetchUserOrCache(params);
        }

        /**
         * @param params [userId]
         */
        protected DBUser fetchUserOrCache(Object... params) throws Exception {
            // params[0] is converted with toString, so any object whose string form is the user id
            // works.
            final String userId = params[0].toString();
            DBUser user = null;
            try {
                user = ProfileRepository.fetchUserById(Application.getEnvironment(), AppPrefs.getString(AppConfig.PrefKeys.USER_TOKEN_KEY), userId);
            } catch (Exception ignored) {
                user = DBUser.findByCyvitiaUserId(userId);
                if (user != null && EventOperations.hasEnded(user.currentEvent)) {
                    user.currentEvent = null;
                    user.saveWithRelations();
                }
            }
            return user;
        }
    }

    public static class CurrentEventClearTask extends SafeAsyncTask {

        @Override
        protected final Object runTask(Object[] params) throws Exception {
            // The whole params array is cast, so it must be a String[] at runtime. Only the first
            // id is used. A null or empty array returns null.
            String[] userIds = (String[]) params;
            DBUser loggedInUser = null;
            if (userIds != null && userIds.length != 0) {
                loggedInUser = DBUser.findByCyvitiaUserId(userIds[0]);
                if (loggedInUser != null && EventOperations.hasEnded(loggedInUser.currentEvent)) {
                    loggedInUser.currentEvent = null;
                    loggedInUser.saveWithRelations();
                }
            }
            return loggedInUser;
        }
    }

    public static class PhotoUploadTask extends SafeAsyncTask {

        /**
         * Holds the application context weakly, so a running task does not keep a Context alive.
         */
        final WeakReference<Context> contextRef;

        public PhotoUploadTask(Context context) {
            this.contextRef = new WeakReference<>(context.getApplicationContext());
        }

        @Override
        protected Object runTask(Object[] params) throws Exception {
            return uploadPhotoAndFetch(params);
        }

        /**
         * @param params [user id, first name, last name, GENDER, username, password, photo filename, photo Uri]
         * @throws IOException
         * @throws InterruptedException
         * @throws RestClientException
         */
        protected DBUser uploadPhotoAndFetch(Object... params) throws Exception {
            final Environment environment = Application.getEnvironment();
            final String token = AppPrefs.getString(AppConfig.PrefKeys.USER_TOKEN_KEY);
            // Runs in order: update the profile fields, upload the photo, record its local Uri,
            // then refetch the user from the server. Fewer than eight params throws
            // IllegalArgumentException.
            if (params != null && params.length >= 8) {
                String userId = (String)params[0],
                        firstName = (String)params[1],
                        lastName = (String)params[2];
                final DBUser.GENDER gender = (DBUser.GENDER)params[3];
                String username = (String)params[4],
                        password = (String)params[5],
                        filename = (String)params[6];
                UserEditor.updateUser(environment, token, userId, firstName, lastName, gender, username, password, filename);
                final Context context = this.contextRef.get();
                final Uri imageUri = (Uri)params[7];
                // If the context has been collected or no image is given, the photo step is
                // skipped. The profile update and the refetch still happen.
                if (context != null && imageUri != null) {
                    uploadPhoto(context, environment, token, userId, imageUri);
                    final DBUser userForSelf = DBUser.findByCyvitiaUserId(userId);
                    if (userForSelf != null) {
                        // Keeps the local image Uri on the cached row after the upload succeeds.
                        userForSelf.userLocalPhoto = imageUri;
                        userForSelf.saveWithRelations();
                    }
                }
                return fetchUserById(environment, token, userId);
            } else {
                throw new IllegalArgumentException("Specified number of arguments is invalid");
            }
        }
    }
}
