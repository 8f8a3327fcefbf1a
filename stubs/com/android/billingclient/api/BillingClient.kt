// Stand-in for Google Play Billing (com.android.billingclient.api): it connects, finds the products
// asked for and answers unpaid (a purchase flow ends as cancelled and nothing is owned). Only test
// code switches PlayStore.paid on; then a flow buys the product, and the purchase can be queried,
// consumed and acknowledged.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.UUID
import org.json.JSONObject

/** The store's side: what the account owns and has bought. */
object PlayStore {
    /** Test code only: purchase flows succeed while this is true. */
    @JvmStatic
    var paid = false
    val history = mutableListOf<Purchase>()
    val owned = mutableListOf<Purchase>()
}

class BillingResult(val responseCode: Int, val debugMessage: String = "") {
    override fun toString() = "BillingResult(responseCode=$responseCode, debugMessage=$debugMessage)"
}

class BillingClient private constructor(private val listener: PurchasesUpdatedListener?) {
    private val main = Handler(Looper.getMainLooper())

    object BillingResponseCode {
        const val FEATURE_NOT_SUPPORTED = -2
        const val OK = 0
        const val USER_CANCELED = 1
        const val ITEM_NOT_OWNED = 8
    }

    object ProductType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    object FeatureType {
        const val PRODUCT_DETAILS = "fff"
    }

    class Builder(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun enablePendingPurchases() = this
        fun build() = BillingClient(listener)
    }

    private fun ok() = BillingResult(BillingResponseCode.OK)

    /**
     * Setup always finishes OK, posted to the main looper, and onBillingServiceDisconnected is
     * never called here, whereas the real client can report an unavailable billing service.
     */
    fun startConnection(listener: BillingClientStateListener) {
        main.post { listener.onBillingSetupFinished(ok()) }
    }

    /**
     * Every feature but PRODUCT_DETAILS answers FEATURE_NOT_SUPPORTED in this stub, unlike the
     * real client, which reports what the installed Play Store supports.
     */
    fun isFeatureSupported(feature: String) =
        if (feature == FeatureType.PRODUCT_DETAILS) ok() else BillingResult(BillingResponseCode.FEATURE_NOT_SUPPORTED)

    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        // Details are made for every id asked for, even unknown or blank ones, with no prices,
        // where the real query returns only products set up in the store; a subscription gets one
        // offer whose token is offer- followed by the id.
        val details = params.products.map {
            ProductDetails(it.productId, it.productType,
                if (it.productType == ProductType.SUBS) listOf(ProductDetails.SubscriptionOfferDetails("offer-${it.productId}")) else null)
        }
        main.post { listener.onProductDetailsResponse(ok(), details) }
    }

    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        main.post { listener.onSkuDetailsResponse(ok(), params.skus.map { SkuDetails(it, params.type) }) }
    }

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val productId = params.productDetails?.productId ?: params.skuDetails?.sku
        val type = params.productDetails?.productType ?: params.skuDetails?.type ?: ProductType.INAPP
        main.post {
            // No purchase screen is shown: unless PlayStore.paid is on, the flow ends as
            // USER_CANCELED with null purchases.
            if (!PlayStore.paid || productId == null) {
                listener?.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED, "Purchase cancelled"), null)
            } else {
                val purchase = Purchase(productId, type, params.obfuscatedAccountId, params.obfuscatedProfileId, activity.packageName)
                PlayStore.history += purchase
                PlayStore.owned += purchase
                listener?.onPurchasesUpdated(ok(), listOf(purchase))
            }
        }
        return ok()
    }

    /** Only one-time products are consumed; consuming also acknowledges. */
    fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        val purchase = PlayStore.owned.firstOrNull { it.purchaseToken == params.purchaseToken && it.type == ProductType.INAPP }
        purchase?.let { PlayStore.owned -= it; it.acknowledged = true }
        main.post {
            listener.onConsumeResponse(if (purchase != null) ok() else BillingResult(BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken)
        }
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        val purchase = PlayStore.history.firstOrNull { it.purchaseToken == params.purchaseToken }
        purchase?.acknowledged = true
        main.post { listener.onAcknowledgePurchaseResponse(if (purchase != null) ok() else BillingResult(BillingResponseCode.ITEM_NOT_OWNED)) }
    }

    fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        val list = PlayStore.owned.filter { it.type == params.productType }
        main.post { listener.onQueryPurchasesResponse(ok(), list) }
    }

    fun queryPurchaseHistoryAsync(params: QueryPurchaseHistoryParams, listener: PurchaseHistoryResponseListener) {
        // Every recorded purchase is listed, repeats of one product included, whereas the real
        // call gives only the most recent purchase of each product.
        val list = PlayStore.history.filter { it.type == params.productType }.map { PurchaseHistoryRecord(it.products, it.purchaseToken) }
        main.post { listener.onPurchaseHistoryResponse(ok(), list) }
    }

    companion object {
        @JvmStatic
        fun newBuilder(context: Context) = Builder(context)
    }
}

class Purchase(productId: String, val type: String, accountId: String?, profileId: String?, packageName: String) {
    object PurchaseState {
        const val UNSPECIFIED_STATE = 0
        const val PURCHASED = 1
        const val PENDING = 2
    }

