/*
 * Parse save callback bound to one channel name, obtained through create. When Parse reports the
 * result of a channel operation, it logs the exception on failure and a debug line on success,
 * both under PushHandler's tag.
 */
package com.cyvitia.core.push;

import com.parse.ParseException;
import com.parse.SaveCallback;
import com.cyvitia.core.util.Logger;

final class ChannelSubscriptionCallback implements SaveCallback {
    /**
     * Kept only so that the log lines can name the channel the operation was for.
     */
    private final String channel;

    private ChannelSubscriptionCallback(String channel) {
        this.channel = channel;
    }

    public static SaveCallback create(String channel) {
        return new ChannelSubscriptionCallback(channel);
    }

    @Override
    public void done(ParseException e) {
        if (e != null) {
            Logger.logException(PushHandler.TAG, "Failed to un-subscribe to channel: " + channel, e);
        } else {
            Logger.logDebug(PushHandler.TAG, "Subscribe to channel: " + channel);
        }
    }
  }
