package com.cyvitia.core.datatype.json;

import android.net.Uri;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Immutable implementation of {@link JsonAdapter.JsonContent}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code ImmutableJsonContent.builder()}.
 */
public final class ImmutableJsonContent implements JsonAdapter.JsonContent {
  /**
   * contentId is optional here, unlike the ids in the other value types, so it is compared and
   * hashed with null-tolerant calls.
   */
  private final String contentId;
  /**
   * categoryIds is null when no category was ever added, and an empty list is never produced for
   * it. Callers have to handle null.
   */
  private final ImmutableList<String> categoryIds;
  private final String name;
  private final String description;
  private final String image;
  private final String wideImage;
  private final String enquiryFormId;
  private final Uri ticketUrl;
  private final Date createdDate;
  /**
   * numberOfShares is a required primitive, so a builder bit tracks whether it was set.
   */
  private final int numberOfShares;
  /**
   * location is never null; when no element is added it becomes an empty list.
   */
  private final ImmutableList<Float> location;
  private final JsonAdapter.JsonVenue venue;

  private ImmutableJsonContent(
      String contentId,
      ImmutableList<String> categoryIds,
      String name,
      String description,
      String image,
      String wideImage,
      String enquiryFormId,
      Uri ticketUrl,
      Date createdDate,
      int numberOfShares,
      ImmutableList<Float> location,
      JsonAdapter.JsonVenue venue) {
    this.contentId = contentId;
    this.categoryIds = categoryIds;
    this.name = name;
    this.description = description;
    this.image = image;
    this.wideImage = wideImage;
    this.enquiryFormId = enquiryFormId;
    this.ticketUrl = ticketUrl;
    this.createdDate = createdDate;
    this.numberOfShares = numberOfShares;
    this.location = location;
    this.venue = venue;
  }

  /**
   * @return The value of the {@code contentId} attribute
   */
  @Override
  public final String contentId() {
    return contentId;
  }

  /**
   * @return The value of the {@code categoryIds} attribute
   */
  @Override
  public final ImmutableList<String> categoryIds() {
    return categoryIds;
  }

  /**
   * @return The value of the {@code name} attribute
   */
  @Override
  public final String name() {
    return name;
  }

  /**
   * @return The value of the {@code description} attribute
   */
  @Override
  public final String description() {
    return description;
  }

  /**
   * @return The value of the {@code image} attribute
   */
  @Override
  public final String image() {
    return image;
  }

  /**
   * @return The value of the {@code wideImage} attribute
   */
  @Override
  public final String wideImage() {
    return wideImage;
  }

  /**
   * @return The value of the {@code enquiryFormId} attribute
   */
  @Override
  public final String enquiryFormId() {
    return enquiryFormId;
  }

  /**
   * @return The value of the {@code ticketUrl} attribute
   */
  @Override
  public final Uri ticketUrl() {
    return ticketUrl;
  }

  /**
   * @return The value of the {@code createdDate} attribute
   */
  @Override
  public final Date createdDate() {
    return createdDate;
  }

  /**
   * @return The value of the {@code numberOfShares} attribute
   */
  @Override
  public final int numberOfShares() {
    return numberOfShares;
  }

  /**
   * @return The value of the {@code location} attribute
   */
  @Override
  public final ImmutableList<Float> location() {
    return location;
  }

