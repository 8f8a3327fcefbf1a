/*
 * Renders the check-in widget from the checkIn object in the shared widget data. It shows either a
 * reward badge or an empty tick, a day-count line, and an action label chosen by the isChecked
 * flag.
 */
package ai.selravex

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import org.json.JSONObject

class CheckInRewardWidgetProvider : MoreShortWidgetProvider() {
    override fun layoutId() = R.layout.check_in_widget

    override fun deepLinkPath() = "check-in"

    override fun clickableViewIds() = intArrayOf(R.id.widget_root, R.id.check_in_widget_action)

    override fun widgetCards() = listOf(WidgetCard(R.id.widget_card, CARD_SIDE_DP, CARD_SIDE_DP))

    override fun applyData(context: Context, views: RemoteViews, allowRemoteImages: Boolean, appWidgetId: Int) {
        // A missing checkIn object becomes an empty JSONObject, so each field falls back to reward
        // 0, isChecked false and continuousDays 0, which gives the empty state.
        val checkIn = MoreShortWidgetDataStore.read(context).optJSONObject("checkIn") ?: JSONObject()
        val reward = checkIn.optInt("rewardBonus", 0)
        val checked = checkIn.optBoolean("isChecked")
        val days = checkIn.optInt("continuousDays", 0)
        // Any reward of zero or less counts as empty. With rewardBonus 20 the badge shows "+20"
        // and the tick is hidden; with -5 the tick shows instead.
        val isEmptyState = reward <= 0

        views.setViewVisibility(R.id.check_in_widget_reward, if (isEmptyState) View.GONE else View.VISIBLE)
        views.setViewVisibility(R.id.check_in_widget_empty_tick, if (isEmptyState) View.VISIBLE else View.GONE)
        if (!isEmptyState) views.setTextViewText(R.id.check_in_widget_reward, "+$reward")
        views.setTextViewText(R.id.check_in_widget_label, context.widgetText("SignInReward", "Sign-in Rewards"))
        views.setTextViewText(R.id.check_in_widget_days, context.widgetSignInDays(days))
        views.setTextViewText(
            R.id.check_in_widget_action,
            context.widgetText(if (checked) "AlreadyChecked" else "Checkin", if (checked) "Already checked in" else "Check In"),
        )
    }

    override fun requestCode() = 1003
}
