/*
 * Plain data holder that toProductInfo fills from ProductDetails: ids and texts, a price, and
 * subscription offer data.
 */
package app.billing;

import com.android.billingclient.api.ProductDetails;

public class ProductInfo {

    public String productId;
    public String productType;
    public String name;
    public String title;
    public String description;
    public String offerToken;
    public ProductDetails productDetails = null;
    public String formattedPrice;
    public Long priceMicros;
    public String currencyCode;
    // subscription only
    public boolean freeTrial;
}
