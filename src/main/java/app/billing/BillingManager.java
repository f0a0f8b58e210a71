/*
 * Wraps a Google Play Billing client so a screen can query products and purchases, start purchase
 * or subscription-upgrade flows, and then consume or acknowledge the results. The constructor
 * builds the client with this object as its purchase listener, opens the "google_billing"
 * preferences and connects right away, querying both in-app and subscription purchases once setup
 * succeeds. Work that needs a connection goes through runWhenReady, which either runs it at once
 * or after a successful connection. Every outcome is handed to one BillingListener: setup results,
 * purchase queries, product details converted to ProductInfo, purchase updates and finished
 * consume or acknowledge calls. A developer payload set at launch is saved per order id, so it can
 * be recovered when the purchase is handled later.
 */
package app.billing;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {

    /**
     * destroy sets this to null, and each later use checks it first, so calls made after destroy
     * do nothing beyond a log line.
     */
    public BillingClient billingClient;
    public final Activity activity;
    /**
     * Receives every result this manager produces; each call site checks it for null, so with no
     * listener the results are simply dropped.
     */
    public BillingListener listener;
    /**
     * Sent back with every purchase update; launchPurchaseFlow overwrites it with the account
     * passed to that call.
     */
    public String accountId;

    /**
     * Holds developer payloads keyed by order id; resolveDeveloperPayload and savePayload reopen
     * it if it is null.
     */
    public SharedPreferences prefs;

    /**
     * Set true when a setup finishes with OK and false on a service disconnect; runWhenReady reads
     * it to decide whether to connect first.
     */
    public boolean ready;
    /**
     * Payload of the latest launchPurchaseFlow call; resolveDeveloperPayload prefers it over
     * stored values and saves it under the order id of the purchase being handled.
     */
    public String developerPayload;

    /**
     * One counter shared by both response listeners and all purchases, so concurrent failing
     * purchases draw on the same budget of three retries; it is reset to 0 only when a result goes
     * to a non-null listener.
     */
    public int retryCount = 0;

    /**
     * The client must exist before startConnection runs, because startConnection returns early on
     * a null client; the initial query passes "" so both INAPP and SUBS purchases are fetched.
     */
    public BillingManager(Activity activity, BillingListener listener, String accountId) {
        this.activity = activity;
        this.listener = listener;
        this.accountId = accountId;
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        if (this.prefs == null) {
            this.prefs = activity.getApplication().getSharedPreferences("google_billing", 0);
        }

        // 启动时马上执行进行订阅查询
        startConnection(() -> queryPurchases(""));
    }

    /**
     * The connection is ended and the reference cleared only while the client reports ready;
     * otherwise both steps are skipped.
     */
    public void destroy() {
        Log.d("DtBillingLog", "Destroying the manager.");
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Appends the debug message straight after the code with no separator, so code 0 with message
     * "ok" gives "responseCode:0debugMessage:ok"; a null result or any exception gives "".
     */
    public static String describeResult(BillingResult billingResult) {
        if (billingResult == null) {
            return "";
        }
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("responseCode:").append(billingResult.getResponseCode());
            if (!TextUtils.isEmpty(billingResult.getDebugMessage())) {
                sb.append("debugMessage:").append(billingResult.getDebugMessage());
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns "" for a null purchase or an empty product list, so log lines never print null here.
     */
    public static String getFirstSku(Purchase purchase) {
        if (purchase != null) {
            ArrayList<String> skus = purchase.getSkus();
            if (skus != null && !skus.isEmpty()) {
                return skus.get(0);
            }
        }
        return "";
    }

    /**
     * The purchase time is in milliseconds since the epoch; after dividing by 1000,
     * formatElapsedTime prints it as an elapsed H:MM:SS value, not as a calendar date.
     */
    public static String describePurchase(Purchase purchase) {
        if (purchase == null) {
            return "";
        }
        try {
            return "sku:" + getFirstSku(purchase)
                    + " isAcknowledged:" + purchase.isAcknowledged()
                    + " purchasesState:" + purchase.getPurchaseState()
                    + " orderId:" + purchase.getOrderId()
                    + " DeveloperPayload:" + purchase.getDeveloperPayload()
                    + " purchasesTime:" + DateUtils.formatElapsedTime(purchase.getPurchaseTime() / 1000)
                    + " isAutoRenewing:" + purchase.isAutoRenewing();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Start a purchase or subscription replace flow
     */
    public void launchPurchaseFlow(String accountId, ProductInfo productInfo, Purchase oldPurchase, String developerPayload) {
        // If the client is not connected yet, the flow starts only after a setup that returns OK;
        // a failed setup drops the request.
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                if (billingClient == null) {
                    Log.d("DtBillingLog", "run:  initiatePurchaseFlowSubs mBillingClient is null , return");
                    return;
                }

                // Stored so that onPurchasesUpdated reports this purchase under the account that
                // started it.
                BillingManager.this.accountId = accountId;
                Log.d("DtBillingLog", "Launching in-app purchase flow. Replace old SKU? " + (oldPurchase != null));
                try {
                    // Kept in memory before the flow starts, so resolveDeveloperPayload can save
                    // it under the order id once the purchase comes back.
                    BillingManager.this.developerPayload = developerPayload;
                    // toProductInfo fills offerToken only from subscription offers, so for
                    // one-time products it is whatever the ProductInfo holds.
                    BillingFlowParams.ProductDetailsParams params = BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productInfo.productDetails)
                            .setOfferToken(productInfo.offerToken)
                            .build();
                    List<BillingFlowParams.ProductDetailsParams> list = new ArrayList<>();
                    list.add(params);

                    BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                    builder.setProductDetailsParamsList(list);
                    // Replacing an existing subscription: the old purchase token identifies it,
                    // and IMMEDIATE_AND_CHARGE_FULL_PRICE is the proration mode used.
                    if (oldPurchase != null) {//升级订阅的情况才走这个分支
                        builder.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                .setOldPurchaseToken(oldPurchase.getPurchaseToken())
                                .setReplaceSkusProrationMode(BillingFlowParams.ProrationMode.IMMEDIATE_AND_CHARGE_FULL_PRICE)
                                .build());
                    }
                    BillingFlowParams billingFlowParams = builder.build();

                    // The outcome of the flow arrives later through onPurchasesUpdated, not from
                    // this call.
                    billingClient.launchBillingFlow(activity, billingFlowParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while building or launching is reported through the same
                    // update path, as DEVELOPER_ERROR with a null purchase list.
                    onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.DEVELOPER_ERROR).setDebugMessage("launchBillingFlow failed").build(), null);
                }
            }
        });
    }

    /**
     * Query Purchases
     */
    public void queryPurchases(final String skuType) {
        // A null or empty skuType runs both queries; each query answers through its own callback
        // tagged with its type, so the listener gets two separate results.
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                if (billingClient == null) {
                    Log.d("DtBillingLog", "run: queryPurchasesByType mBillingClient is null , return");
                    return;
                }
                Log.d("DtBillingLog", "begin queryPurchases");

                if (TextUtils.isEmpty(skuType) || BillingClient.ProductType.INAPP.equals(skuType)) {
                    QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
                    PurchasesResponseListener inappListener = new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult result, List purchases) {
                            if (BillingManager.this.listener != null) {
                                BillingManager.this.listener.onQueryPurchasesResult(result, purchases, BillingClient.ProductType.INAPP);
                            }
                        }
                    };
                    billingClient.queryPurchasesAsync(queryPurchasesParams, inappListener);
                }
                if (TextUtils.isEmpty(skuType) || BillingClient.ProductType.SUBS.equals(skuType)) {
                    QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build();
                    PurchasesResponseListener subsListener = new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult result, List purchases) {
                            if (BillingManager.this.listener != null) {
                                BillingManager.this.listener.onQueryPurchasesResult(result, purchases, BillingClient.ProductType.SUBS);
                            }
                        }
                    };
                    billingClient.queryPurchasesAsync(queryPurchasesParams, subsListener);
                }
            }
        });
    }

    /**
     * 根据 productId 和类型来查询商品信息
     *
     * @param billingClientProductType 这个是 "inapp" 或者 "subs"
     */
    public void querySkuDetails(List<String> skuList, String billingClientProductType) {
        // Bad arguments return without any listener call, so a caller waiting for
        // onSkuDetailsResponse gets nothing.
        if (skuList == null || skuList.size() == 0 || TextUtils.isEmpty(billingClientProductType)) {
            Log.d("DtBillingLog", "querySkuDetails param error , return");
            return;
        }

        // Unlike the purchase methods, this does not go through runWhenReady; it sends the query
        // on whatever connection state the client has.
        if (billingClient != null) {
            List<QueryProductDetailsParams.Product> products = new ArrayList<>();
            for (String productId : skuList) {
                QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(billingClientProductType)
                        .build();
                products.add(product);
            }
            QueryProductDetailsParams pdParams = QueryProductDetailsParams.newBuilder().setProductList(products).build();
            Log.d("DtBillingLog", Arrays.toString(skuList.toArray()));
            // Results are converted and filtered in handleSkuDetails before they reach the
            // listener.
            billingClient.queryProductDetailsAsync(pdParams, (result, productDetailsList) -> handleSkuDetails(result, productDetailsList));
        }
    }

    public static Builder createBuilder(Activity activity) {
        return new Builder(activity);
    }

    /**
     * Finish the purchase transaction
     */
    public void handlePurchase(final String skuType, final Purchase purchase) {
        // Completes a purchase: INAPP purchases are consumed and every other type is acknowledged,
        // with the result reported through onPurchaseHandled.
        if (purchase == null) {
            return;
        }

        Log.d("DtBillingLog", "handlePurchase " + skuType + " " + describePurchase(purchase));
        // Resolved before the acknowledged check, so the in-memory payload is saved under this
        // order id even when nothing else is done.
        String developerPayload = resolveDeveloperPayload(purchase);

        // Already acknowledged purchases are skipped without any listener call.
        if (purchase.isAcknowledged()) {
            Log.d("DtBillingLog", "handlePurchase isAcknowledged is true");
            return;
        }

        if (billingClient == null) {
            Log.d("DtBillingLog", "handlePurchase billingClient is null");
            return;
        }

        // Only the exact INAPP type is consumed; any other value, including null, takes the
        // acknowledge branch.
        if (TextUtils.equals(skuType, BillingClient.ProductType.INAPP)) {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            final String finalDeveloperPayload = developerPayload;
            InAppPurchasesConsumeListener consumeListener = new InAppPurchasesConsumeListener(BillingClient.ProductType.INAPP, purchase, finalDeveloperPayload);
            billingClient.consumeAsync(consumeParams, consumeListener);
        } else {
            final String finalDeveloperPayload = developerPayload;
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            Log.d("DtBillingLog", "handlePurchase success developerPayload = " + finalDeveloperPayload);
            InAppPurchasesAcknowledgeListener acknowledgeListener = new InAppPurchasesAcknowledgeListener(skuType, purchase, finalDeveloperPayload);
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
        }
    }

    /**
     * Receives both the client's flow results and the DEVELOPER_ERROR built in launchPurchaseFlow,
     * and forwards them with the current accountId.
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        //支付失败成功都回调这里
        Log.d("DtBillingLog", "onPurchaseUpdate");
        if (listener != null) {
            listener.onPurchasesUpdated(result, purchases, accountId);
        }
    }

    /**
     * Turns ProductDetails into a ProductInfo, or returns null when no price can be found.
     * Subscription offers are scanned in order, and the scan stops at the first offer with at
     * least one pricing phase. The last phase gives the price, and a first phase of 0 micros marks
     * a free trial when there are two or more phases. For example, phases [0 micros, 9990000
     * micros] give priceMicros 9990000 with freeTrial true. A one-time offer, if present,
     * overrides the price fields.
     */
    public static ProductInfo toProductInfo(ProductDetails productDetails) {
        if (productDetails == null) {
            return null;
        }
        ProductInfo productInfo = new ProductInfo();
        productInfo.productId = productDetails.getProductId();
        productInfo.productType = productDetails.getProductType();
        productInfo.name = productDetails.getName();
        productInfo.title = productDetails.getTitle();
        productInfo.description = productDetails.getDescription();
        productInfo.productDetails = productDetails;
        boolean find = false;
        List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = productDetails.getSubscriptionOfferDetails();
        if (subscriptionOfferDetails != null) {
            for (ProductDetails.SubscriptionOfferDetails subscriptionOfferDetail : subscriptionOfferDetails) {
                // Assigned before the phase check, so an offer with no phases still leaves its
                // token behind while the scan moves on.
                productInfo.offerToken = subscriptionOfferDetail.getOfferToken();
                List<ProductDetails.PricingPhase> pricingPhaseList = subscriptionOfferDetail.getPricingPhases().getPricingPhaseList();
                if (pricingPhaseList.size() > 0) {
                    ProductDetails.PricingPhase pricingPhase = pricingPhaseList.get(pricingPhaseList.size() - 1);
                    // 用户选择订阅的价格
                    productInfo.formattedPrice = pricingPhase.getFormattedPrice();
                    productInfo.priceMicros = pricingPhase.getPriceAmountMicros();
                    productInfo.currencyCode = pricingPhase.getPriceCurrencyCode();
                    find = true;
                }
                if (pricingPhaseList.size() > 1) {
                    ProductDetails.PricingPhase pricingPhase0 = pricingPhaseList.get(0);
                    if (pricingPhase0.getPriceAmountMicros() == 0) {
                        productInfo.freeTrial = true;
                    }
                }
                if (find) {
                    break;
                }
            }
        }
        // Checked after the subscription loop, so for a product with both kinds of offer the
        // one-time price wins.
        ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
        if (oneTimePurchaseOfferDetails != null) {
            find = true;
            productInfo.formattedPrice = oneTimePurchaseOfferDetails.getFormattedPrice();
            productInfo.priceMicros = oneTimePurchaseOfferDetails.getPriceAmountMicros();
            productInfo.currencyCode = oneTimePurchaseOfferDetails.getPriceCurrencyCode();
        }
        // With no usable subscription phase and no one-time offer, the product is dropped by
        // returning null.
        if (!find) {
            return null;
        }
        return productInfo;
    }


    /**
     * Order of preference: the in-memory payload from the last launch, which is also saved under
     * this order id; then the value stored under the order id; then the purchase's own developer
     * payload. A null purchase gives null.
     */
    public final String resolveDeveloperPayload(Purchase purchase) {
        if (purchase == null) {
            return null;
        }
        String developerPayload;
        if (TextUtils.isEmpty(this.developerPayload)) {
            Log.d("DtBillingLog", "mDeveloperPayLoad is null");
            // 这里取SharedPreferences里保存的值
            if (this.prefs == null && activity != null) {
                this.prefs = activity.getApplication().getSharedPreferences("google_billing", 0);
            }
            if (this.prefs != null) {
                // Looks up the payload saved for this order id, with "" as the default when none
                // is stored.
                developerPayload = (String) BillingPrefs.get(this.prefs, purchase.getOrderId(), "");
            } else {
                developerPayload = "";
            }
            if (TextUtils.isEmpty(developerPayload)) {
                Log.d("DtBillingLog", "Share developerPayLoad is null");
                developerPayload = purchase.getDeveloperPayload();
            }
        } else {
            developerPayload = this.developerPayload;
            Log.d("DtBillingLog", "mDeveloperPayLoad " + this.developerPayload);

            savePayload(purchase.getOrderId(), developerPayload);
        }
        return developerPayload;
    }

    /**
     * Handles the product details query result
     */
    private void handleSkuDetails(BillingResult billingResult, List productDetailsList) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.i("DtBillingLog", "querySkuDetails onSkuDetailsResponse error " + describeResult(billingResult));
            return;
        }
        if (productDetailsList == null || productDetailsList.size() == 0) {
            Log.i("DtBillingLog", "querySkuDetails onSkuDetailsResponse sku empty");
            return;
        }

        Log.i("DtBillingLog", "querySkuDetails onSkuDetailsResponse sku nums:" + productDetailsList.size());
        List<ProductInfo> productInfoList = new ArrayList<>();

        for (Object o : productDetailsList) {
            ProductDetails productDetails = (ProductDetails) o;
            ProductInfo productInfo = toProductInfo(productDetails);
            if (productInfo != null) {
                productInfoList.add(productInfo);
            }
        }

        if (listener != null) {
            listener.onSkuDetailsResponse(billingResult, productInfoList);
        }
    }

    /**
     * When not ready, each call opens a new connection attempt, and the runnable runs only if that
     * setup returns OK.
     */
    public final void runWhenReady(Runnable runnable) {
        if (ready) {
            runnable.run();
        } else {
            startConnection(runnable);
        }
    }

    /**
     * The runnable runs before the listener hears about a successful setup. A disconnect clears
     * ready and is reported as a SERVICE_DISCONNECTED setup result; no reconnect is made here, and
     * the next runWhenReady call starts one.
     */
    public final void startConnection(final Runnable onConnected) {
        if (billingClient == null) {
            Log.d("DtBillingLog", "run:  startServiceConnection mBillingClient is null , return ");
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    ready = true;
                    if (onConnected != null) {
                        onConnected.run();
                    }
                }
                if (listener != null) {
                    listener.onBillingSetupFinished(billingResult);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                ready = false;
                if (listener != null) {
                    listener.onBillingSetupFinished(BillingResult
                            .newBuilder()
                            .setDebugMessage("onBillingServiceDisconnected")
                            .setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
                            .build());
                }
            }
        });
    }

    /**
     * save developerPayload
     */
    public final void savePayload(String orderId, String developerPayload) {
        if (TextUtils.isEmpty(developerPayload)) {
            return;
        }
        if (this.prefs == null && activity != null) {
            this.prefs = activity.getApplication().getSharedPreferences("google_billing", 0);
        }
        if (this.prefs != null) {
            BillingPrefs.put(this.prefs, orderId, developerPayload);
        }
    }

    /**
     * On OK it reports the purchase with ProductType.SUBS as its type. On failure it calls
     * handlePurchase again while retryCount is below 3: starting from 0, failures raise it to 1, 2
     * and 3, and the fourth failure is reported to the listener.
     */
    class InAppPurchasesAcknowledgeListener implements AcknowledgePurchaseResponseListener {

        private final String skuType;
        private final Purchase purchase;
        private final String finalDeveloperPayload;

        public InAppPurchasesAcknowledgeListener(String skuType, Purchase purchase, String finalDeveloperPayload) {
            this.skuType = skuType;
            this.purchase = purchase;
            this.finalDeveloperPayload = finalDeveloperPayload;
        }

        @Override
        public void onAcknowledgePurchaseResponse(BillingResult result) {
            Log.i("DtBillingLog", "onAcknowledgePurchaseResponse: result = " + result);
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (listener != null) {
                    retryCount = 0;
                    listener.onPurchaseHandled(result, purchase, BillingClient.ProductType.SUBS, finalDeveloperPayload);
                }
            } else {
                if (retryCount < 3) {
                    retryCount++;
                    handlePurchase(skuType, purchase);
                } else {
                    if (listener != null) {
                        retryCount = 0;
                        listener.onPurchaseHandled(result, purchase, BillingClient.ProductType.SUBS, finalDeveloperPayload);
                    }
                }
            }
        }
    }

    /**
     * Same retry rule as the acknowledge listener, but the purchase is reported with the skuType
     * it was created with.
     */
    class InAppPurchasesConsumeListener implements ConsumeResponseListener {

        private final String skuType;
        private final Purchase purchase;
        private final String finalDeveloperPayload;

        public InAppPurchasesConsumeListener(String skuType, Purchase purchase, String developerPayload) {
            this.skuType = skuType;
            this.purchase = purchase;
            this.finalDeveloperPayload = developerPayload;
        }

        @Override
        public void onConsumeResponse(BillingResult result, String purchaseToken) {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (listener != null) {
                    retryCount = 0;
                    listener.onPurchaseHandled(result, purchase, skuType, finalDeveloperPayload);
                }
            } else {
                if (retryCount < 3) {
                    retryCount++;
                    handlePurchase(skuType, purchase);
                } else {
                    if (listener != null) {
                        retryCount = 0;
                        listener.onPurchaseHandled(result, purchase, skuType, finalDeveloperPayload);
                    }
                }
            }
        }
    }

    /**
     * 外部快捷调用方式
     */
    public static class Builder {

        public Activity activity;

        public BillingListener listener;

        public String accountId;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setListener(BillingListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setAccountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        /**
         * Each build creates a new manager, and each new manager connects and queries purchases
         * immediately.
         */
        public BillingManager build() {
            return new BillingManager(activity, listener, accountId);
        }
    }

}
