/*
 * Keeps a local outbox of user posts and sends it to the server. queuePost stores a post row
 * together with an outgoing event-stream entry, then asks CyvitiaService to run the pending queue.
 * processPendingPosts walks every stored outbox row and creates the server post, uploads its photo
 * and adds the post. It then pulls the event's newer stream entries and removes the local row and
 * entry. Flag bits persisted after each step let a later run resume where a failed one stopped.
 * Per-event stream broadcasts and a single outbox-changed broadcast are sent at the end.
 */
package com.cyvitia.core.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.cyvitia.core.activity.main.events.EventOperations;
import com.cyvitia.core.datatype.OutboxPostParcel;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.datatype.jsonmodel.EventStreamEntry;
import com.cyvitia.core.rest.actions.EventApi;
import com.cyvitia.core.rest.actions.EventStreamClient;
import com.cyvitia.core.storage.dbmodel.DBEvent;
import com.cyvitia.core.storage.dbmodel.DBEventStream;
import com.cyvitia.core.storage.dbmodel.DBOutboxPost;
import com.cyvitia.core.storage.dbmodel.DBPost;
import com.cyvitia.core.storage.dbmodel.DBUser;
import com.cyvitia.core.storage.dbmodel.DB_STREAM_ENTRY_TYPE;
import com.cyvitia.core.storage.dbmodel.TypeUriMap;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.util.Logger;

import java.io.IOException;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestClientException;

public class PostOutbox
{
    private static final String TAG=PostOutbox.class.getName();

    /**
     * Saves the post row before its stream entry, because the entry's tableId must hold the row's
     * generated id.
     */
    static void queuePost(final Context context, final Intent commandIntent)
    {
        // The listener may be absent, so each send below is guarded by a null check.
        final ResultReceiver actionListener = CyvitiaService.getResultReceiver(commandIntent, "action_listener");

        try
        {
            // A parcel that is not an OutboxPostParcel throws ClassCastException, which the outer
            // catch reports as RESULT_CANCELED.
            final Parcelable postParcel = commandIntent.getParcelableExtra("post");
            final DBOutboxPost dbModel = new DBOutboxPost();

            dbModel.text = ((OutboxPostParcel)postParcel).getMessage();
            dbModel.event = DBEvent.load(DBEvent.class, ((OutboxPostParcel)postParcel).getEventId());
            //Mark the post as queued
            dbModel.flags |= 2;
            dbModel.latitude = ((OutboxPostParcel)postParcel).getLatitude();
            dbModel.longitude = ((OutboxPostParcel)postParcel).getLongitude();

            final Uri photoUri = ((OutboxPostParcel)postParcel).getImageUri();
            // The photo is stored only for a non-null, non-EMPTY Uri. processPendingPosts uses the
            // same test to choose between a photo post and a text post.
            if(photoUri !=null && !Uri.EMPTY.equals(photoUri))
                dbModel.photo = ((OutboxPostParcel)postParcel).getImageUri();

            dbModel.user = DBUser.findByCyvitiaUserId(((OutboxPostParcel)postParcel).getCyvitiaUserId());
            dbModel.created = new Date();

            final DBEventStream dbStreamEntry = new DBEventStream();
            // The stream entry shares the post's creation date, which later counts in the
            // max(created) query of processPendingPosts.
            dbStreamEntry.created = dbModel.created;
            dbStreamEntry.entryType = DB_STREAM_ENTRY_TYPE.OutgoingPost;
            dbStreamEntry.event = dbModel.event;

            try
            {
                // The post row and its stream entry are written in one transaction, so either both
                // exist or neither does.
                ActiveAndroid.beginTransaction();
                dbModel.saveWithDependencies();

                // deleteOutboxPost later finds this entry through this tableId link.
                dbStreamEntry.tableId = dbModel.getId();
                dbStreamEntry.saveWithEvent();

                ActiveAndroid.setTransactionSuccessful();

                CyvitiaService.broadcastOutboxChanged(context);
            }
            finally
            {
                // When setTransactionSuccessful was not reached because of an exception, ending
                // the transaction rolls both writes back.
                ActiveAndroid.endTransaction();
            }

            //Trigger the pending queue
            final Intent serviceIntent = new Intent(context, CyvitiaService.class);
            // The queue is processed by the service in response to this action rather than inside
            // this call.
            serviceIntent.setAction("CyvitiaService.intent.action.sendpendingqueue");
            context.startService(serviceIntent);

            if(actionListener!=null)
                actionListener.send(Activity.RESULT_OK, CyvitiaService.createResultBundle(commandIntent));
        }
        catch(Exception e)
        {
            Logger.logException(TAG, "Failed to queue the post", e);
            if(actionListener!=null)
            {
                // On failure the exception itself travels back in the result bundle under
                // "exception".
                final Bundle result = CyvitiaService.createResultBundle(commandIntent);
                result.putSerializable("exception", e);

                actionListener.send(Activity.RESULT_CANCELED, result);
            }
        }
    }

