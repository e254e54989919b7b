/*
 * Runs outbox work on an IntentService worker thread: each intent waits for the current
 * environment to expose an API, then its action string routes it to the post, comment, forum topic
 * or message outbox. Redelivery is enabled, so an intent is delivered again if the process dies
 * before handling finishes. The static helpers let the outbox handlers read a ResultReceiver from
 * an intent, tag result bundles with the originating action, check identifier format and broadcast
 * outbox changes.
 */
package com.cyvitia.core.application;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.cyvitia.core.AppConfig;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.SubscriptionHolder;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class CyvitiaService extends IntentService {

	public CyvitiaService() {
		super("CyvitiaService");
		setIntentRedelivery(true);
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		if(intent == null) {
			return;
		}
		final SubscriptionHolder holder = new SubscriptionHolder();
		final CyvitiaService service = this;
		// Emissions without an API are ignored and keep the subscription open; the first one with
		// an API ends it, so the action runs once.
		holder.subscription = EnvironmentRx.getCurrent().subscribe(result -> {
			if(result.getApi() == null) {
				return;
			}
			holder.unsubscribe();
			final String action = intent.getAction();
			if("CyvitiaService.intent.action.sendpost".equals(action)) {
				PostOutbox.queuePost(service, intent);
			} else if("CyvitiaService.intent.action.sendpendingqueue".equals(action)) {
				// Flushing needs a stored user token, so it stops early when preferences are
				// unavailable or no token is saved; the queues then run in order: posts, comments,
				// forum topics, messages.
				if(Application.getPreferences() == null) {
					Logger.logError("CyvitiaService", "Application prefs are not set");
					return;
				}
				final String userToken = AppPrefs.getString(AppConfig.PrefKeys.USER_TOKEN_KEY);
				if(TextUtils.isEmpty(userToken)) {
					Logger.logError("CyvitiaService", "We are not logged in");
					return;
				}
				PostOutbox.processPendingPosts(service, userToken);
				OutboxCommentProcessor.processPendingComments(service, userToken);
				ForumOutboxManager.processPendingQueue(service, userToken);
				OutboxQueue.processPendingMessages(service, userToken);
			} else if("CyvitiaService.intent.action.sendpost_comment".equals(action)) {
				OutboxCommentProcessor.enqueueComment(service, intent);
			} else if("CyvitiaService.intent.action.sendforumtopic".equals(action)) {
				ForumOutboxManager.queueForumPost(service, intent);
			} else if("CyvitiaService.intent.action.send_message".equals(action)) {
				OutboxQueue.queueMessage(service, intent);
			}
		}, t -> processError(holder));
	}

	private static void processError(final SubscriptionHolder holder) {
		holder.unsubscribe();
		Logger.logError("CyvitiaService", "Failed to obtain environmentRx");
	}

	/**
	 * Ends the finished task's subscription.
	 */
	static void onTaskFinished(final SubscriptionHolder holder) {
		holder.unsubscribe();
	}

	@SuppressWarnings("WeakerAccess")
	static ResultReceiver getResultReceiver(final Intent intent, final String key) {
		ResultReceiver receiver = null;
		try {
			receiver = intent.getParcelableExtra(key);
		} catch(ClassCastException e) {
			Logger.logError("CyvitiaService", "Listener type must be ResultReceiver");
		}
		return receiver;
	}

	@SuppressWarnings("WeakerAccess")
	static Bundle createResultBundle(final Intent intent) {
		final Bundle b = new Bundle();
		// Lets a receiver match a result to the action that produced it.
		b.putString("result_for_action", intent.getAction());
		return b;
	}

	/**
	 * True only for exactly 24 hexadecimal characters in either case: 24 characters of 0-9 and a-f
	 * pass, while 23 characters or one 'g' fail.
	 */
	public static boolean isObjectId(final String str) {
		return !TextUtils.isEmpty(str) && str.matches("[0-9a-fA-F]{24}");
	}

	static void broadcastOutboxChanged(final Context context) {
		context.sendBroadcast(new Intent("CyvitiaService.intent.action.outbox_queue_changed"));
	}
}
