package com.star.sdk.uni

import android.app.Activity
import android.content.Intent
import android.content.pm.Signature
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.appsflyer.deeplink.DeepLink
import com.star.sdk.uni.third.AppsFlyerHelp
import com.star.sdk.uni.tools.WCommonUtil
import com.star.sdk.uni.tools.pics.PictureUtil
import com.star.waitFor
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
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
        Robolectric.buildActivity(Activity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("moreshort://open?deep_link_value=episode_12"))).setup()
        waitFor("the deep link") { links.isNotEmpty() }
        assertEquals("episode_12", links.single().deepLinkValue)
    }

    @Test
    fun hashKeyIsTheBase64ShaOfTheSigningCertificate() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("0102030405"))
        assertEquals("EZZqucCZ+Pq++sVMCNW+K9jJA68=\n", WCommonUtil.getHashKey(app))
    }

    @Test
    fun pictureHelpersResolvePathsCompressAndReadDurations() {
        val image = File(app.cacheDir, "shot.png").also { ImageIO.write(BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", it) }
        assertEquals(image.path, PictureUtil.getImgPath(app, Uri.fromFile(image)))

        val compressed = PictureUtil.compressAndSaveImage(app, Uri.fromFile(image))!!
        assertTrue(compressed.endsWith("_COMPRESS.jpeg") && File(compressed).length() > 0)

        val scaled = File(app.cacheDir, "scaled.jpeg")
        assertTrue(PictureUtil.compressImage(image.path, scaled.path, 100, 100))
        assertTrue(scaled.length() > 0)

        ShadowMediaMetadataRetriever.addMetadata("/videos/clip.mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "5300")
        assertEquals(5300L, PictureUtil.getVideoDuration("/videos/clip.mp4"))
    }
}