    /**
     * Handles each outbox row in stored order under the given token. Bits 0x10 or 8 delete the
     * row, and bit 2 (queued) sends it. Any other row is discarded with its stream entry. One
     * failing row does not stop the loop, except on HTTP 401 or a network I/O cause.
     */
    static void processPendingPosts(final Context context, final String token)
    {
        final Environment environment = Application.getEnvironment();
        final List<DBOutboxPost> execute = new Select().from(DBOutboxPost.class)
                                                       .execute();
        // With nothing pending, the method returns before any broadcast is sent.
        if (execute == null || execute.size() == 0)
        {
            Logger.logDebug(TAG, "There are no pending posts to process.");
            return;
        }

        Logger.logDebug(TAG, "Processing pending posts.");
        // The set keeps each event id once, in first-seen order, so several posts for one event
        // lead to a single stream broadcast.
        final Set<String> updatedEventIds = new LinkedHashSet<>(10);

        for(final DBOutboxPost pendingPost : execute)
        {
            try
            {
                // Rows with bit 0x10 set are removed and skipped before any server call.
                if  (((pendingPost.flags & 0x10) != 0))
                {
                    pendingPost.delete();
                    continue;
                }

                if (((pendingPost.flags & 8) != 0))
                {
                    pendingPost.delete();
                    continue;
                }

                // Only posts marked queued by queuePost are sent; the rest fall through to the
                // deletion at the bottom of the loop.
                if(((pendingPost.flags & 2) != 0))
                {
                    //0x20 marks a post that has already been sent to the server
                    if(((pendingPost.flags & 0x20) == 0))
                    {
                        // The server post is created once, and its id is saved at once. A failure
                        // later in this row therefore reuses the id on the next run instead of
                        // creating a second post.
                        if (TextUtils.isEmpty(pendingPost.cyvitiaPostId))
                        {
                            final JsonAdapter.JsonPostStub postStub = EventStreamClient.createPost(environment, token, pendingPost.event.cyvitiaId);
                            pendingPost.cyvitiaPostId = postStub.cyvitiaId();
                            if(postStub.shortUrls()!=null)
                                pendingPost.shortUrls=new TypeUriMap(postStub.shortUrls());

                            pendingPost.saveWithDependencies();
                        }

                        final DBPost.TYPE postType;
                        // This repeats the photo test of queuePost, so the post type matches what
                        // was queued.
                        if (pendingPost.photo != null && !Uri.EMPTY.equals(pendingPost.photo))
                            postType = DBPost.TYPE.photo;
                        else
                            postType = DBPost.TYPE.text;

                        //0x4 marks a photo that has already been uploaded
                        if (postType == DBPost.TYPE.photo && ((pendingPost.flags & 4) == 0))
                        {
                            EventStreamClient.uploadPhoto(context, environment, token, pendingPost.event.cyvitiaId,
                                    pendingPost.cyvitiaPostId, pendingPost.photo);

                            // The upload flag is saved right after the upload, so a retry after a
                            // later failure does not upload the photo again.
                            pendingPost.flags |= 4;
                            pendingPost.saveWithDependencies();
                        }

                        //Extract just the photo path
                        final String mediaUrlPrefix = environment.getServerSettings().urls().media().toString();
                        // Only the part after the media URL prefix is sent. With a prefix of 10
                        // characters and a photo URL of 25, substring(10, 25) yields the last 15
                        // characters.
                        final String fullPhotoUrl = pendingPost.user.userPhoto.toString();
                        final String userPhotoPath = fullPhotoUrl.substring(mediaUrlPrefix.length(), fullPhotoUrl.length());
                        EventStreamClient.addPost(environment, token, pendingPost.event.cyvitiaId, pendingPost.cyvitiaPostId,
                                                  pendingPost.created, pendingPost.longitude, pendingPost.latitude, pendingPost.user.userName,
                                                  userPhotoPath, postType==DBPost.TYPE.photo? JsonAdapter.JsonEventPostBase.TYPE.photo
                                                                                            : JsonAdapter.JsonEventPostBase.TYPE.text, pendingPost.text);

                        // Once the sent flag is saved, later runs skip straight to the stream
                        // refresh below.
                        pendingPost.flags |= 0x20;
                        pendingPost.saveWithDependencies();
                    }

                    // The post's own outgoing entry is deleted only after this query, so it counts
                    // toward the max.
                    final Long lastCreated = AppUtils.queryLongFor(
                                                    new Select("max(created)").from(DBEventStream.class)
                                                .where("event = ?", pendingPost.event.getId()));

                    // When no local entry exists, the request uses the current time and count 0;
                    // otherwise it uses the latest local time and count -1.
                    final Date latestEntryCreated=lastCreated!=null?new Date(lastCreated):new Date();
                    final int count = lastCreated!=null? -1 : 0;

                    final List<EventStreamEntry> eventStream = EventApi.getEventStream(environment, token,
                                                                                          pendingPost.event.cyvitiaId, latestEntryCreated, count);

                    // The outbox row and its outgoing entry are removed before the fetched server
                    // entries are saved.
                    deleteOutboxPost(pendingPost);

                    if(eventStream.size()>0)
                    {
                        final JsonAdapter.JsonServerSettings settings = environment.getServerSettings();
                        // This exception lands in the generic catch and is only logged; the outbox
                        // row is already deleted by then.
                        if (settings == null)
                            throw new IllegalStateException("Server settings haven't been initialised.");

                        EventOperations.saveStreamEntries(settings.urls().media(), pendingPost.event, eventStream, DBEventStream.class, null);
                    }

                    // The event is recorded even when the server returned no entries, so a stream
                    // broadcast still goes out for it.
                    updatedEventIds.add(pendingPost.event.cyvitiaId);
                    continue;
                }

                //Posts that were never queued are discarded
                deleteOutboxPost(pendingPost);
            }
            catch(final HttpStatusCodeException e)
            {
                // Status 500 or 400 discards the row and its entry, and 401 ends the whole run.
                // Any other status keeps the row for the next run.
                Logger.logException(TAG, "Failed process pending forum topic. Response body: "+e.getResponseBodyAsString(), e);
                if(HttpStatus.INTERNAL_SERVER_ERROR.equals(e.getStatusCode())
                        ||HttpStatus.BAD_REQUEST.equals(e.getStatusCode()))
                {
                    deleteOutboxPost(pendingPost);
                }
                else if(HttpStatus.UNAUTHORIZED.equals(e.getStatusCode()))
                {
                    //stop processing the queue
                    break;
                }
            }
            catch(final RestClientException e)
            {
                // A REST failure without an IOException cause skips only this row and keeps it. An
                // I/O cause ends the run, leaving every remaining row queued.
                if(!e.contains(IOException.class))
                {
                    Logger.logException(TAG, "Failed to process a pending post.", e);
                    continue;
                }

                Logger.logError(TAG, "Aborting queue processing due to a network issue.");

                //stop processing the queue
                break;
            }
            catch(Exception e)
            {
                // Any other failure is logged and the row stays, unless it was already deleted
                // before the failure.
                Logger.logException(TAG, "Failed to process a pending post with ID: "+pendingPost.getId(), e);
            }
        }
        execute.clear();

        // The broadcasts also run after an early break, covering the events updated before it.
        for(final String eventId : updatedEventIds)
        {
            broadcastStreamModified(context, eventId);
        }

        // Outbox-changed is sent only when at least one event was updated.
        if(updatedEventIds.size()>0)
            CyvitiaService.broadcastOutboxChanged(context);

        updatedEventIds.clear();
    }

    public static void broadcastStreamModified(final Context context,
                                               final String eventCyvitiaId)
    {
        final Intent intent = new Intent("CyvitiaService.intent.action.event_post_stream_modified");
        // Setting the package limits delivery of the broadcast to receivers in this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra("event_id", eventCyvitiaId);
        context.sendBroadcast(intent);
    }

    /**
     * Removes the outbox row and its stream entry in one transaction, matching the entry by event,
     * by tableId equal to the row id and by the outgoing entry type.
     */
    private static void deleteOutboxPost(final DBOutboxPost outboxPost)
    {
        try
        {
            ActiveAndroid.beginTransaction();

            // The entry type is matched by its enum name, the form in which it is compared in the
            // table.
            new Delete().from(DBEventStream.class)
                    .where("event = ?", outboxPost.event.getId())
                    .and("tableId = ?", outboxPost.getId())
                    .and("entryType = ?", DB_STREAM_ENTRY_TYPE.OutgoingPost.name())
                    .execute();

            // The outbox row is removed after its stream entry, inside the same transaction.
            outboxPost.delete();
            ActiveAndroid.setTransactionSuccessful();
        }finally
        {
            ActiveAndroid.endTransaction();
        }
    }
}
