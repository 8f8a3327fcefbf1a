/*
 * Holds the current network and client configuration in process-wide fields. Each getter returns
 * null until its setter has run, and a later set replaces the earlier value.
 */
package com.star.sdk.linkpay.net

import com.star.seaartsdk.network.beans.ClientConfigBean
import com.star.seaartsdk.network.beans.NetConfigBean

/**
 * 当前环境的网络配置与 client 配置
 */
object NetConfigUtils {
    private var netConfigBean: NetConfigBean? = null
    private var clientConfigBean: ClientConfigBean? = null

    fun setNetConfigBean(bean: NetConfigBean) {
        netConfigBean = bean
    }

    fun getNetConfigBean(): NetConfigBean? = netConfigBean

    fun setClientConfigBean(bean: ClientConfigBean) {
        clientConfigBean = bean
    }

    fun getClientConfigBean(): ClientConfigBean? = clientConfigBean
}
