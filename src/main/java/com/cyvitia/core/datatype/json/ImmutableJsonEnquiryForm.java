package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.cyvitia.core.datatype.json.JsonAdapter.JsonEnquiryForm;

import java.util.Arrays;
import java.util.List;

/**
 * Immutable value for an enquiry form. The builder requires enquiryFormId to be non-null, so every
 * built instance has one, while type may be null.
 */
public final class ImmutableJsonEnquiryForm implements JsonEnquiryForm {
    private final TYPE type;
    private final String enquiryFormId;

    private ImmutableJsonEnquiryForm(TYPE type, String enquiryFormId) {
        this.type = type;
        this.enquiryFormId = enquiryFormId;
    }

    /**
     * @return The value of the {@code type} attribute
     */
    @Override
    public final TYPE type() {
        return type;
    }

    /**
     * @return The value of the {@code enquiryFormId} attribute
     */
    @Override
    public final String enquiryFormId() {
        return enquiryFormId;
    }

    /**
     * This instance is equal to all instances of {@code ImmutableJsonEnquiryForm} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public final boolean equals(Object another) {
        if (this == another) return true;
        return another instanceof ImmutableJsonEnquiryForm
                && equalTo((ImmutableJsonEnquiryForm) another);
    }

    private boolean equalTo(ImmutableJsonEnquiryForm another) {
        // type is compared null-tolerantly because it is optional. enquiryFormId can be compared
        // with a direct equals call because build only succeeds after its setter's null check.
        return Objects.equal(type, another.type)
                && enquiryFormId.equals(another.enquiryFormId);
    }

    /**
     * Computes a hash code from attributes: {@code type}, {@code enquiryFormId}.
     * @return hashCode value
     */
    @Override
    public final int hashCode() {
        // The value starts at 31 and each attribute is folded in with a multiplier of 17. Wrapping
        // a single value in an array gives 31 + that value's hash, or 31 alone when it is null.
        // With a null type: 31*17 = 527, plus 31 gives 558, then 558*17 = 9486 plus
        // enquiryFormId's hash. Overflow wraps silently as int arithmetic, which is harmless for a
        // hash.
        int h = 31;
        // The array wrapper turns a null type into a contribution of 31 instead of throwing.
        h = h * 17 + Arrays.hashCode(new Object[]{type});
        // Called directly because enquiryFormId is never null in a built instance.
        h = h * 17 + enquiryFormId.hashCode();
        return h;
    }

    /**
     * Prints the immutable value {@code JsonEnquiryForm} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public final String toString() {
        // Null attributes are left out, so a form without a type prints only its enquiryFormId.
        return MoreObjects.toStringHelper("JsonEnquiryForm")
                .omitNullValues()
                .add("type", type)
                .add("enquiryFormId", enquiryFormId)
                .toString();
    }

    /**
     * Creates a builder for {@link ImmutableJsonEnquiryForm ImmutableJsonEnquiryForm}.
     * <pre>
     * ImmutableJsonEnquiryForm.builder()
     *    .type(com.cyvitia.core.datatype.json.JsonAdapter.JsonEnquiryForm.TYPE) // optional {@link JsonEnquiryForm#type() type}
     *    .enquiryFormId(String) // required {@link JsonEnquiryForm#enquiryFormId() enquiryFormId}
     *    .build();
     * </pre>
     * @return A new ImmutableJsonEnquiryForm builder
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builds instances of type {@link ImmutableJsonEnquiryForm ImmutableJsonEnquiryForm}.
     * Initialize attributes and then invoke the {@link #build()} method to create an
     * immutable instance.
     * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
     * but instead used immediately to create instances.</em>
     */
    public static final class Builder {
        /**
         * Each required attribute owns one bit. The bit is set while the attribute is missing and
         * is cleared by its setter.
         */
        private static final long INIT_BIT_ENQUIRY_FORM_ID = 0x1L;
        /**
         * Starts with every required bit set. Here that is only enquiryFormId, so build fails
         * until that setter has been called at least once.
         */
        private long initBits = 0x1L;

        private TYPE type;
        private String enquiryFormId;

        private Builder() {
        }

        /**
         * Initializes the value for the {@link JsonEnquiryForm#type() type} attribute.
         * @param type The value for type 
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder type(TYPE type) {
            this.type = type;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonEnquiryForm#enquiryFormId() enquiryFormId} attribute.
         * @param enquiryFormId The value for enquiryFormId 
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder enquiryFormId(String enquiryFormId) {
            // Rejects null immediately, so a missing id shows up here rather than later in equals
            // or hashCode. The bit is cleared only after the check passes.
            this.enquiryFormId = Preconditions.checkNotNull(enquiryFormId, "enquiryFormId");
            // Clearing is idempotent, so calling the setter again just replaces the value.
            initBits &= ~INIT_BIT_ENQUIRY_FORM_ID;
            return this;
        }

        /**
         * Builds a new {@link ImmutableJsonEnquiryForm ImmutableJsonEnquiryForm}.
         * @return An immutable instance of JsonEnquiryForm
         * @throws java.lang.IllegalStateException if any required attributes are missing
         */
        public final ImmutableJsonEnquiryForm build() {
            // Any remaining set bit means a required attribute was never assigned.
            if (initBits != 0) {
                throw new IllegalStateException(formatRequiredAttributesMessage());
            }
            return new ImmutableJsonEnquiryForm(type, enquiryFormId);
        }

        /**
         * Lists every required attribute whose bit is still set, so the message names exactly what
         * is missing.
         */
        private String formatRequiredAttributesMessage() {
            List<String> attributes = Lists.newArrayList();
            if ((initBits & INIT_BIT_ENQUIRY_FORM_ID) != 0) attributes.add("enquiryFormId");
            return "Cannot build JsonEnquiryForm, some of required attributes are not set " + attributes;
        }
    }
}
