/*
 * Wraps the Play Billing client to buy one-time products and subscriptions, to report outcomes
 * through one callback, and to settle purchases that are still open. init builds the client only
 * when Play services report SUCCESS, then connects. Each successful connection re-queries owned
 * in-app and subscription purchases and passes the purchased ones to handlePurchase. pay stores
 * its arguments in fields and may first resolve an old subscription's purchase token. It then
 * queries product details and launches the billing flow; the result arrives in
 * purchaseUpdateListener, which feeds handlePurchase, where purchased items are consumed and then
 * acknowledged.
 */
package com.star.sdk.uni.third

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.gson.Gson
import com.star.sdk.uni.interfaces.StarPayResult
import com.star.sdk.uni.tools.WCommonUtil
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * callback receives the outcomes of pay and of queryPurchaseHistory as StarPayResult values:
 * failures with a code, a Success holding the purchase's original JSON, or history data.
 */
class GooglePayUtils(private val context: Context, private val callback: (StarPayResult) -> Unit) {
    /**
     * mProductId through subscriptionReplacementMode are copied from the latest pay call and read
     * later by the asynchronous query and launch steps. A second pay made before the first
     * launches its flow replaces them.
     */
    private var mProductId: String? = null
    private var oldProductId: String? = null
    private var isSub: Boolean = false
    private var orderId: String? = null
    private var accountId: String? = null
    private var activity: Activity? = null
    private var oldPurchaseToken: String? = null
    private var subscriptionReplacementMode: Int? = null
    /**
     * Holds the last non-empty subscription list from querySusOrder. getOldPurchaseToken searches
     * it before falling back to purchase history, and it stays null until a subscription query
     * returns at least one purchase.
     */
    private var purchaseSubsList: List<Purchase>? = null
    /**
     * Created on first use, and only queryPurchaseHistory uses it.
     */
    private val gson: Gson by lazy { Gson() }
    /**
     * Null before init or when Play services were unavailable; billing calls go through ?. and
     * then do nothing.
     */
    private var billingClient: BillingClient? = null
    /**
     * Set by the setup and disconnect callbacks; getOldPurchaseToken and queryPurchaseHistory
     * check it before querying.
     */
    private var isServiceConnected = false
    /**
     * Must run before pay. Without it the product query inside pay is skipped and no callback
     * arrives, unless pay fails earlier on the activity or the old token.
     */
    fun init(){
        if (isGooglePlayServicesAvailable()){
            // The listener attached here receives every billing flow result, so purchases started
            // by pay end up in purchaseUpdateListener.
            billingClient = BillingClient.newBuilder(context)
                .setListener(purchaseUpdateListener)
                .enablePendingPurchases()//可查询未完成的商品交易
                .build()
            startConnection()
        }
    }
    /**
     * Only ConnectionResult.SUCCESS counts; any other status leaves billingClient null.
     */
    private fun isGooglePlayServicesAvailable():Boolean{
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val status = googleApiAvailability.isGooglePlayServicesAvailable(context)
        return status == ConnectionResult.SUCCESS
    }
    private fun startConnection() {
        // Used when no caller waits on the connection result.
        startConnection { }
    }
    // 回调监听支持未连接的情况下执行命令
    private fun startConnection(onResult: (Boolean) -> Unit) {
        // onResult runs when setup finishes, and may run again through
        // onBillingServiceDisconnected later on.
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Only an OK setup code counts as connected; any other code leaves the flag false
                // and skips the two reconciliation queries.
                isServiceConnected = billingResult.responseCode == BillingClient.BillingResponseCode.OK
                WCommonUtil.wLogD("谷歌支付链接完成 是否链接成功：$isServiceConnected")
                if (isServiceConnected) {
                    // 查询已支持的订单
                    queryPurchase()
                    // The subscription query also fills purchaseSubsList, which pay needs to find
                    // an old subscription's token.
                    querySusOrder()
                }
                // Runs right after the two queries are started, not after they finish, because
                // both are asynchronous.
                onResult.invoke(isServiceConnected)
            }

