package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

/**
 * Immutable value built only through Builder; urls is the one required attribute, userGroups is
 * always a list (possibly empty), and the other lists stay null unless an element was added.
 */
public final class ImmutableJsonServerSettings implements JsonAdapter.JsonServerSettings {
  private final JsonAdapter.JsonURLs urls;
  private final ImmutableList<JsonAdapter.JsonUserGroup> userGroups;
  private final JsonAdapter.JsonAds adsSettings;
  private final ImmutableList<JsonAdapter.JsonLeagueEntry> leagues;
  private final JsonAdapter.JsonReferralPromo referralPromo;
  private final ImmutableList<JsonAdapter.JsonEnquiryForm> enquiryForms;
  private final ImmutableList<JsonAdapter.JsonMenu> moreMenu;
  private final String teamId;
  private final JsonAdapter.JsonSplash splash;

  private ImmutableJsonServerSettings(
      JsonAdapter.JsonURLs urls,
      ImmutableList<JsonAdapter.JsonUserGroup> userGroups,
      JsonAdapter.JsonAds adsSettings,
      ImmutableList<JsonAdapter.JsonLeagueEntry> leagues,
      JsonAdapter.JsonReferralPromo referralPromo,
      ImmutableList<JsonAdapter.JsonEnquiryForm> enquiryForms,
      ImmutableList<JsonAdapter.JsonMenu> moreMenu,
      String teamId,
      JsonAdapter.JsonSplash splash) {
    // Fields are stored as given; the builder has already enforced that urls is non-null and
    // turned list builders into immutable lists.
    this.urls = urls;
    this.userGroups = userGroups;
    this.adsSettings = adsSettings;
    this.leagues = leagues;
    this.referralPromo = referralPromo;
    this.enquiryForms = enquiryForms;
    this.moreMenu = moreMenu;
    this.teamId = teamId;
    this.splash = splash;
  }

  @Override
  public final JsonAdapter.JsonURLs urls() {
    return urls;
  }

  @Override
  public final ImmutableList<JsonAdapter.JsonUserGroup> userGroups() {
    return userGroups;
  }

  @Override
  public final JsonAdapter.JsonAds adsSettings() {
    return adsSettings;
  }

  @Override
  public final ImmutableList<JsonAdapter.JsonLeagueEntry> leagues() {
    return leagues;
  }

  @Override
  public final JsonAdapter.JsonReferralPromo referralPromo() {
    return referralPromo;
  }

  @Override
  public final ImmutableList<JsonAdapter.JsonEnquiryForm> enquiryForms() {
    return enquiryForms;
  }

  @Override
  public final ImmutableList<JsonAdapter.JsonMenu> moreMenu() {
    return moreMenu;
  }

  @Override
  public final String teamId() {
    return teamId;
  }

  @Override
  public final JsonAdapter.JsonSplash splash() {
    return splash;
  }

  /**
   * Copy of this value with the given elements as its {@link JsonAdapter.JsonServerSettings#enquiryForms() enquiryForms} list.
   * @param elements The elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableJsonServerSettings withEnquiryForms(Iterable<? extends JsonAdapter.JsonEnquiryForm> elements) {
    return new ImmutableJsonServerSettings(urls, userGroups, adsSettings, leagues, referralPromo,
        ImmutableList.copyOf(elements), moreMenu, teamId, splash);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonServerSettings} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonServerSettings
        && equalTo((ImmutableJsonServerSettings) another);
  }

  /**
   * urls and userGroups are compared with a direct equals call because build never leaves them
   * null; every other attribute may be null and goes through the null-tolerant Objects.equal.
   */
  private boolean equalTo(ImmutableJsonServerSettings another) {
    // A null list and an empty list are not equal here, so a settings object with no leagues added
    // differs from one whose leagues came out empty.
    return urls.equals(another.urls)
        && userGroups.equals(another.userGroups)
        && Objects.equal(adsSettings, another.adsSettings)
        && Objects.equal(leagues, another.leagues)
        && Objects.equal(referralPromo, another.referralPromo)
        && Objects.equal(enquiryForms, another.enquiryForms)
        && Objects.equal(moreMenu, another.moreMenu)
        && Objects.equal(teamId, another.teamId)
        && Objects.equal(splash, another.splash);
  }

  /**
   * Computes a hash code from attributes: {@code urls}, {@code userGroups}, {@code adsSettings}, {@code leagues}, {@code referralPromo}, {@code enquiryForms}, {@code moreMenu}, {@code teamId}, {@code splash}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    // Each step multiplies by 17 and adds the next attribute's hash, so reordering these lines
    // changes every hash while equals stays the same.
    int h = urls.hashCode() + 527;
    h = h * 17 + userGroups.hashCode();
    // Wrapping a single value in an array lets a null attribute hash to a fixed number instead of
    // throwing, matching the null-tolerant equals.
    h = h * 17 + Arrays.hashCode(new Object[]{adsSettings});
    h = h * 17 + Arrays.hashCode(new Object[]{leagues});
    h = h * 17 + Arrays.hashCode(new Object[]{referralPromo});
    h = h * 17 + Arrays.hashCode(new Object[]{enquiryForms});
    h = h * 17 + Arrays.hashCode(new Object[]{moreMenu});
    h = h * 17 + Arrays.hashCode(new Object[]{teamId});
    h = h * 17 + Arrays.hashCode(new Object[]{splash});
    return h;
  }

  /**
   * Prints the immutable value {@code JsonServerSettings} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    // Null attributes are dropped from the output, so a missing list and a present list print
    // differently.
    MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("JsonServerSettings");
    // leave out null attributes
    helper.omitNullValues();
    return helper
        .add("urls", urls)
        .add("userGroups", userGroups)
        .add("adsSettings", adsSettings)
        .add("leagues", leagues)
        .add("referralPromo", referralPromo)
        .add("enquiryForms", enquiryForms)
        .add("moreMenu", moreMenu)
        .add("teamId", teamId)
        .add("splash", splash)
        .toString();
  }

  /**
   * Creates a builder for {@link ImmutableJsonServerSettings ImmutableJsonServerSettings}.
   * @return A new ImmutableJsonServerSettings builder
   */
  public static ImmutableJsonServerSettings.Builder builder() {
    return new ImmutableJsonServerSettings.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonServerSettings ImmutableJsonServerSettings}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   */
  public static final class Builder {
    /**
     * Bit 0x1 stays set until urls is supplied; build refuses while any bit remains.
     */
    private long initBits = 0x1;

