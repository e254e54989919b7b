package com.cyvitia.core.datatype.json;

import android.net.Uri;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

/**
 * Immutable menu item. weight is the only required attribute, and it must be set explicitly even
 * though it is an int.
 */
public final class ImmutableJsonMenu implements JsonAdapter.JsonMenu {
  private final JsonAdapter.JsonMenu.TYPE type;
  private final String image;
  private final String title;
  private final String content;
  private final String linkText;
  private final Uri url;
  private final int weight;

  private ImmutableJsonMenu(
      JsonAdapter.JsonMenu.TYPE type,
      String image,
      String title,
      String content,
      String linkText,
      Uri url,
      int weight) {
    this.type = type;
    this.image = image;
    this.title = title;
    this.content = content;
    this.linkText = linkText;
    this.url = url;
    this.weight = weight;
  }

  /**
   * @return The value of the {@code type} attribute
   */
  @Override
  public final JsonAdapter.JsonMenu.TYPE type() {
    return type;
  }

  /**
   * @return The value of the {@code image} attribute
   */
  @Override
  public final String image() {
    return image;
  }

  /**
   * @return The value of the {@code title} attribute
   */
  @Override
  public final String title() {
    return title;
  }

  /**
   * @return The value of the {@code content} attribute
   */
  @Override
  public final String content() {
    return content;
  }

  /**
   * @return The value of the {@code linkText} attribute
   */
  @Override
  public final String linkText() {
    return linkText;
  }

  /**
   * @return The value of the {@code url} attribute
   */
  @Override
  public final Uri url() {
    return url;
  }

  /**
   * @return The value of the {@code weight} attribute
   */
  @Override
  public final int weight() {
    return weight;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonMenu} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonMenu
        && equalTo((ImmutableJsonMenu) another);
  }

  private boolean equalTo(ImmutableJsonMenu another) {
    // weight is compared by value. Every other attribute, including type and url, may be null and
    // is compared with Objects.equal.
    return Objects.equal(type, another.type)
        && Objects.equal(image, another.image)
        && Objects.equal(title, another.title)
        && Objects.equal(content, another.content)
        && Objects.equal(linkText, another.linkText)
        && Objects.equal(url, another.url)
        && weight == another.weight;
  }

  /**
   * Computes a hash code from attributes: {@code type}, {@code image}, {@code title}, {@code content}, {@code linkText}, {@code url}, {@code weight}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    // Same 527-and-17 scheme as the other values. A null type contributes 31, so with type null h
    // is 558 after this step.
    int h = 527;
    h += Arrays.hashCode(new Object[]{type});
    h = h * 17 + Arrays.hashCode(new Object[]{image});
    h = h * 17 + Arrays.hashCode(new Object[]{title});
    h = h * 17 + Arrays.hashCode(new Object[]{content});
    h = h * 17 + Arrays.hashCode(new Object[]{linkText});
    h = h * 17 + Arrays.hashCode(new Object[]{url});
    // The int is added as its own hash. For example, weight 3 adds 3 after the multiplication by
    // 17.
    h = h * 17 + weight;
    return h;
  }

  /**
   * Prints the immutable value {@code JsonMenu} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    // Unset optional attributes are omitted from the output. weight always appears because it is a
    // primitive.
    return MoreObjects.toStringHelper("JsonMenu")
        .omitNullValues()
        .add("type", type)
        .add("image", image)
        .add("title", title)
        .add("content", content)
        .add("linkText", linkText)
        .add("url", url)
        .add("weight", weight)
        .toString();
  }

  /**
   * Creates a builder for {@link ImmutableJsonMenu ImmutableJsonMenu}.
   * @return A new ImmutableJsonMenu builder
   */
  public static ImmutableJsonMenu.Builder builder() {
    return new ImmutableJsonMenu.Builder();
  }

  /**
   * Builds instances of {@link JsonAdapter.JsonMenu JsonMenu}.
   */
  public static final class Builder {
    /**
     * One bit tracks whether weight was given. Without it, the default 0 could not be told apart
     * from an explicit 0.
     */
    private static final long INIT_BIT_WEIGHT = 0x1L;
    private long initBits = 0x1L;

    private JsonAdapter.JsonMenu.TYPE type;
    private String image;
    private String title;
    private String content;
    private String linkText;
    private Uri url;
    private int weight;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonMenu#type() type} attribute.
     * @param type The value for type
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder type(JsonAdapter.JsonMenu.TYPE type) {
      this.type = type;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonMenu#image() image} attribute.
     * @param image The value for image
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder image(String image) {
      this.image = image;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonMenu#title() title} attribute.
     * @param title The value for title
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder title(String title) {
      this.title = title;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonMenu#content() content} attribute.
     * @param content The value for content
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder content(String content) {
      this.content = content;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonMenu#linkText() linkText} attribute.
     * @param linkText The value for linkText
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder linkText(String linkText) {
      this.linkText = linkText;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonMenu#url() url} attribute.
     * @param url The value for url
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder url(Uri url) {
      this.url = url;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonMenu#weight() weight} attribute.
     * @param weight The value for weight 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder weight(int weight) {
      this.weight = weight;
      // Clearing the bit records that weight was given, even when the value is 0.
      initBits &= ~INIT_BIT_WEIGHT;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonMenu ImmutableJsonMenu}.
     * @return An immutable instance of JsonMenu
     * @throws IllegalStateException if any required attributes are missing
     */
    public final ImmutableJsonMenu build() {
      // Throws when weight() was never called. The message then lists [weight].
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableJsonMenu(type, image, title, content, linkText, url, weight);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      if ((initBits & INIT_BIT_WEIGHT) != 0) attributes.add("weight");
      return "Cannot build JsonMenu, some of required attributes are not set " + attributes;
    }
  }
}
