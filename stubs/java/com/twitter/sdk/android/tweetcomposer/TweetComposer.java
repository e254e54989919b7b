// Stand-in for Twitter Kit's TweetComposer (Twitter Kit, no registry serves it): hands the tweet's text, link and image to the system share sheet.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URL;

import io.fabric.sdk.android.Kit;

/**
 * Shares text, link and image through the system chooser with an ACTION_SEND intent, unlike
 * Twitter Kit, whose composer opens the Twitter app or a tweet web page.
 */
public final class TweetComposer extends Kit {

    public static final class Builder {
        private final Context context;
        private String text;
        private Uri image;
        private URL url;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public void show() {
            StringBuilder message = new StringBuilder();
            if (text != null)
                message.append(text);
            if (url != null) {
                if (message.length() > 0)
                    message.append(' ');
                message.append(url.toString());
            }
            Intent send = new Intent(Intent.ACTION_SEND);
            send.putExtra(Intent.EXTRA_TEXT, message.toString());
            if (image != null) {
                send.setType("image/*");
                send.putExtra(Intent.EXTRA_STREAM, image);
            } else {
                send.setType("text/plain");
            }
            Intent chooser = Intent.createChooser(send, null);
            if (!(context instanceof Activity))
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        }
    }
}
