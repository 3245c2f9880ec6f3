/*
 * A reply listing purchasable products plus website-payment settings. Jackson fills each
 * ProductInfo from the product keys. A ProductInfo can be written to a Parcel and restored from
 * one, sorts by its order number, and equals another when their product codes match. The billing
 * library's ProductDetails is attached separately and is neither parsed nor parcelled.
 */
package com.calrator.androidclient.net.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.billingclient.api.ProductDetails;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;
import java.util.List;

public class ProductsInfoResponse extends BaseResponse<ProductsInfoResponse.Result> {
   public static class ProductInfo implements Comparable<ProductInfo>, Parcelable {
      /**
       * Rebuilds products through the protected Parcel constructor. Reading must follow the same
       * order in which writeToParcel writes.
       */
      public static final Parcelable.Creator<ProductInfo> CREATOR = new Parcelable.Creator<ProductInfo>() {
         @Override
         public ProductInfo createFromParcel(Parcel parcel) {
            return new ProductInfo(parcel);
         }

         @Override
         public ProductInfo[] newArray(int size) {
            return new ProductInfo[size];
         }
      };
      @JsonProperty("code")
      private String mSku;
      @JsonProperty("parent_product_code")
      private String mParentSku;
      @JsonProperty("days")
      private int mDaysAdded;
      @JsonProperty("order_num")
      private int mSortingOrder;
      @JsonProperty("title")
      private String mTitle;
      @JsonProperty("currency_code")
      private String mCurrencyName;
      @JsonProperty("currency_sign")
      private String mCurrencySign;
      @JsonProperty("price")
      private BigDecimal mPrice;
      /**
       * Boxed, so it stays null until the is_auto key is parsed or a parcel is read.
       * allowAutoRenewable and writeToParcel unbox it, so both need it set.
       */
      @JsonProperty("is_auto")
      private Integer auto;
      @JsonProperty("with_trial")
      private Integer withTrial;
      @JsonProperty("extra_subscription_title")
      private String mExtraTitle;
      @JsonProperty("extra_subscription_description")
      private String mExtraDescr;
      @JsonProperty("button_label")
      private String mButtonLabel;
      @JsonProperty("extra_link")
      private String mExtraLink;
      /**
       * Skipped by Jackson and left out of the parcel, so after a parcel round trip it is null and
       * must be set again.
       */
      @JsonIgnore
      private ProductDetails productDetails;

      /**
       * The no-argument constructor Jackson uses to create an instance before it fills the
       * annotated fields.
       */
      @JsonCreator
      ProductInfo() {
      }

      /**
       * Sets only the code, parent code, days and order. Every other field stays null, or zero for
       * ints, until a setter fills it.
       */
      public ProductInfo(String sku, String parentSku, int daysAdded, int sortingOrder) {
         this.mSku = sku;
         this.mParentSku = parentSku;
         this.mDaysAdded = daysAdded;
         this.mSortingOrder = sortingOrder;
      }

      /**
       * Reads fields in exactly the order writeToParcel writes them. Changing one side without the
       * other shifts every later value. The price comes last, as a Serializable.
       */
      protected ProductInfo(Parcel parcel) {
         this.mSku = parcel.readString();
         this.mParentSku = parcel.readString();
         this.mDaysAdded = parcel.readInt();
         this.mSortingOrder = parcel.readInt();
         this.mTitle = parcel.readString();
         this.mCurrencyName = parcel.readString();
         this.mCurrencySign = parcel.readString();
         this.auto = parcel.readInt();
         this.withTrial = parcel.readInt();
         this.mExtraTitle = parcel.readString();
         this.mExtraDescr = parcel.readString();
         this.mButtonLabel = parcel.readString();
         this.mExtraLink = parcel.readString();
         this.mPrice = (BigDecimal) parcel.readSerializable();
      }

      /**
       * True only when is_auto was 1. Zero or any other number means the product does not
       * auto-renew.
       */
      public boolean allowAutoRenewable() {
         return this.auto.intValue() == 1;
      }

      /**
       * Equality rests only on the product code, so two entries with the same code but different
       * prices are equal. hashCode uses the same field so the two stay consistent, and both need a
       * non-null code.
       */
      @Override
      public boolean equals(Object o) {
         if (this == o) {
            return true;
         }
         if (!(o instanceof ProductInfo)) {
            return false;
         }
         ProductInfo info = (ProductInfo) o;
         return this.mSku.equals(info.mSku);
      }

      @Override
      public int hashCode() {
         return this.mSku.hashCode();
      }

      public String getButtonLabel() {
         return this.mButtonLabel;
      }

      public String getCurrencyName() {
         return this.mCurrencyName;
      }

      public String getCurrencySign() {
         return this.mCurrencySign;
      }

      public int getDaysAdded() {
         return this.mDaysAdded;
      }

      public String getExtraDescription() {
         return this.mExtraDescr;
      }

      public String getExtraLink() {
         return this.mExtraLink;
      }

