package com.cyvitia.core.domain.model;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * Immutable GroupCustomer with three required values; instances come only from the Builder.
 */
public final class GroupCustomer2 extends GroupCustomer {

   @Override
   public final String getName() {
	   return this.name;
   }
   
   @Override
   public final int getWeight() {
	   return this.weight;
   }
   
   @Override
   public final String getCyvitiaId() {
	   return this.cyvitiaId;
   }

   /**
    * This instance is equal to all instances of {@code GroupCustomer2} that have equal attribute values.
    * @return {@code true} if {@code this} is equal to {@code another} instance
    */
   @Override
   public final boolean equals(Object another) {
      if (this == another) return true;
      return another instanceof GroupCustomer2
          && equalTo((GroupCustomer2) another);
   }

   private boolean equalTo(GroupCustomer2 another) {
      // name and cyvitiaId are always non-null after build, so equals is called on them directly.
      // Comparison goes through the getters, which are final and return the fields.
      return name.equals(another.getName()) && weight == another.getWeight()
            && cyvitiaId.equals(another.getCyvitiaId());
   }

   /**
    * Computes a hash code from attributes: {@code name}, {@code weight}, {@code cyvitiaId}.
    * @return hashCode value
    */
   @Override
   public final int hashCode() {
      // Same three attributes as equals; weight is added as its raw int value.
      int h = 527;
      h = h * 17 + name.hashCode();
      h = h * 17 + weight;
      h = h * 17 + cyvitiaId.hashCode();
      return h;
   }
   
   private final String name;
   private final int weight;
   private final String cyvitiaId;
   private GroupCustomer2(
		   String name,
		   int weight,
		   String cyvitiaId) {
			this.name = name;
			this.weight = weight;
			this.cyvitiaId = cyvitiaId;
	   }
   public static GroupCustomer2.Builder builder() {
	   return new GroupCustomer2.Builder();
   }
   public static final class Builder {

	      private static final long INIT_BIT_NAME = 0x1L;
	      private static final long INIT_BIT_WEIGHT = 0x2L;
	      private static final long INIT_BIT_CYVITIA_ID = 0x4L;
	      /**
	       * All three attributes are required: 0x1 | 0x2 | 0x4 = 0x7.
	       */
	      private long initBits = 0x7L;
	      private String name;
	      private int weight;
	      private String cyvitiaId;
	      
	      private Builder() {
	      }
	      /**
	       * Initializes the value for the {@link GroupCustomer#getName() name} attribute.
	       * @param name The value for name 
	       * @return {@code this} builder for use in a chained invocation
	       */
	      public final GroupCustomer2.Builder name(String name) {
	         this.name = com.google.common.base.Preconditions.checkNotNull(name, "name");
	         initBits &= ~INIT_BIT_NAME;
	         return this;
	      }
	      
	      /**
	       * Initializes the value for the {@link GroupCustomer#getWeight() weight} attribute.
	       * @param weight The value for weight 
	       * @return {@code this} builder for use in a chained invocation
	       */
	      public final GroupCustomer2.Builder weight(int weight) {
	         // weight is a primitive, so zero or negative values are accepted; only the act of
	         // calling the setter clears its bit.
	         this.weight = weight;
	         initBits &= ~INIT_BIT_WEIGHT;
	         return this;
	      }
	      
	      /**
	       * Initializes the value for the {@link GroupCustomer#getCyvitiaId() cyvitiaId} attribute.
	       * @param cyvitiaId The value for cyvitiaId 
	       * @return {@code this} builder for use in a chained invocation
	       */
	      public final GroupCustomer2.Builder cyvitiaId(String cyvitiaId) {
	         this.cyvitiaId = com.google.common.base.Preconditions.checkNotNull(cyvitiaId, "cyvitiaId");
	         initBits &= ~INIT_BIT_CYVITIA_ID;
	         return this;
	      }
	      /**
	       * Builds a new {@link GroupCustomer} instance.
	       * @throws IllegalStateException if any required attributes are missing
	       */
	      public final GroupCustomer2 build() { 
	         // The default weight of 0 is not used silently: build fails unless weight was set
	         // explicitly.
	         if (initBits != 0) {
	            throw new IllegalStateException(formatRequiredAttributesMessage());
	         }
	         return new GroupCustomer2(name, weight, cyvitiaId);
	      }
	      private String formatRequiredAttributesMessage() {
	         List<String> attributes = Lists.newArrayList(); 
	         if ((initBits & INIT_BIT_NAME) != 0) attributes.add("name"); 
	         if ((initBits & INIT_BIT_WEIGHT) != 0) attributes.add("weight"); 
	         if ((initBits & INIT_BIT_CYVITIA_ID) != 0) attributes.add("cyvitiaId"); 
	         return "Cannot build GroupCustomer, some of required attributes are not set " + attributes;
	      }
	   }
}
