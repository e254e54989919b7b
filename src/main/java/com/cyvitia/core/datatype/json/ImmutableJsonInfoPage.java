package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Value class for an info page; only weight is required, every String attribute may be null.
 */
@SuppressWarnings("all")
public final class ImmutableJsonInfoPage implements JsonAdapter.JsonInfoPage {
  private final String title;
  private final String summary;
  private final String html;
  private final String image;
  private final int weight;
  private final String infoPageId;

  private ImmutableJsonInfoPage(
      String title,
      String summary,
      String html,
      String image,
      int weight,
      String infoPageId) {
    this.title = title;
    this.summary = summary;
    this.html = html;
    this.image = image;
    this.weight = weight;
    this.infoPageId = infoPageId;
  }

  /**
   * @return The value of the {@code title} attribute
   */
  @Override
  public final String title() {
    return title;
  }

  /**
   * @return The value of the {@code summary} attribute
   */
  @Override
  public final String summary() {
    return summary;
  }

  /**
   * @return The value of the {@code html} attribute
   */
  @Override
  public final String html() {
    return html;
  }

  /**
   * @return The value of the {@code image} attribute
   */
  @Override
  public final String image() {
    return image;
  }

  /**
   * @return The value of the {@code weight} attribute
   */
  @Override
  public final int weight() {
    return weight;
  }

  /**
   * @return The value of the {@code infoPageId} attribute
   */
  @Override
  public final String infoPageId() {
    return infoPageId;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonInfoPage} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonInfoPage
        && equalTo((ImmutableJsonInfoPage) another);
  }

  private boolean equalTo(ImmutableJsonInfoPage another) {
    return Objects.equal(title, another.title)
        && Objects.equal(summary, another.summary)
        && Objects.equal(html, another.html)
        && Objects.equal(image, another.image)
        && weight == another.weight
        && Objects.equal(infoPageId, another.infoPageId);
  }

  /**
   * Computes a hash code from attributes: {@code title}, {@code summary}, {@code html}, {@code image}, {@code weight}, {@code infoPageId}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    int h = 31;
    h = h * 17 + Objects.hashCode(title);
    h = h * 17 + Objects.hashCode(summary);
    h = h * 17 + Objects.hashCode(html);
    h = h * 17 + Objects.hashCode(image);
    // weight is added as a raw int, so a negative weight lowers the hash; int overflow just wraps.
    h = h * 17 + weight;
    h = h * 17 + Objects.hashCode(infoPageId);
    return h;
  }

  /**
   * Prints the immutable value {@code JsonInfoPage} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    // weight is a primitive and always printed; the null String attributes are omitted.
    return MoreObjects.toStringHelper("JsonInfoPage")
        .omitNullValues()
        .add("title", title)
        .add("summary", summary)
        .add("html", html)
        .add("image", image)
        .add("weight", weight)
        .add("infoPageId", infoPageId)
        .toString();
  }

  /**
   * Creates a builder for {@link ImmutableJsonInfoPage ImmutableJsonInfoPage}.
   * @return A new ImmutableJsonInfoPage builder
   */
  public static ImmutableJsonInfoPage.Builder builder() {
    return new ImmutableJsonInfoPage.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonInfoPage ImmutableJsonInfoPage}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class Builder {
    /**
     * One bit per required attribute; weight is the only one, so the mask starts at 0x1.
     */
    private static final long INIT_BIT_WEIGHT = 0x1L;
    /**
     * A set bit means "not yet supplied". weight must be marked explicitly because its int default
     * 0 cannot be told apart from a real 0.
     */
    private long initBits = 0x1L;

    private String title;
    private String summary;
    private String html;
    private String image;
    private int weight;
    private String infoPageId;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonInfoPage#title() title} attribute.
     * @param title The value for title 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder title(String title) {
      this.title = title;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonInfoPage#summary() summary} attribute.
     * @param summary The value for summary 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder summary(String summary) {
      this.summary = summary;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonInfoPage#html() html} attribute.
     * @param html The value for html 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder html(String html) {
      this.html = html;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonInfoPage#image() image} attribute.
     * @param image The value for image 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder image(String image) {
      this.image = image;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonInfoPage#weight() weight} attribute.
     * @param weight The value for weight 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder weight(int weight) {
      this.weight = weight;
      // Clearing the bit records that weight was set, even when the value is 0.
      initBits &= ~INIT_BIT_WEIGHT;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonInfoPage#infoPageId() infoPageId} attribute.
     * @param infoPageId The value for infoPageId 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder infoPageId(String infoPageId) {
      this.infoPageId = infoPageId;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonInfoPage ImmutableJsonInfoPage}.
     * @return An immutable instance of JsonInfoPage
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public final ImmutableJsonInfoPage build() {
      // Any remaining bit means weight was never set; the exception names it rather than building
      // with a silent 0.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableJsonInfoPage(title, summary, html, image, weight, infoPageId);
    }

    /**
     * Lists every required attribute whose bit is still set, e.g. "[weight]".
     */
    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      if ((initBits & INIT_BIT_WEIGHT) != 0) attributes.add("weight");
      return "Cannot build JsonInfoPage, some of required attributes are not set " + attributes;
    }
  }
}
