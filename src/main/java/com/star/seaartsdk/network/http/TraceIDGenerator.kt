/*
 * Returns a random UUID as 32 hex characters with its dashes removed.
 */
package com.star.seaartsdk.network.http

import java.util.UUID

/**
 * 备注:每个请求的 Request-Id
 **/
object TraceIDGenerator {
    fun generateTraceID(): String? = UUID.randomUUID().toString().replace("-", "")
}
