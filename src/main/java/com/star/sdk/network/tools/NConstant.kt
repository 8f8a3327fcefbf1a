package com.star.sdk.network.tools

/** The network library under its other name (see com.star.seaartsdk.network). */
typealias NConstant = com.star.seaartsdk.network.tools.NConstant
