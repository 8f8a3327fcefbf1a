package com.star.seaartsdk.network.beans

/**
 * 备注:client 配置(assets 中的 star-pay-client-config_*.json)
 * environment_type : 1 测试(rel),2 线上(pro)
 * publish_gateway : 支付网关线路,第一条为首选
 * sign_pub_key : 签名公钥(X.509,Base64)
 * sign_key : 接入方 key,请求头 Key
 **/
data class ClientConfigBean(
    val environment_type: Int = 2,
    val publish_gateway: Array<String>? = null,
    val sign_pub_key: String? = null,
    val sign_key: String? = null
) {
    fun gerEnvironmentType(): Int = environment_type
}
