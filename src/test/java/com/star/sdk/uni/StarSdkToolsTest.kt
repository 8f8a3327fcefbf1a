/*
 * Calls the plug-in's helpers directly, without JS: the AppsFlyerHelp deep-link subscription,
 * WCommonUtil.getHashKey and PictureUtil's path, compression and duration helpers. Each input is
 * built on the spot: an activity launched with a VIEW intent carrying deep_link_value, a package
 * signature set through the shadow package manager, PNG files written with ImageIO, a registered
 * documents provider and video metadata added to ShadowMediaMetadataRetriever. Downloads backs the
 * documents authority and answers any query with a single row. That row's data path is built from
 * the URI's last segment, so a document id maps to a fixed path.
 */
package com.star.sdk.uni

import android.app.Activity
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ProviderInfo
import android.content.pm.Signature
import android.database.MatrixCursor
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore
import com.appsflyer.deeplink.DeepLink
import com.star.sdk.uni.third.AppsFlyerHelp
import com.star.sdk.uni.tools.WCommonUtil
import com.star.sdk.uni.tools.pics.PictureUtil
import com.star.waitFor
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever

/** The plug-in's helpers that no JS method reaches, called as their users would. */
@RunWith(RobolectricTestRunner::class)
class StarSdkToolsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun appsFlyerDeepLinkOpeningAnActivityReachesTheSubscriber() {
        val links = mutableListOf<DeepLink>()
        AppsFlyerHelp.getInstance().initAf(app)
        AppsFlyerHelp.getInstance().subscribeForDeepLink { links += it }
        // The deep link is carried by an activity's launch intent, and the subscriber is expected
        // to receive its deep_link_value, here episode_12.
        Robolectric.buildActivity(Activity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("moreshort://open?deep_link_value=episode_12"))).setup()
        waitFor("the deep link") { links.isNotEmpty() }
        assertEquals("episode_12", links.single().deepLinkValue)
    }

    @Test
    fun hashKeyIsTheBase64ShaOfTheSigningCertificate() {
        // The signing certificate is replaced so the hash is computed over known bytes. The
        // expected string ends in a newline, so the encoding appends one.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("0102030405"))
        assertEquals("EZZqucCZ+Pq++sVMCNW+K9jJA68=\n", WCommonUtil.getHashKey(app))
    }

    @Test
    fun pictureHelpersResolvePathsCompressAndReadDurations() {
        val image = File(app.cacheDir, "shot.png").also { ImageIO.write(BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", it) }
        // A file URI resolves to the file's own path, and a missing file gives null from
        // getImageStr rather than an exception.
        assertEquals(image.path, PictureUtil.getImgPath(app, Uri.fromFile(image)))
        assertNull(PictureUtil.getImageStr(File(app.cacheDir, "missing.png").path))

        // A picked download resolves through the downloads provider.
        Robolectric.setupContentProvider(Downloads::class.java, "downloads")
        // Downloads is registered under the downloads documents authority, so the document URIs
        // built below are answered by it.
        val documents = ProviderInfo().apply {
            packageName = app.packageName
            name = Downloads::class.java.name
            authority = "com.android.providers.downloads.documents"
        }
        shadowOf(app.packageManager).addOrUpdateProvider(documents)
        // The DocumentsContract.PROVIDER_INTERFACE filter makes the system treat the provider as a
        // documents provider.
        shadowOf(app.packageManager).addIntentFilterForProvider(ComponentName(app.packageName, documents.name), IntentFilter(DocumentsContract.PROVIDER_INTERFACE))
        // Document id "5" reaches Downloads.query, whose row gives "/Download/5.png", and
        // getImgPath returns that path.
        assertEquals("/Download/5.png", PictureUtil.getImgPath(app, DocumentsContract.buildDocumentUri(documents.authority, "5")))

        // Compression writes a new non-empty file whose name ends in _COMPRESS.jpeg and returns
        // its path.
        val compressed = PictureUtil.compressAndSaveImage(app, Uri.fromFile(image))!!
        assertTrue(compressed.endsWith("_COMPRESS.jpeg") && File(compressed).length() > 0)

        val scaled = File(app.cacheDir, "scaled.jpeg")
        // compressImage writes the scaled copy to the given path with the limits 100 and 100 and
        // reports success as true.
        assertTrue(PictureUtil.compressImage(image.path, scaled.path, 100, 100))
        assertTrue(scaled.length() > 0)

        // The duration metadata is a string of milliseconds, "5300", and getVideoDuration returns
        // it as the Long 5300.
        ShadowMediaMetadataRetriever.addMetadata("/videos/clip.mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "5300")
        assertEquals(5300L, PictureUtil.getVideoDuration("/videos/clip.mp4"))
    }

    /** The downloads provider's rows: the file path of each download id. */
    class Downloads : ContentProvider() {
        override fun onCreate() = true
        /**
         * Every query gets a single DATA row built from the URI's last segment, e.g. "5" gives
         * "/Download/5.png". The other overrides do nothing, since the test only reads.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
            MatrixCursor(arrayOf(MediaStore.MediaColumns.DATA)).apply { addRow(arrayOf("/Download/${uri.lastPathSegment}.png")) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }
}
