// Stand-in for com.facebook.soloader (SoLoader, SoSource, DirectApkSoSource, ExternalSoMapping): keeps
// the sources native libraries would be looked up in; no native library loads here (no JS engine runs).
package com.facebook.soloader

import android.content.Context
import java.io.IOException

interface ExternalSoMapping

abstract class SoSource

class DirectApkSoSource(val directApkLdPaths: Set<String>) : SoSource()

object SoLoader {
    private val sources = mutableListOf<SoSource>()
    private var mapping: ExternalSoMapping? = null

    @JvmStatic
    fun init(context: Context, externalSoMapping: ExternalSoMapping?) {
        mapping = externalSoMapping
    }

    @JvmStatic
    @Throws(IOException::class)
    fun prependSoSource(source: SoSource) {
        sources.add(0, source)
    }
}
