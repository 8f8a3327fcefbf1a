package ai.selravex

/**
 * Log tag; WidgetPinSuccessReceiver writes the same literal directly.
 */
private const val WIDGET_PIN_LOG_TAG = "MoreShortWidget"