            override fun onBillingServiceDisconnected() {
                isServiceConnected = false
                onResult.invoke(false)
                WCommonUtil.wLogD("谷歌支付链接 onBillingServiceDisconnected")
            }
        })
    }

    /**
     * 支付监听
     */
    private val purchaseUpdateListener =
        PurchasesUpdatedListener { billingResult: BillingResult, list: List<Purchase>? ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                //处理支付的回调
                for (purchase in list) {
                    // isBuy is true here, so every PURCHASED item yields a Success callback; isSub
                    // comes from the latest pay.
                    handlePurchase(purchase,true,isSub)
                }
            } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                // Handle an error caused by a user cancelling the purchase flow.
                //取消支付
                WCommonUtil.wLogD("用户取消购买")
                // The cancel branch and the generic branch send the same failure shape and differ
                // only in their log text.
                callback.invoke(StarPayResult.Failed(code = billingResult.responseCode, error = billingResult.debugMessage))
            } else {
                //其他异常
                WCommonUtil.wLogD("购买异常: $billingResult")
                callback.invoke(StarPayResult.Failed(code = billingResult.responseCode, error = billingResult.debugMessage))
            }
        }

    /**
     * Returns true only for PURCHASED. isBuy decides whether a Success is sent: the connect-time
     * queries leave it false, so settling old purchases sends no Success.
     */
    private fun handlePurchase(purchase: Purchase, isBuy:Boolean = false, isSubs:Boolean = isSub) :Boolean{
        WCommonUtil.wLogD("isBuy:$isBuy>>>Google 支付 handlePurchase："+ "${purchase.purchaseState}>>>$purchase")
        when (purchase.purchaseState) {
            Purchase.PurchaseState.UNSPECIFIED_STATE -> {
                // 凭据状态未知，需要等待 Google Play 商店更新的凭据状态后再次验证。
                callback.invoke(StarPayResult.Failed(code = purchase.purchaseState, error = "凭据状态未知，需要等待 Google Play 商店更新凭据状态后再次验证"))
            }
            Purchase.PurchaseState.PURCHASED -> {
                // Consumption and acknowledgement only start here and finish asynchronously, so
                // the caller may receive Success before either completes.
                googleVerify(purchase)
                if (isBuy){
                    callback.invoke(StarPayResult.Success(purchase.originalJson))
                }
                return true
            }
            Purchase.PurchaseState.PENDING -> {
                //凭据状态有错误。您不应该向用户授予商品的权益，并且需要重新发起购买请求。
                callback.invoke(StarPayResult.Failed(code = purchase.purchaseState, error = "凭据有错误，需要重新发起购买请求"))
            }
            else -> {
                // Any other state value is passed on as the failure code with no message.
                callback.invoke(StarPayResult.Failed(code = purchase.purchaseState))
            }
        }
        return false
    }

    //----------验证---------
    private fun googleVerify(purchase: Purchase) {
        WCommonUtil.wLogD("开始验单：$purchase")
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        val listener = ConsumeResponseListener { billingResult, purchaseToken ->
            ackPurchase(purchase)
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                WCommonUtil.wLogD("订单消耗成功：$purchaseToken")
            } else {
                WCommonUtil.wLogD("订单消耗失败：code=${billingResult.responseCode}>>purchaseToken：$purchaseToken")
            }
        }
        billingClient?.consumeAsync(consumeParams, listener)
    }

    // 确认订单
    private fun ackPurchase(purchase: Purchase) {
        // isAcknowledged is read from the Purchase object passed in, which was captured before
        // consumption and is not refreshed.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                billingClient?.acknowledgePurchase(
                    acknowledgePurchaseParams,
                    acknowledgePurchaseResponseListener
                )
            }
        }
    }
    /**
     * Logs the acknowledgement result and does nothing else.
     */
    private var acknowledgePurchaseResponseListener=AcknowledgePurchaseResponseListener {
        WCommonUtil.wLogD("确认订单结果code=${it.responseCode}>>>${it.debugMessage}")
    }
    /*Google 支付*/
    fun pay(
        activity: Activity?,
        productId: String,
        isSub: Boolean,
        orderId: String? = null,
        accountId: String? = null,
        oldProductId: String? = null,
        subscriptionReplacementMode: Int? = null,
    ) {
        // A null or finishing activity is rejected before any field is stored, so values from an
        // earlier pay stay unchanged.
        if (activity == null || activity.isFinishing) {
            callback.invoke(
                StarPayResult.Failed(code = -1, "activity不能为空"),
            )
            return
        }
        this.activity = activity
        this.mProductId = productId
        this.isSub = isSub
        this.oldProductId = oldProductId
        this.orderId = orderId
        this.accountId = accountId
        this.subscriptionReplacementMode = subscriptionReplacementMode
        // With an oldProductId, the old subscription's token must be found first. The product
        // query runs only if that token is non-empty; otherwise pay fails with 204.
        if (!oldProductId.isNullOrEmpty()){
            getOldPurchaseToken {
                oldPurchaseToken = it
                if (!TextUtils.isEmpty(oldPurchaseToken)){
                    queryProductDetailsParams(mProductId)
                }else{
                    callback.invoke(
                        StarPayResult.Failed(
                            code = 204,
                            error = "更改订阅失败：oldProductId:$oldProductId 找不到对应的purchaseToken"
                        ),
                    )
                }
            }
        }else{
            queryProductDetailsParams(mProductId)
        }
    }

    // 查询请求商品
    private fun queryProductDetailsParams(productId: String?, productType: String = getProductType()) {
        // A null product id returns without any callback.
        productId ?: return
        // The response code of isFeatureSupported for this string picks the path. OK uses the
        // ProductDetails API; any other code, or a null client, uses the SkuDetails API.
        val isFeatureSubs = billingClient?.isFeatureSupported("fff")
        WCommonUtil.wLogD(
            "谷歌支付》》》》productId:$productId>>>$productType>>>是否支持queryProductDetailsAsync："
                    + "$isFeatureSubs"
        )
        if (isFeatureSubs?.responseCode == BillingClient.BillingResponseCode.OK) {
            val productList = listOf(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(productType)
                    .build()
            )
            val params = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build()
            GlobalScope.launch {
                billingClient?.queryProductDetailsAsync(params) { billingResult, productDetailsList ->
                    WCommonUtil.wLogD(
                        "谷歌支付》》》》queryProductDetailsAsync>>>"
                                + "billingResult:${billingResult}>>>productDetailsList：$productDetailsList"
                    )
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        // Only the entry whose productId equals the requested id is used; an empty
                        // or unmatched list gives failure 203.
                        productDetailsList.firstOrNull { it.productId == productId }?.also { productDetails ->
                            WCommonUtil.wLogD(
                                "$isSub>>可以使用的优惠：" +
                                        "${productDetails.subscriptionOfferDetails}"
                            )
                            launchBillingFlow(productDetails)
                        } ?: let {
                            callback.invoke(
                                StarPayResult.Failed(
                                    code = 203,
                                    error = "没有查询到对应的商品 productId:$productId"
                                ),
                            )
                        }
                    } else {
                        // A failed query passes the billing response code and debug message
                        // through unchanged.
                        callback.invoke(
                            StarPayResult.Failed(
                                code = billingResult.responseCode,
                                error = billingResult.debugMessage
                            ),
                        )
                    }
                }
            }
        } else {
            // This path does not check billingResult, so a failed query whose list is null or
            // lacks the id also ends in failure 203.
            val params = SkuDetailsParams.newBuilder()
                .setSkusList(listOf(productId))
                .setType(productType)
            billingClient?.querySkuDetailsAsync(params.build()) { billingResult, skuList ->
                WCommonUtil.wLogD("谷歌支付》》》》queryProductDetailsAsync>>>billingResult:$billingResult>>>skuList：$skuList")
                val findSku = skuList?.firstOrNull { it.sku == productId }
                if (findSku != null){
                    launchBillingFlowSKU(findSku)
                }else {
                    callback.invoke(
                        StarPayResult.Failed(
                            code = 203,
                            error = "没有查询到对应的商品(sku) productId:$productId"
                        ),
                    )
                }
            }
        }
    }

    /**
     * Builds the flow from the stored pay fields and launches it on the stored activity; the
     * result comes back through purchaseUpdateListener.
     */
    private fun launchBillingFlow(productDetails: ProductDetails) {
        WCommonUtil.wLogD("拉起支付>${mProductId}>>>productDetails>>${productDetails.subscriptionOfferDetails?.size}：$productDetails")
        var offerToken: String? = null
        // For subscriptions the first offer with a non-empty token is taken; for example, offers
        // with tokens empty, A and B give A. For in-app products no offer token is set.
        if (isSub){
            offerToken = productDetails.subscriptionOfferDetails?.firstOrNull { !TextUtils.isEmpty(it.offerToken) }?.offerToken
        }
        // Copying the value into a val lets the null check smart-cast it inside the apply block.
        val selectedOfferToken = offerToken
        val productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(productDetails).apply {
                if (selectedOfferToken != null) {
                    setOfferToken(selectedOfferToken)
                }
            }.build()
        val productDetailsParamsList = listOf(productDetailsParams)
        val builder = BillingFlowParams.newBuilder()
        builder.setIsOfferPersonalized(true)

        if (!TextUtils.isEmpty(orderId)) builder.setObfuscatedProfileId(orderId!!)
        if (!TextUtils.isEmpty(accountId)) builder.setObfuscatedAccountId(accountId!!)
        WCommonUtil.wLogD("$isSub 支付 升级的old_purchase_token：$oldPurchaseToken>>>\n$purchaseSubsList")
        // Replacement parameters are added only when both an old token and a mode are present. A
        // token without a mode launches as a plain new purchase.
        if (oldPurchaseToken != null && subscriptionReplacementMode != null) {
            builder.setSubscriptionUpdateParams(
                BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldPurchaseToken(oldPurchaseToken!!)
                    .setSubscriptionReplacementMode(subscriptionReplacementMode!!)
                    .build()
            )
        }
        val billingFlowParams = builder.setProductDetailsParamsList(productDetailsParamsList).build()

        // The activity is checked again because it may have finished while the asynchronous
        // product query ran.
        if (activity == null || activity?.isFinishing == true) {
            callback.invoke(StarPayResult.Failed(code = -1, "activity不能为空"))
            return
        }
        // Launch the billing flow
        billingClient?.launchBillingFlow(activity!!, billingFlowParams)
    }

    /**
     * Follows the same steps as launchBillingFlow but builds from SkuDetails, with no offer token
     * and no personalization flag; a null argument does nothing.
     */
    private fun launchBillingFlowSKU(skuDetails: SkuDetails?) {
        skuDetails?.let {
            val builder = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
            if (!TextUtils.isEmpty(orderId)) builder.setObfuscatedProfileId(orderId!!)
            if (!TextUtils.isEmpty(accountId)) builder.setObfuscatedAccountId(accountId!!)
            WCommonUtil.wLogD(
                "$isSub SKU支付 升级的old_purchase_token：$oldPurchaseToken>>>\n$purchaseSubsList"
            )
            if (oldPurchaseToken != null && subscriptionReplacementMode != null) {
                builder.setSubscriptionUpdateParams(
                    BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                        .setOldPurchaseToken(oldPurchaseToken!!)
                        .setSubscriptionReplacementMode(subscriptionReplacementMode!!)
                        .build()
                )
            }
            val billingFlowParams = builder.build()
            if (activity == null || activity?.isFinishing == true) {
                callback.invoke(
                    StarPayResult.Failed(code = -1, "activity不能为空")
                )
                return
            }
            // Launch the billing flow
            billingClient?.launchBillingFlow(activity!!, billingFlowParams)
        }
    }
    /**
     * 通过oldProductId 获得上个订阅的purchaseToken
     */
    private fun getOldPurchaseToken(
        callback: (String?) -> Unit
    ){
        // Searches the cached subscription list first and takes the last purchase that contains
        // oldProductId. The cache is skipped when isSub is false, and the lambda parameter
        // callback shadows the class callback here.
        val oldSubsPurchaseToken = if (isSub && !TextUtils.isEmpty(oldProductId)) {
            // 获得旧的订阅
            purchaseSubsList?.findLast { it.products.any { it == oldProductId } }
        } else {
            null
        }?.purchaseToken
        // With no cached match, a client and a live connection, the subscription history is
        // queried. Otherwise the cached result, possibly null, is returned at once.
        if (TextUtils.isEmpty(oldSubsPurchaseToken) && billingClient != null && isServiceConnected){
            val params = QueryPurchaseHistoryParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
            billingClient?.queryPurchaseHistoryAsync(params.build()) { billingResult, purchaseHistoryRecords ->
                WCommonUtil.wLogD("查询到的历史交易记录（订阅）billingResult：$billingResult" +
                        ">>>purchaseHistoryRecords:$purchaseHistoryRecords")
                // touch is true only for an OK result with a non-null list; from history the first
                // record containing oldProductId wins, and a miss or a failed query yields null.
                val touch = billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchaseHistoryRecords != null
                val historyPurchaseToken = if (touch) {
                    purchaseHistoryRecords?.firstOrNull { it.products.any { it == oldProductId } }?.purchaseToken
                } else {
                    null
                }
                callback.invoke(historyPurchaseToken)
            }
        }else{
            callback.invoke(oldSubsPurchaseToken)
        }
    }
    /*Google 未完成订单处理 一次性商品 */
    fun queryPurchase(){
        // Without a client it returns silently. Only PURCHASED in-app purchases go on, with isBuy
        // false, so they are consumed and acknowledged without a Success callback.
        if (billingClient == null)return
        val queryPurchaseParams = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
            .build()
        billingClient?.queryPurchasesAsync(queryPurchaseParams) { it, mutableList ->
            WCommonUtil.wLogD("查询购买交易---一次性商品：$it>>list:$mutableList")
            if (it.responseCode == BillingClient.BillingResponseCode.OK && mutableList.isNotEmpty()){
                mutableList.forEach {
                    // 只处理已购买状态
                    if (it.purchaseState == Purchase.PurchaseState.PURCHASED){
                        handlePurchase(it, isSubs = false)
                    }
                }
            }
        }
    }
    /*Google 未完成订单处理 查询订阅 */
    fun querySusOrder(){
        // Without a client it returns silently, and purchaseSubsList is never filled.
        if (billingClient == null)return
        val querySubscriptionsParams = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS)
            .build()
        billingClient?.queryPurchasesAsync(querySubscriptionsParams) { it, mutableList ->
            WCommonUtil.wLogD("查询购买交易---订阅：$it>>list:$mutableList")
            if (it.responseCode == BillingClient.BillingResponseCode.OK && mutableList.isNotEmpty()){
                // 已购买的订阅
                purchaseSubsList = mutableList
                mutableList.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                    .forEach {
                        handlePurchase(it, isSubs = true)
                    }
            }
        }
    }
    /**
     * Reads isSub from the latest pay, so it gives INAPP before any pay call.
     */
    private fun getProductType() = if (isSub)
        BillingClient.ProductType.SUBS else BillingClient.ProductType.INAPP
    /**
     * 查询历史交易记录
     */
    fun queryPurchaseHistory(isSubs: Boolean = true)
    {
        // Reports 102 when there is no client. When disconnected, it reconnects and calls itself
        // again, and the second pass takes the query branch once the flag is true.
        if (billingClient == null){
            callback.invoke(
                StarPayResult.Failed(code = 102, error = "Google服务不可用"),
            )
        }else{
            if (!isServiceConnected){
                startConnection {
                    if (isServiceConnected) queryPurchaseHistory(isSubs)
                    else{
                        callback.invoke(
                            StarPayResult.Failed(code = 102, error = "Google服务链接失败"),
                        )
                    }
                }
            }else{
                val params = QueryPurchaseHistoryParams.newBuilder()
                    .setProductType(if (isSubs)BillingClient.ProductType.SUBS else BillingClient.ProductType.INAPP)
                billingClient?.queryPurchaseHistoryAsync(params.build()) { billingResult, purchaseHistoryRecords ->
                    WCommonUtil.wLogD("查询到的历史交易记录billingResult：$billingResult>>>purchaseHistoryRecords:$purchaseHistoryRecords")
                    // Records are serialized to JSON only for an OK, non-empty list; otherwise
                    // data is null while code and message still come from billingResult. For
                    // example, OK with an empty list gives code OK and null data.
                    val pays = if (
                        billingResult.responseCode == BillingClient.BillingResponseCode.OK
                        && purchaseHistoryRecords != null && purchaseHistoryRecords.size > 0
                    ) gson.toJson(purchaseHistoryRecords) else null
                    callback.invoke(
                        StarPayResult.QueryPurchaseHistory(
                            code = billingResult.responseCode,
                            error = billingResult.debugMessage,
                            data = pays
                        ),
                    )
                }
            }
        }
    }

    fun destroy() {

    }
}
