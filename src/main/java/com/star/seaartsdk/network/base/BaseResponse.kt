package com.star.seaartsdk.network.base

/**
 * 备注:服务端统一返回结构,code 20000 为成功
 **/
data class BaseResponse<T>(
    val code: Int = 0,
    val msg: String? = null,
    val message: String? = null,
    val data: T? = null
)
