// Stand-in for react-native-video's RNVSimpleCache: one process-wide media3 SimpleCache in
// cacheDir/RNVCache (the first size given wins) and cache-backed data source factories over it.
package com.brentvatne.exoplayer

import android.content.Context
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.HttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import java.io.File

object RNVSimpleCache {
    private var simpleCache: SimpleCache? = null

    @Synchronized
    fun setSimpleCache(context: Context, cacheSize: Int) {
        if (simpleCache != null || cacheSize <= 0) return
        simpleCache = SimpleCache(
            File(context.cacheDir, "RNVCache"),
            LeastRecentlyUsedCacheEvictor(cacheSize * 1024L * 1024L),
            StandaloneDatabaseProvider(context),
        )
    }

    fun getCacheFactory(factory: HttpDataSource.Factory): DataSource.Factory {
        val cache = simpleCache ?: return factory
        return CacheDataSource.Factory().setCache(cache).setUpstreamDataSourceFactory(factory)
    }
}