    private JsonAdapter.JsonURLs urls;
    /**
     * userGroups starts as an empty list builder, unlike the other lists, so it is never null
     * after build.
     */
    private ImmutableList.Builder<JsonAdapter.JsonUserGroup> userGroups = ImmutableList.builder();
    private JsonAdapter.JsonAds adsSettings;
    private ImmutableList.Builder<JsonAdapter.JsonLeagueEntry> leagues;
    private JsonAdapter.JsonReferralPromo referralPromo;
    private ImmutableList.Builder<JsonAdapter.JsonEnquiryForm> enquiryForms;
    private ImmutableList.Builder<JsonAdapter.JsonMenu> moreMenu;
    private String teamId;
    private JsonAdapter.JsonSplash splash;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonServerSettings#urls() urls} attribute.
     * @param urls The value for urls 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder urls(JsonAdapter.JsonURLs urls) {
      // A null urls is rejected here, before the init bit is cleared, so a failed call leaves the
      // attribute still counted as missing.
      this.urls = Preconditions.checkNotNull(urls, "urls");
      initBits &= ~0x1;
      return this;
    }

    /**
     * Adds one element to {@link JsonAdapter.JsonServerSettings#userGroups() userGroups} list.
     * @param element A userGroups element
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addUserGroups(JsonAdapter.JsonUserGroup element) {
      // Repeated calls append; duplicates are kept in the order added.
      this.userGroups.add(element);
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonServerSettings#adsSettings() adsSettings} attribute.
     * @param adsSettings The value for adsSettings (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder adsSettings(JsonAdapter.JsonAds adsSettings) {
      this.adsSettings = adsSettings;
      return this;
    }

    /**
     * Adds one element to {@link JsonAdapter.JsonServerSettings#leagues() leagues} list.
     * @param element A leagues element
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addLeagues(JsonAdapter.JsonLeagueEntry element) {
      // The list builder is created lazily so that a builder with no leagues added yields null
      // rather than an empty list.
      if (leagues == null) {
        this.leagues = ImmutableList.builder();
      }
      leagues.add(element);
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonServerSettings#referralPromo() referralPromo} attribute.
     * @param referralPromo The value for referralPromo (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder referralPromo(JsonAdapter.JsonReferralPromo referralPromo) {
      this.referralPromo = referralPromo;
      return this;
    }

    /**
     * Adds one element to {@link JsonAdapter.JsonServerSettings#enquiryForms() enquiryForms} list.
     * @param element A enquiryForms element
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addEnquiryForms(JsonAdapter.JsonEnquiryForm element) {
      // Lazy creation keeps enquiryForms null when no element is ever added.
      if (enquiryForms == null) {
        this.enquiryForms = ImmutableList.builder();
      }
      enquiryForms.add(element);
      return this;
    }

    /**
     * Adds one element to {@link JsonAdapter.JsonServerSettings#moreMenu() moreMenu} list.
     * @param element A moreMenu element
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addMoreMenu(JsonAdapter.JsonMenu element) {
      // Lazy creation keeps moreMenu null when no element is ever added.
      if (moreMenu == null) {
        this.moreMenu = ImmutableList.builder();
      }
      moreMenu.add(element);
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonServerSettings#teamId() teamId} attribute.
     * @param teamId The value for teamId (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder teamId(String teamId) {
      this.teamId = teamId;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonServerSettings#splash() splash} attribute.
     * @param splash The value for splash (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder splash(JsonAdapter.JsonSplash splash) {
      this.splash = splash;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonServerSettings ImmutableJsonServerSettings}.
     * @return An immutable instance of JsonServerSettings
     * @throws IllegalStateException if any required attributes are missing
     */
    public final ImmutableJsonServerSettings build() {
      // Any set bit means a required attribute was never initialized; the message lists which
      // ones.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableJsonServerSettings(
          urls,
          userGroups.build(),
          adsSettings,
          leagues == null ? null : leagues.build(),
          referralPromo,
          enquiryForms == null ? null : enquiryForms.build(),
          moreMenu == null ? null : moreMenu.build(),
          teamId,
          splash);
    }

    /**
     * Names each attribute whose init bit is still set, e.g. "[urls]" when urls was never given.
     */
    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      if ((initBits & 0x1) != 0) attributes.add("urls");
      return "Cannot build JsonServerSettings, some of required attributes are not set " + attributes;
    }
  }
}
