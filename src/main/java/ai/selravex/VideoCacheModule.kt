/*
 * Warms the RNVSimpleCache disk cache by briefly preparing a muted, paused ExoPlayer for a URL, so
 * the media it loads passes through the caching data source. At most one preload player exists at
 * a time, and each is released when it becomes ready, ends, fails, or six seconds after preparing,
 * whichever comes first. Every player and map access runs on the main looper through
 * runOnUiQueueThread or mainHandler, and a per-player generation number keeps a late callback from
 * releasing a newer player preloaded for the same URL.
 */
package ai.selravex

import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import com.brentvatne.exoplayer.RNVSimpleCache
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import java.io.File

class VideoCacheModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    companion object {
        private const val PRELOAD_RELEASE_DELAY_MS = 6000L
        /**
         * With a limit of 1, each new preload evicts the previous one.
         */
        private const val MAX_PRELOAD_PLAYERS = 1
    }

    override fun getName(): String = "VideoCacheModule"

    /**
     * Source of generation numbers: the first preload gets 1, the next 2, and so on.
     */
    private var nextGeneration = 0L
    /**
     * Insertion order makes the first entry the oldest, which is what eviction removes.
     */
    private val preloadPlayers = LinkedHashMap<String, ExoPlayer>()
    private val preloadGenerations = mutableMapOf<String, Long>()
    private val mainHandler = Handler(Looper.getMainLooper())

    @ReactMethod
    fun preloadVideo(url: String?, cacheSizeMB: Int, promise: Promise) {
        // Null or blank URLs resolve false without touching any player.
        if (url.isNullOrBlank()) {
            promise.resolve(false)
            return
        }
        reactContext.runOnUiQueueThread {
            try {
                preloadInternal(url, cacheSizeMB)
                promise.resolve(true)
            } catch (e: Exception) {
                promise.reject("VIDEO_PRELOAD_FAILED", e.message, e)
            }
        }
    }

    @ReactMethod
    fun clearVideoCache(promise: Promise) {
        reactContext.runOnUiQueueThread {
            releaseAllPreloads()
            runCatching {
                File(reactContext.cacheDir, "RNVCache").deleteRecursively()
            }.onSuccess {
                promise.resolve(true)
            }.onFailure { error ->
                promise.reject("VIDEO_CACHE_CLEAR_FAILED", error.message, error)
            }
        }
    }

    @ReactMethod
    fun releasePreloadPlayers() {
        reactContext.runOnUiQueueThread {
            releaseAllPreloads()
        }
    }

    override fun invalidate() {
        // Released on the main looper like every other use of the players and maps.
        reactContext.runOnUiQueueThread { releaseAllPreloads() }
        super.invalidate()
    }

    private fun preloadInternal(url: String, cacheSizeMB: Int) {
        // Preloading a URL again discards its current player and starts over with a fresh one.
        preloadPlayers.remove(url)?.release()
        preloadGenerations.remove(url)
        // Evicts oldest entries until there is room for one more; the hasNext check stops the loop
        // if the map runs empty.
        while (preloadPlayers.size >= MAX_PRELOAD_PLAYERS) {
            val iterator = preloadPlayers.iterator()
            if (!iterator.hasNext()) break
            val entry = iterator.next()
            iterator.remove()
            preloadGenerations.remove(entry.key)
            entry.value.release()
        }
        RNVSimpleCache.setSimpleCache(reactContext, cacheSizeMB)

        val httpDataSourceFactory = DefaultHttpDataSource
            .Factory()
            .setAllowCrossProtocolRedirects(true)

        val cacheFactory = RNVSimpleCache.getCacheFactory(httpDataSourceFactory)
        val mediaSourceFactory = DefaultMediaSourceFactory(cacheFactory)
        val player = ExoPlayer.Builder(reactContext)
            .setMediaSourceFactory(mediaSourceFactory)
            .build()
        val generation = nextGeneration + 1
        nextGeneration = generation

        preloadPlayers[url] = player
        preloadGenerations[url] = generation
        // Muted and never set to play, so prepare only loads data without starting playback.
        player.repeatMode = Player.REPEAT_MODE_OFF
        player.playWhenReady = false
        player.volume = 0f
        player.setMediaItem(MediaItem.fromUri(Uri.parse(url)))
        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                // Ready means the first stretch of media has been buffered through the caching
                // source; ended or an error also finish the preload.
                if (playbackState == Player.STATE_READY || playbackState == Player.STATE_ENDED) {
                    releasePreload(url, player, generation)
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                releasePreload(url, player, generation)
            }
        })
        player.prepare()

        // Release the preload player after a fixed delay even if it never became ready.
        mainHandler.postDelayed({ releasePreload(url, player, generation) }, PRELOAD_RELEASE_DELAY_MS)
    }

    private fun releasePreload(url: String, player: ExoPlayer, generation: Long) {
        // Both identity and generation must match: if URL A was preloaded as generation 1 and
        // again as 2, the delayed callback for 1 finds player 2 with generation 2 and does
        // nothing.
        if (preloadPlayers[url] === player && preloadGenerations[url] == generation) {
            preloadPlayers.remove(url)
            preloadGenerations.remove(url)
            player.release()
        }
    }

    private fun releaseAllPreloads() {
        preloadPlayers.values.forEach { player -> player.release() }
        preloadPlayers.clear()
        preloadGenerations.clear()
        // Removing every pending callback stops queued delayed releases from running after the
        // maps are cleared.
        mainHandler.removeCallbacksAndMessages(null)
    }
}
