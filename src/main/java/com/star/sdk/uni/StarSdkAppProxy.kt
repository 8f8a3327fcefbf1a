/*
 * Hooks into uni-app application startup and initializes one process-wide StarSdkApi with the
 * Application, in the main process and in sub-processes; a null Application leaves it
 * uninitialized.
 */
package com.star.sdk.uni

import android.app.Application

import com.star.sdk.uni.tools.WCommonUtil.wLogD

import io.dcloud.feature.uniapp.UniAppHookProxy

class StarSdkAppProxy : UniAppHookProxy {
    companion object {
        var application: Application? = null
        /**
         * Created on first access and then shared by all callers in the process.
         */
        val sdkApi by lazy { StarSdkApi() }
    }

    override fun onCreate(application: Application?) {
        init(application)
    }

    override fun onSubProcessCreate(application: Application?) {
        // 子进程创建时执行
        init(application)
    }

    private fun init(context: Application?) {
        "StarSdk-插件初始化--application:$context".wLogD(isShow = true)
        context?.let {
            application = it
            sdkApi.init(application)
        }

    }
}
