/*
 * Exposes a React Native method that posts one custom-layout notification from a JS payload.
 * showCustomNotification reads the payload on a private single-thread executor and resolves each
 * field through a chain of fallback keys. It passes the values to showNotification, which creates
 * the channel, checks notification permission, builds collapsed and expanded RemoteViews, and
 * posts under a fixed id. Each layout shows either a bundled icon chosen by business_scene or a
 * cover image fetched over HTTP. The promise resolves true when the notification is posted, false
 * when permission is missing, and rejects on any thrown error.
 */
package ai.selravex

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.ActivityCompat
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class MoreShortPushNotificationModule(
  private val reactContext: ReactApplicationContext
) : ReactContextBaseJavaModule(reactContext) {
  /**
   * One worker thread keeps image downloads off the calling thread and runs requests one at a time
   * in submission order.
   */
  private val executor: ExecutorService = Executors.newSingleThreadExecutor()

  override fun getName(): String {
    return "MoreShortPushNotificationModule"
  }

  @ReactMethod
  fun showCustomNotification(payload: ReadableMap, promise: Promise) {
    executor.execute {
      try {
        // Fallbacks apply only to absent or null keys; an empty string is kept. For example, title
        // "" shows an empty title rather than "MoreShort".
        val title = getOptionalString(payload, "title") ?: "MoreShort"
        val intro =
          getOptionalString(payload, "intro") ?: getOptionalString(payload, "body") ?: ""
        // The first present key wins: jump_button_text, then button_text, then buttonText,
        // otherwise "View Now".
        val buttonText =
          getOptionalString(payload, "jump_button_text")
            ?: getOptionalString(payload, "button_text")
            ?: getOptionalString(payload, "buttonText")
            ?: "View Now"
        val imageUrl =
          getOptionalString(payload, "image")
            ?: getOptionalString(payload, "image_url")
            ?: getOptionalString(payload, "imageUrl")
        val businessScene = getOptionalString(payload, "business_scene")
        val deepLink = getOptionalString(payload, "deep_link")

        val shown = showNotification(title, intro, buttonText, imageUrl, businessScene, deepLink)
        promise.resolve(shown)
      } catch (error: Throwable) {
        promise.reject("CUSTOM_PUSH_NOTIFICATION_FAILED", error)
      }
    }
  }

  private fun showNotification(
    title: String,
    intro: String,
    buttonText: String,
    imageUrl: String?,
    businessScene: String?,
    deepLink: String?
  ): Boolean {
    val notificationManager =
      reactContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    // Created on every call. Once a channel exists, re-creating it with the same id does not
    // change its importance, so HIGH takes effect only at first creation.
    val channel =
      NotificationChannel(
        "moreshort_custom_push_preview",
        "MoreShort Custom Preview",
        NotificationManager.IMPORTANCE_HIGH
      )
    channel.lockscreenVisibility =
      Notification.VISIBILITY_PUBLIC
    notificationManager.createNotificationChannel(channel)

    // Below Android 13 no runtime permission is checked. On 13 and above, a missing
    // POST_NOTIFICATIONS grant returns false, which the caller resolves rather than rejects.
    if (
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
        ActivityCompat.checkSelfPermission(
          reactContext,
          Manifest.permission.POST_NOTIFICATIONS
        ) != PackageManager.PERMISSION_GRANTED
    ) {
      return false
    }

    val collapsedRemoteViews =
      buildRemoteViews(
        R.layout.ms_push_remote_collapsed,
        title,
        intro,
        buttonText,
        imageUrl,
        businessScene
      )
    // Each layout is built separately, so without a scene icon the cover URL is downloaded once
    // per layout.
    val expandedRemoteViews =
      buildRemoteViews(
        R.layout.ms_push_remote_expanded,
        title,
        intro,
        buttonText,
        imageUrl,
        businessScene
      )

    val launchIntent =
      Intent(reactContext, MainActivity::class.java).apply {
        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity, which receives the intent in
        // onNewIntent. A null or blank deep link leaves a plain launch intent.
        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        if (deepLink != null && deepLink.isNotBlank()) {
          action = Intent.ACTION_VIEW
          data = Uri.parse(deepLink)
        }
      }

    // FLAG_IMMUTABLE keeps the receiving side from altering the intent. FLAG_UPDATE_CURRENT
    // refreshes extras when an equal PendingIntent already exists.
    val pendingIntent =
      PendingIntent.getActivity(
        reactContext,
        43019,
        launchIntent,
        PendingIntent.FLAG_UPDATE_CURRENT or immutablePendingIntentFlag()
      )

    val builder =
      Notification.Builder(reactContext, "moreshort_custom_push_preview")
        .setSmallIcon(R.mipmap.ic_launcher)
        .setContentTitle(title)
        .setContentText(intro)
        .setContentIntent(pendingIntent)
        .setCustomContentView(collapsedRemoteViews)
        .setCustomBigContentView(expandedRemoteViews)
        .setStyle(Notification.DecoratedCustomViewStyle())
        .setVisibility(Notification.VISIBILITY_PUBLIC)
        .setPriority(Notification.PRIORITY_HIGH)
        .setAutoCancel(true)
    builder.setStyle(Notification.DecoratedCustomViewStyle())
    val notification = builder.build()

    // Fixed id, so each call replaces the notification posted before it instead of adding another.
    notificationManager.notify(43019, notification)
    return true
  }

  private fun buildRemoteViews(
    layoutResId: Int,
    title: String,
    intro: String,
    buttonText: String,
    imageUrl: String?,
    businessScene: String?
  ): RemoteViews {
    val remoteViews = RemoteViews(reactContext.packageName, layoutResId)
    remoteViews.setTextViewText(R.id.ms_push_title, title)
    remoteViews.setTextViewText(R.id.ms_push_intro, intro)
    // Only the expanded layout sets the button text; the collapsed layout shows only the title and
    // intro.
    if (layoutResId == R.layout.ms_push_remote_expanded) {
      remoteViews.setTextViewText(R.id.ms_push_button, buttonText)
    }

    // A known business_scene shows a bundled icon and skips the download. Any other value hides
    // the icon and shows the cover, which keeps its layout default if the download returns null.
    val sceneIconRes = getLocalSceneIconRes(businessScene)
    if (sceneIconRes != null) {
      remoteViews.setViewVisibility(R.id.ms_push_cover, View.GONE)
      remoteViews.setViewVisibility(R.id.ms_push_scene_icon, View.VISIBLE)
      remoteViews.setImageViewResource(R.id.ms_push_scene_icon, sceneIconRes)
    } else {
      remoteViews.setViewVisibility(R.id.ms_push_cover, View.VISIBLE)
      remoteViews.setViewVisibility(R.id.ms_push_scene_icon, View.GONE)
      val coverBitmap = downloadBitmap(imageUrl)
      if (coverBitmap != null) {
        remoteViews.setImageViewBitmap(R.id.ms_push_cover, coverBitmap)
      }
    }

    return remoteViews
  }

  private fun getLocalSceneIconRes(businessScene: String?): Int? {
    return when (businessScene) {
      "daily_sign_in" -> R.drawable.ms_push_icon_coins
      "coupon_expire" -> R.drawable.ms_push_icon_coupon
      else -> null
    }
  }

  private fun downloadBitmap(imageUrl: String?): Bitmap? {
    // Accepts only strings starting with "http", which covers https. Connect and read waits are
    // each capped at 4000 ms. Any error or undecodable data yields null.
    if (imageUrl.isNullOrBlank() || !imageUrl.startsWith("http")) {
      return null
    }
    return try {
      val connection = URL(imageUrl).openConnection() as HttpURLConnection
      connection.connectTimeout = 4000
      connection.readTimeout = 4000
      connection.instanceFollowRedirects = true
      connection.inputStream.use { stream -> BitmapFactory.decodeStream(stream) }
    } catch (_: Throwable) {
      null
    }
  }

  private fun getOptionalString(map: ReadableMap, key: String): String? {
    // hasKey and isNull guard against absent and null keys. A value of another type still makes
    // getString throw, which rejects the promise.
    return if (map.hasKey(key) && !map.isNull(key)) map.getString(key) else null
  }

  private fun immutablePendingIntentFlag(): Int {
    return PendingIntent.FLAG_IMMUTABLE
  }
}
