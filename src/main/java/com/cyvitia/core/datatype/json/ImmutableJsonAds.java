/*
 * Immutable value that carries six optional string settings: an ad server key and five ad
 * identifiers. It is made only through Builder, whose build never fails, and unset fields stay
 * null. equals compares all six with null-tolerant checks. hashCode mixes them in declaration
 * order, and toString leaves out null fields.
 */
package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.Arrays;

public final class ImmutableJsonAds implements JsonAdapter.JsonAds {

  /**
   * Any of these six may be null, because the builder neither requires nor checks them.
   */
  private final String adServerKey;
  private final String mopubNewsNativeAd;
  private final String mopubForumNativeAd;
  private final String mopubForumListNativeAd;
  private final String mopubFixturesNativeAd;
  private final String mopubFixtureAllNativeAd;

  private ImmutableJsonAds(
      String adServerKey,
      String mopubNewsNativeAd,
      String mopubForumNativeAd,
      String mopubForumListNativeAd,
      String mopubFixturesNativeAd,
      String mopubFixtureAllNativeAd) {
    this.adServerKey = adServerKey;
    this.mopubNewsNativeAd = mopubNewsNativeAd;
    this.mopubForumNativeAd = mopubForumNativeAd;
    this.mopubForumListNativeAd = mopubForumListNativeAd;
    this.mopubFixturesNativeAd = mopubFixturesNativeAd;
    this.mopubFixtureAllNativeAd = mopubFixtureAllNativeAd;
  }

  @Override
  public String adServerKey() {
    return adServerKey;
  }

  @Override
  public String mopub_news_native_ad() {
    return mopubNewsNativeAd;
  }

  @Override
  public String mopub_forum_native_ad() {
    return mopubForumNativeAd;
  }

  @Override
  public String mopub_forum_list_native_ad() {
    return mopubForumListNativeAd;
  }

  @Override
  public String mopub_fixtures_native_ad() {
    return mopubFixturesNativeAd;
  }

  @Override
  public String mopub_fixture_all_native_ad() {
    return mopubFixtureAllNativeAd;
  }

  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonAds
        && equalTo((ImmutableJsonAds) another);
  }

  /**
   * Objects.equal treats two nulls as equal, so instances with the same unset fields compare
   * equal.
   */
  private boolean equalTo(ImmutableJsonAds another) {
    return Objects.equal(adServerKey, another.adServerKey)
        && Objects.equal(mopubNewsNativeAd, another.mopubNewsNativeAd)
        && Objects.equal(mopubForumNativeAd, another.mopubForumNativeAd)
        && Objects.equal(mopubForumListNativeAd, another.mopubForumListNativeAd)
        && Objects.equal(mopubFixturesNativeAd, another.mopubFixturesNativeAd)
        && Objects.equal(mopubFixtureAllNativeAd, another.mopubFixtureAllNativeAd);
  }

  @Override
  public int hashCode() {
    // Arrays.hashCode of a one-element array is 31 plus the element's hash, with 0 for null, so
    // each term is 31+h. With every field null: (31+527)*17+31=9517, then 161820, 2750971,
    // 46766538, and finally 795031177. Real strings can overflow int, which simply wraps.
    return (((((Arrays.hashCode(new Object[]{adServerKey}) + 527) * 17
        + Arrays.hashCode(new Object[]{mopubNewsNativeAd})) * 17
        + Arrays.hashCode(new Object[]{mopubForumNativeAd})) * 17
        + Arrays.hashCode(new Object[]{mopubForumListNativeAd})) * 17
        + Arrays.hashCode(new Object[]{mopubFixturesNativeAd})) * 17
        + Arrays.hashCode(new Object[]{mopubFixtureAllNativeAd});
  }

  @Override
  public String toString() {
    // omitNullValues drops unset fields from the text. Labels use the accessor names rather than
    // the field names.
    return MoreObjects.toStringHelper("JsonAds")
        .omitNullValues()
        .add("adServerKey", adServerKey)
        .add("mopub_news_native_ad", mopubNewsNativeAd)
        .add("mopub_forum_native_ad", mopubForumNativeAd)
        .add("mopub_forum_list_native_ad", mopubForumListNativeAd)
        .add("mopub_fixtures_native_ad", mopubFixturesNativeAd)
        .add("mopub_fixture_all_native_ad", mopubFixtureAllNativeAd)
        .toString();
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Mutable collector for the six values. Each setter overwrites the earlier value and returns the
   * builder for chaining.
   */
  public static final class Builder {
    private String adServerKey;
    private String mopubNewsNativeAd;
    private String mopubForumNativeAd;
    private String mopubForumListNativeAd;
    private String mopubFixturesNativeAd;
    private String mopubFixtureAllNativeAd;

    private Builder() {
    }

    public final Builder adServerKey(String adServerKey) {
      this.adServerKey = adServerKey;
      return this;
    }

    public final Builder mopub_news_native_ad(String mopub_news_native_ad) {
      this.mopubNewsNativeAd = mopub_news_native_ad;
      return this;
    }

    public final Builder mopub_forum_native_ad(String mopub_forum_native_ad) {
      this.mopubForumNativeAd = mopub_forum_native_ad;
      return this;
    }

    public final Builder mopub_forum_list_native_ad(String mopub_forum_list_native_ad) {
      this.mopubForumListNativeAd = mopub_forum_list_native_ad;
      return this;
    }

    public final Builder mopub_fixtures_native_ad(String mopub_fixtures_native_ad) {
      this.mopubFixturesNativeAd = mopub_fixtures_native_ad;
      return this;
    }

    public final Builder mopub_fixture_all_native_ad(String mopub_fixture_all_native_ad) {
      this.mopubFixtureAllNativeAd = mopub_fixture_all_native_ad;
      return this;
    }

    /**
     * Has no required-field check, so it always succeeds. Each call makes a new instance from the
     * current values.
     */
    public ImmutableJsonAds build() {
      return new ImmutableJsonAds(
          adServerKey,
          mopubNewsNativeAd,
          mopubForumNativeAd,
          mopubForumListNativeAd,
          mopubFixturesNativeAd,
          mopubFixtureAllNativeAd);
    }
  }
}
