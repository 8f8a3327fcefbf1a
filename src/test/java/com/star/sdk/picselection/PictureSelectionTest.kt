/*
 * Exercises the SDK's PictureSelection builder through PictureSelector under Robolectric. setUp
 * grants camera and media permissions and registers an activity for ACTION_IMAGE_CAPTURE so the
 * capture intent resolves. It then builds an AppCompat-themed activity and moves the clock past
 * PictureSelector's open throttle. The test plays the camera app itself: it serves a PNG at the
 * EXTRA_OUTPUT URI through the shadow content resolver, returns RESULT_OK, and waits for the
 * listener. The listener only appends each delivered list to results, so results.single() also
 * checks that the listener fired once.
 */
package com.star.sdk.picselection

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.luck.picture.lib.entity.LocalMedia
import com.star.sdk.picselection.pic.PictureSelection
import com.star.waitFor
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.time.Duration
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The chat SDK's camera and photo picking, through PictureSelector. */
@RunWith(RobolectricTestRunner::class)
class PictureSelectionTest {
    private val app = RuntimeEnvironment.getApplication()
    private val results = mutableListOf<List<LocalMedia>>()
    private val listener = object : PictureSelectionListener {
        override fun onResult(result: ArrayList<LocalMedia>) {
            results.add(result)
        }
    }
    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        // Without these grants, PictureSelector would ask for permissions instead of opening the
        // camera or the gallery.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        // A camera app on the device.
        val camera = ComponentName("camera.app", "camera.app.Capture")
        shadowOf(app.packageManager).addActivityIfNotPresent(camera)
        // Implicit startActivity intents carry CATEGORY_DEFAULT, so the filter needs it for
        // ACTION_IMAGE_CAPTURE to resolve to the registered camera.
        shadowOf(app.packageManager).addIntentFilterForActivity(camera, IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup because AppCompat views need an AppCompat theme when the
        // activity creates them.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        activity = controller.setup().get()
        // PictureSelector ignores an open within 600 ms of the last one (or of the clock's start).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun cameraPhotoIsCompressedAndHandedToTheListenerAndTheGalleryOpens() {
        PictureSelection.pictureBuild(activity).setMaxVideoFileSize(2048).setMaxImgFileSize(2048)
            .isCompression(true).setMimeType(1).build().openCamera(listener)
        // Idling runs the posted open, which starts the capture intent read on the next line.
        shadowOf(Looper.getMainLooper()).idle()
        val capture = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)

        // The camera app writes the photo to the output and returns OK.
        val photo = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", it) }
        val output = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        shadowOf(app.contentResolver).registerInputStream(output, ByteArrayInputStream(photo.toByteArray()))
        // receiveResult delivers the camera's OK through the activity's onActivityResult, as a
        // returning camera app would.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, Intent())
        waitFor("the photo") { results.isNotEmpty() }

        // availablePath stays the camera's output URI, while compression writes a separate
        // _COMPRESS.jpeg file into the external cache, checked next.
        assertEquals(output.toString(), results.single().single().availablePath)
        assertTrue(app.externalCacheDir!!.walk().any { it.name.endsWith("_COMPRESS.jpeg") })

        // The gallery, for photos and videos: PictureSelector's screen opens and shows the media.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The second second of idling above puts this open outside the 600 ms window after
        // openCamera, so it is not ignored.
        PictureSelection.pictureBuild(activity).isCompression(true).setMimeType(4).build().openPhoto(listener)
        val gallery = shadowOf(activity).nextStartedActivity
        assertEquals(PictureSelectorSupporterActivity::class.java.name, gallery.component!!.className)
        // setup runs the gallery screen's lifecycle so its media loading starts, and idling lets
        // its posted work finish.
        Robolectric.buildActivity(PictureSelectorSupporterActivity::class.java, gallery).setup()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
