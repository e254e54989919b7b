/*
 * Builds display strings and image URIs for a post author, returning empty values rather than null
 * when the author or its fields are missing.
 */
package com.cyvitia.core.presentation.ui.feed;

import android.net.Uri;
import android.text.TextUtils;

import com.cyvitia.core.domain.model.User2;

import java.util.Locale;

final class AuthorUtils {

    static String formatAuthorName(User2 author) {
        String displayName = "";
        // A null author yields "" and never reaches the getters.
        if (author == null) return displayName;

        displayName = author.getName();
        if (TextUtils.isEmpty(displayName)) {
            // fall back to the first name followed by the last name's initial
            if (!TextUtils.isEmpty(author.getCity()) && !TextUtils.isEmpty(author.getCounty())) {
                // For example, city "Springfield" with county "Hampden" gives "Springfield H". If
                // either value is empty, the result is "".
                displayName = String.format(Locale.getDefault(), "%s %c", author.getCity(), author.getCounty().charAt(0));
            } else displayName = "";
        }

        return displayName;
    }

    public static Uri getAuthorAvatar(User2 author) {
        Uri uri;
        if (author == null) uri = Uri.EMPTY;
        else {
            // The avatar is preferred and the banner is the fallback. Uri.EMPTY replaces a double
            // null, so callers never receive null.
            uri = author.getAvatarUri() != null ? author.getAvatarUri() : author.getBannerUri();
            if (uri == null) uri = Uri.EMPTY;
        }
        return uri;
    }
}