  /**
   * @return The value of the {@code venue} attribute
   */
  @Override
  public final JsonAdapter.JsonVenue venue() {
    return venue;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonContent} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonContent
        && equalTo((ImmutableJsonContent) another);
  }

  private boolean equalTo(ImmutableJsonContent another) {
    // categoryIds may be null, so it goes through Objects.equal, while location can use a plain equals
    // because it is always present.
    return Objects.equal(contentId, another.contentId)
        && Objects.equal(categoryIds, another.categoryIds)
        && Objects.equal(name, another.name)
        && Objects.equal(description, another.description)
        && Objects.equal(image, another.image)
        && Objects.equal(wideImage, another.wideImage)
        && Objects.equal(enquiryFormId, another.enquiryFormId)
        && Objects.equal(ticketUrl, another.ticketUrl)
        && Objects.equal(createdDate, another.createdDate)
        && numberOfShares == another.numberOfShares
        && location.equals(another.location)
        && Objects.equal(venue, another.venue);
  }

  /**
   * Computes a hash code from attributes: {@code contentId}, {@code categoryIds}, {@code name}, {@code description}, {@code image}, {@code wideImage}, {@code enquiryFormId}, {@code ticketUrl}, {@code createdDate}, {@code numberOfShares}, {@code location}, {@code venue}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    // The hash folds twelve attributes with multiplier 17. Only location is hashed directly, since
    // it can never be null.
    int h = 527;
    h += Arrays.hashCode(new Object[]{contentId});
    h = h * 17 + Arrays.hashCode(new Object[]{categoryIds});
    h = h * 17 + Arrays.hashCode(new Object[]{name});
    h = h * 17 + Arrays.hashCode(new Object[]{description});
    h = h * 17 + Arrays.hashCode(new Object[]{image});
    h = h * 17 + Arrays.hashCode(new Object[]{wideImage});
    h = h * 17 + Arrays.hashCode(new Object[]{enquiryFormId});
    h = h * 17 + Arrays.hashCode(new Object[]{ticketUrl});
    h = h * 17 + Arrays.hashCode(new Object[]{createdDate});
    // The primitive share count is added as is; for example, with 5 shares the step adds 5 after
    // multiplying by 17.
    h = h * 17 + numberOfShares;
    h = h * 17 + location.hashCode();
    h = h * 17 + Arrays.hashCode(new Object[]{venue});
    return h;
  }

  /**
   * Prints the immutable value {@code JsonContent}.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("JsonContent");
    helper.omitNullValues();
    return helper.add("contentId", contentId)
        .add("categoryIds", categoryIds)
        .add("name", name)
        .add("description", description)
        .add("image", image)
        .add("wideImage", wideImage)
        .add("enquiryFormId", enquiryFormId)
        .add("ticketUrl", ticketUrl)
        .add("createdDate", createdDate)
        .add("numberOfShares", numberOfShares)
        .add("location", location)
        .add("venue", venue)
        .toString();
  }

  /**
   * Creates a builder for {@link ImmutableJsonContent ImmutableJsonContent}.
   * @return A new ImmutableJsonContent builder
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonContent ImmutableJsonContent}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class Builder {
    private String contentId;
    /**
     * The builder for this list is created lazily, so a build with no category added yields null
     * rather than an empty list.
     */
    private ImmutableList.Builder<String> categoryIds = null;
    private String name;
    private String description;
    private String image;
    private String wideImage;
    private String enquiryFormId;
    private Uri ticketUrl;
    private Date createdDate;
    private int numberOfShares;
    /**
     * The builder for this list is created eagerly, so location always comes out as a list,
     * possibly empty.
     */
    private ImmutableList.Builder<Float> location = ImmutableList.builder();
    private JsonAdapter.JsonVenue venue;
    /**
     * Only numberOfShares is required, so the mask has a single bit, 0x1.
     */
    private long initBits = 0x1L;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonContent#contentId() contentId} attribute.
     * @param contentId The value for contentId (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder contentId(String contentId) {
      this.contentId = contentId;
      return this;
    }

    /**
     * Adds one element to {@link JsonAdapter.JsonContent#categoryIds() categoryIds} list.
     * @param element A categoryIds element
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addCategoryIds(String element) {
      // The first add creates the list builder, which turns the result from null into a list.
      if (this.categoryIds == null) {
        this.categoryIds = ImmutableList.builder();
      }
      this.categoryIds.add(element);
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonContent#name() name} attribute.
     * @param name The value for name (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder name(String name) {
      this.name = name;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonContent#description() description} attribute.
     * @param description The value for description (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder description(String description) {
      this.description = description;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonContent#image() image} attribute.
     * @param image The value for image (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder image(String image) {
      this.image = image;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonContent#wideImage() wideImage} attribute.
     * @param wideImage The value for wideImage (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder wideImage(String wideImage) {
      this.wideImage = wideImage;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonContent#enquiryFormId() enquiryFormId} attribute.
     * @param enquiryFormId The value for enquiryFormId (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder enquiryFormId(String enquiryFormId) {
      this.enquiryFormId = enquiryFormId;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonContent#ticketUrl() ticketUrl} attribute.
     * @param ticketUrl The value for ticketUrl (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder ticketUrl(Uri ticketUrl) {
      this.ticketUrl = ticketUrl;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonContent#createdDate() createdDate} attribute.
     * @param createdDate The value for createdDate (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder createdDate(Date createdDate) {
      this.createdDate = createdDate;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonContent#numberOfShares() numberOfShares} attribute.
     * @param numberOfShares The value for numberOfShares 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder numberOfShares(int numberOfShares) {
      this.numberOfShares = numberOfShares;
      // Even a value of 0 clears the bit; it is calling the setter that counts, not the value
      // passed.
      initBits &= ~0x1L;
      return this;
    }

    /**
     * Adds one element to {@link JsonAdapter.JsonContent#location() location} list.
     * @param element A location element
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addLocation(float element) {
      // The float is boxed to Float on entry. Values are appended in call order, so coordinate
      // order follows the order of the calls.
      this.location.add(element);
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonContent#venue() venue} attribute.
     * @param venue The value for venue (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder venue(JsonAdapter.JsonVenue venue) {
      this.venue = venue;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonContent ImmutableJsonContent} using the previously set values.
     * @return An immutable instance of JsonContent
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public final ImmutableJsonContent build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableJsonContent(
          contentId,
          categoryIds == null ? null : categoryIds.build(),
          name,
          description,
          image,
          wideImage,
          enquiryFormId,
          ticketUrl,
          createdDate,
          numberOfShares,
          location.build(),
          venue);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      if ((initBits & 0x1L) != 0) attributes.add("numberOfShares");
      return "Cannot build JsonContent, some of required attributes are not set " + attributes;
    }
  }
}