    val products = listOf(productId)
    val orderId = "GPA.${UUID.randomUUID().toString().take(18)}"
    val purchaseToken = UUID.randomUUID().toString()
    /**
     * Always PURCHASED, because this stub makes no pending purchases.
     */
    val purchaseState = PurchaseState.PURCHASED
    internal var acknowledged = false
    val isAcknowledged get() = acknowledged
    /**
     * Built once and without an acknowledged field, so it stays the same when the purchase is
     * acknowledged or consumed, unlike the real JSON; isAcknowledged reads the separate flag.
     */
    val originalJson: String = JSONObject().put("orderId", orderId).put("packageName", packageName)
        .put("productId", productId).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
        .put("purchaseToken", purchaseToken).put("obfuscatedAccountId", accountId)
        .put("obfuscatedProfileId", profileId).toString()

    override fun toString() = "Purchase. Json: $originalJson"
}

class PurchaseHistoryRecord(val products: List<String>, val purchaseToken: String)

class ProductDetails(val productId: String, val productType: String, val subscriptionOfferDetails: List<SubscriptionOfferDetails>?) {
    class SubscriptionOfferDetails(val offerToken: String)
}

class SkuDetails(val sku: String, val type: String)

class BillingFlowParams private constructor(
    val productDetails: ProductDetails?, val skuDetails: SkuDetails?,
    val obfuscatedAccountId: String?, val obfuscatedProfileId: String?
) {
    class Builder {
        private var productDetails: ProductDetails? = null
        private var skuDetails: SkuDetails? = null
        private var accountId: String? = null
        private var profileId: String? = null
        fun setIsOfferPersonalized(personalized: Boolean) = this
        fun setObfuscatedAccountId(id: String) = apply { accountId = id }
        fun setObfuscatedProfileId(id: String) = apply { profileId = id }
        fun setSubscriptionUpdateParams(params: SubscriptionUpdateParams) = this
        /**
         * Only the first entry is kept, and the offer token, personalisation and
         * subscription-update settings are dropped, so a subscription flow here never replaces an
         * old purchase.
         */
        fun setProductDetailsParamsList(list: List<ProductDetailsParams>) = apply { productDetails = list.firstOrNull()?.productDetails }
        fun setSkuDetails(details: SkuDetails) = apply { skuDetails = details }
        fun build() = BillingFlowParams(productDetails, skuDetails, accountId, profileId)
    }

    class ProductDetailsParams private constructor(val productDetails: ProductDetails?) {
        class Builder {
            private var productDetails: ProductDetails? = null
            fun setProductDetails(details: ProductDetails) = apply { productDetails = details }
            fun setOfferToken(token: String) = this
            fun build() = ProductDetailsParams(productDetails)
        }

        companion object {
            @JvmStatic
            fun newBuilder() = Builder()
        }
    }

    class SubscriptionUpdateParams private constructor() {
        class Builder {
            fun setOldPurchaseToken(token: String) = this
            fun setSubscriptionReplacementMode(mode: Int) = this
            fun build() = SubscriptionUpdateParams()
        }

        companion object {
            @JvmStatic
            fun newBuilder() = Builder()
        }
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class QueryProductDetailsParams private constructor(val products: List<Product>) {
    class Product private constructor(val productId: String, val productType: String) {
        class Builder {
            private var productId = ""
            /**
             * A product left unset builds as INAPP with a blank id, whereas the real builder
             * throws.
             */
            private var productType = BillingClient.ProductType.INAPP
            fun setProductId(id: String) = apply { productId = id }
            fun setProductType(type: String) = apply { productType = type }
            fun build() = Product(productId, productType)
        }

        companion object {
            @JvmStatic
            fun newBuilder() = Builder()
        }
    }

    class Builder {
        private var products = listOf<Product>()
        fun setProductList(list: List<Product>) = apply { products = list }
        fun build() = QueryProductDetailsParams(products)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class SkuDetailsParams private constructor(val skus: List<String>, val type: String) {
    class Builder {
        private var skus = listOf<String>()
        private var type = BillingClient.ProductType.INAPP
        fun setSkusList(list: List<String>) = apply { skus = list }
        fun setType(type: String) = apply { this.type = type }
        fun build() = SkuDetailsParams(skus, type)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

/** The product-type parameter of queryPurchasesAsync. */
class QueryPurchasesParams private constructor(val productType: String) {
    class Builder {
        private var type = BillingClient.ProductType.INAPP
        fun setProductType(type: String) = apply { this.type = type }
        fun build() = QueryPurchasesParams(type)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class QueryPurchaseHistoryParams private constructor(val productType: String) {
    class Builder {
        private var type = BillingClient.ProductType.INAPP
        fun setProductType(type: String) = apply { this.type = type }
        fun build() = QueryPurchaseHistoryParams(type)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class ConsumeParams private constructor(val purchaseToken: String) {
    class Builder {
        private var token = ""
        fun setPurchaseToken(token: String) = apply { this.token = token }
        fun build() = ConsumeParams(token)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class AcknowledgePurchaseParams private constructor(val purchaseToken: String) {
    class Builder {
        private var token = ""
        fun setPurchaseToken(token: String) = apply { this.token = token }
        fun build() = AcknowledgePurchaseParams(token)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

fun interface ProductDetailsResponseListener {
    fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: List<ProductDetails>)
}

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?)
}

fun interface ConsumeResponseListener {
    fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>)
}

fun interface PurchaseHistoryResponseListener {
    fun onPurchaseHistoryResponse(billingResult: BillingResult, purchaseHistoryRecords: List<PurchaseHistoryRecord>?)
}
