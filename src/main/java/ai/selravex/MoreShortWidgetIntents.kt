package ai.selravex

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri

internal object MoreShortWidgetIntents {
  /** Creates a PendingIntent that opens MainActivity with a moreshort://widget deep link. */
  fun create(
    context: Context,
    path: String,
    requestCode: Int,
    queryParameters: Map<String, String> = emptyMap(),
  ): PendingIntent {
    val uri = Uri.Builder()
      .scheme("moreshort")
      .authority("widget")
      .appendPath(path)
      .apply {
        queryParameters.forEach { (name, value) ->
          if (value.isNotBlank()) appendQueryParameter(name, value)
        }
      }
      .build()
    val intent = Intent(Intent.ACTION_VIEW, uri, context, MainActivity::class.java)
      .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
    // Distinct request codes keep different click targets apart, and FLAG_IMMUTABLE keeps the
    // sender from changing the intent.
    return PendingIntent.getActivity(
      context,
      requestCode,
      intent,
      PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
    )
  }
}
