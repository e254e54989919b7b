/*
 * Holds one video record, with an id, a type, a title, a summary, a Uri and an image string, as a
 * value object that cannot change. The nested Builder has no required fields, so build() always
 * succeeds and any unset field is null. Equality compares every field with null-safe checks, and
 * toString leaves out null fields.
 */
package com.cyvitia.core.datatype.json;

import android.net.Uri;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.Arrays;

public final class ImmutableJsonVideo implements JsonAdapter.JsonVideo {
  private final String videoId;
  private final JsonAdapter.JsonVideo.TYPE type;
  private final String title;
  private final String summary;
  private final Uri url;
  private final String image;

  private ImmutableJsonVideo(
      String videoId,
      JsonAdapter.JsonVideo.TYPE type,
      String title,
      String summary,
      Uri url,
      String image) {
    this.videoId = videoId;
    this.type = type;
    this.title = title;
    this.summary = summary;
    this.url = url;
    this.image = image;
  }

  @Override
  public final String videoId() {
    return videoId;
  }

  @Override
  public final JsonAdapter.JsonVideo.TYPE type() {
    return type;
  }

  @Override
  public final String title() {
    return title;
  }

  @Override
  public final String summary() {
    return summary;
  }

  @Override
  public final Uri url() {
    return url;
  }

  @Override
  public final String image() {
    return image;
  }

  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonVideo
        && equalTo((ImmutableJsonVideo) another);
  }

  private boolean equalTo(ImmutableJsonVideo another) {
    // url is compared with android.net.Uri equality, and two null values count as equal.
    return Objects.equal(videoId, another.videoId)
        && Objects.equal(type, another.type)
        && Objects.equal(title, another.title)
        && Objects.equal(summary, another.summary)
        && Objects.equal(url, another.url)
        && Objects.equal(image, another.image);
  }

  @Override
  public final int hashCode() {
    int h = Arrays.hashCode(new Object[]{videoId}) + 527;
    // type is an enum, whose hashCode is identity-based in Java, so this hash can differ between
    // process runs even for equal values; equals is unaffected.
    h = h * 17 + Arrays.hashCode(new Object[]{type});
    h = h * 17 + Arrays.hashCode(new Object[]{title});
    h = h * 17 + Arrays.hashCode(new Object[]{summary});
    h = h * 17 + Arrays.hashCode(new Object[]{url});
    h = h * 17 + Arrays.hashCode(new Object[]{image});
    return h;
  }

  @Override
  public final String toString() {
    MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("JsonVideo");
    helper.omitNullValues();
    return helper.add("videoId", videoId)
        .add("type", type)
        .add("title", title)
        .add("summary", summary)
        .add("url", url)
        .add("image", image)
        .toString();
  }

  public static ImmutableJsonVideo.Builder builder() {
    return new ImmutableJsonVideo.Builder();
  }

  public static final class Builder {
    private String videoId;
    private JsonAdapter.JsonVideo.TYPE type;
    private String title;
    private String summary;
    private Uri url;
    private String image;

    private Builder() {
    }

    public final ImmutableJsonVideo.Builder videoId(String videoId) {
      this.videoId = videoId;
      return this;
    }

    public final ImmutableJsonVideo.Builder type(JsonAdapter.JsonVideo.TYPE type) {
      this.type = type;
      return this;
    }

    public final ImmutableJsonVideo.Builder title(String title) {
      this.title = title;
      return this;
    }

    public final ImmutableJsonVideo.Builder summary(String summary) {
      this.summary = summary;
      return this;
    }

    public final ImmutableJsonVideo.Builder url(Uri url) {
      this.url = url;
      return this;
    }

    public final ImmutableJsonVideo.Builder image(String image) {
      this.image = image;
      return this;
    }

    public final ImmutableJsonVideo build() {
      // Passes the fields as they stand. The builder is not cleared, so later setter calls change
      // only later builds.
      return new ImmutableJsonVideo(videoId, type, title, summary, url, image);
    }
  }
}
