/*
 * Receives the launcher's broadcast after a widget pin succeeds. It persists the success through
 * MoreShortWidgetDataStore, then passes the widget type on to WidgetPinModule so a live JS session
 * gets an immediate event.
 */
package ai.selravex

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class WidgetPinSuccessReceiver : BroadcastReceiver() {
  override fun onReceive(context: Context, intent: Intent) {
    val widgetType = intent.getStringExtra("widget_type")
    // If the broadcast carries no widget id, INVALID_APPWIDGET_ID is the default. It is then
    // turned into null before saving, so only real ids are stored.
    val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
    Log.i(
      "MoreShortWidget",
      "[小组件添加] 收到系统添加成功广播：类型=$widgetType，组件编号=$appWidgetId",
    )

    try {
      // The record is saved before JS is notified, so the success survives even when no module or
      // JS runtime is active.
      MoreShortWidgetDataStore.recordPinSuccess(
        context = context,
        widgetType = widgetType,
        widgetId = appWidgetId.takeIf { it != AppWidgetManager.INVALID_APPWIDGET_ID },
      )
    } catch (error: Exception) {
      Log.e("MoreShortWidget", "[小组件添加] 保存添加成功记录失败：类型=$widgetType", error)
      throw error
    }

    Log.i("MoreShortWidget", "[小组件添加] 添加成功记录保存完成，准备通知 JS：类型=$widgetType")
    // A null widget type still gets recorded above, but JS notification is skipped.
    WidgetPinModule.notifyPinSuccess(widgetType ?: return)
  }
}
