package com.star.sdk.network.base

/** The network library under its other name (see com.star.seaartsdk.network). */
typealias BaseResponse<T> = com.star.seaartsdk.network.base.BaseResponse<T>