      public String getExtraTitle() {
         return this.mExtraTitle;
      }

      public String getSku() {
         return this.mSku;
      }

      public String getParentSku() {
         return this.mParentSku;
      }

      public BigDecimal getPrice() {
         return this.mPrice;
      }

      // Yearly price split into twelve months, rounded down to two decimals
      public BigDecimal getPricePerMonth() {
         // Rounding mode 3 is BigDecimal.ROUND_FLOOR. A price of 59.99 divides to 4.99916…, which
         // floors to 4.99. This needs a non-null price.
         return this.mPrice.divide(BigDecimal.valueOf(12L), 2, 3);
      }

      public ProductDetails getProductDetails() {
         return this.productDetails;
      }

      public int getSortingOrder() {
         return this.mSortingOrder;
      }

      public String getTitle() {
         return this.mTitle;
      }

      /**
       * A product with a non-null, non-empty parent code counts as a discounted variant. A null or
       * empty parent code means a regular product.
       */
      public boolean isDiscount() {
         return !TextUtils.isEmpty(this.mParentSku);
      }

      public void setButtonLabel(String buttonLabel) {
         this.mButtonLabel = buttonLabel;
      }

      /**
       * The setters that return this can be chained, as in setSku(code).setPrice(price); the void
       * setters cannot.
       */
      public ProductInfo setCurrencyName(String currencyName) {
         this.mCurrencyName = currencyName;
         return this;
      }

      public ProductInfo setCurrencySign(String currencySign) {
         this.mCurrencySign = currencySign;
         return this;
      }

      public ProductInfo setDaysAdded(int daysAdded) {
         this.mDaysAdded = daysAdded;
         return this;
      }

      public void setExtraDescription(String extraDescription) {
         this.mExtraDescr = extraDescription;
      }

      public void setExtraTitle(String extraTitle) {
         this.mExtraTitle = extraTitle;
      }

      public ProductInfo setParentSku(String parentSku) {
         this.mParentSku = parentSku;
         return this;
      }

      public ProductInfo setPrice(BigDecimal price) {
         this.mPrice = price;
         return this;
      }

      public void setProductDetails(ProductDetails productDetails) {
         this.productDetails = productDetails;
      }

      public ProductInfo setSku(String sku) {
         this.mSku = sku;
         return this;
      }

      public ProductInfo setSortingOrder(int sortingOrder) {
         this.mSortingOrder = sortingOrder;
         return this;
      }

      public void setTitle(String title) {
         this.mTitle = title;
      }

      /**
       * Follows the same rule as allowAutoRenewable: only the value 1 from with_trial means a
       * trial is offered.
       */
      public boolean withTrial() {
         return this.withTrial.intValue() == 1;
      }

      /**
       * Writes fields in the fixed order the Parcel constructor reads them. auto and withTrial are
       * unboxed to ints, and the price goes last as a Serializable.
       */
      @Override
      public void writeToParcel(Parcel parcel, int flags) {
         parcel.writeString(this.mSku);
         parcel.writeString(this.mParentSku);
         parcel.writeInt(this.mDaysAdded);
         parcel.writeInt(this.mSortingOrder);
         parcel.writeString(this.mTitle);
         parcel.writeString(this.mCurrencyName);
         parcel.writeString(this.mCurrencySign);
         parcel.writeInt(this.auto);
         parcel.writeInt(this.withTrial);
         parcel.writeString(this.mExtraTitle);
         parcel.writeString(this.mExtraDescr);
         parcel.writeString(this.mButtonLabel);
         parcel.writeString(this.mExtraLink);
         parcel.writeSerializable(this.mPrice);
      }

      /**
       * Sorts in ascending order number by subtraction, so order 1 comes before order 3 because 1
       * - 3 = -2.
       */
      @Override
      public int compareTo(ProductInfo info) {
         return this.getSortingOrder() - info.getSortingOrder();
      }

      @Override
      public int describeContents() {
         return 0;
      }
   }

   /**
    * The reply payload: whether website payment is allowed, an alternative payment address, and
    * the product list, which stays null if the products key is absent.
    */
   public static class Result {
      @JsonProperty("allow_website_payment")
      private boolean mAllowWebsitePayment;
      @JsonProperty("alternative_website_payment")
      private String mAlternativePaymentUrl;
      @JsonProperty("products")
      private List<ProductInfo> products;

      public List<ProductInfo> getProducts() {
         return this.products;
      }

      public boolean isAllowWebsitePayment() {
         return this.mAllowWebsitePayment;
      }

      public String getAlternativePaymentUrl() {
         return this.mAlternativePaymentUrl;
      }

      @Override
      public String toString() {
         return "ProductsInfoResponse.Result{products=" + this.products + ", mAllowWebsitePayment=" + this.mAllowWebsitePayment
                 + ", mAlternativePaymentUrl='" + this.mAlternativePaymentUrl + "'}";
      }
   }
}
