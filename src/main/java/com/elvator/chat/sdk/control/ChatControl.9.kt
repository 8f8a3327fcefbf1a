package com.elvator.chat.sdk.control

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.bean.ConfirmPluginRqBean
import com.elvator.chat.sdk.bean.PluginInteractionCardData
import com.elvator.chat.sdk.bean.PluginInteractionSlot
import com.elvator.chat.sdk.common.tools.ScreenUtils
import com.elvator.chat.sdk.common.tools.toast
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.vm.ChatViewModel

class ChatControl(
    private val context: Context? = null,
    private val viewModel: ChatViewModel? = null
) {

    /** 将卡片数据里的 slots 合并为提交用列表；优先保留接口 slot 定义，再用 slotsMap 覆盖 value。 */
    private fun buildConfirmPluginSlotsPayload(
        data: PluginInteractionCardData,
        slotsMap: Map<String, String>
    ): List<PluginInteractionSlot>? {
        // Card slots take precedence. When the card has any, keys in slotsMap that match no card
        // slot are dropped. E.g. card [a=1, b=2] with map {b=5, c=9} gives [a=1, b=5].
        val fromCard = data.slots
        if (!fromCard.isNullOrEmpty()) {
            return fromCard.map { slot ->
                val n = slot.name
                if (n != null) {
                    // A map entry overrides the card value; without one, the card value is kept.
                    val v = slotsMap[n] ?: slot.value
                    slot.copy(value = v)
                } else {
                    // Slots without a name cannot be matched, so they pass through unchanged.
                    slot
                }
            }
        }
        // Returns null rather than an empty list when neither source has slots.
        if (slotsMap.isEmpty()) return null
        // Used only when the card has no slots, so every map entry becomes a slot, in map
        // iteration order.
        return slotsMap.entries.map { PluginInteractionSlot(name = it.key, value = it.value) }
    }

    /** bool：始终 2 个固定选项 true/false，勾选当前值 */
    private fun showPluginInteractionEditBottomSheetShowBoolPicker(
        tvValue: TextView,
        control: ChatControl,
        act: AppCompatActivity,
        raw: String,
        data: PluginInteractionCardData,
        list: ArrayList<Pair<String, () -> String>>,
        sl: List<PluginInteractionSlot>,
        btnOk: AppCompatButton
    ) {
        // 优先取 tag 中保存的值，否则取显示文本
        val cur = (tvValue.tag as? String
            ?: tvValue.text?.toString()?.trim())
            .orEmpty()
            .lowercase()
        // Anything other than "true" (case-insensitive), including an empty value, is treated as
        // false.
        val selected = if (cur == "true") "true" else "false"
        control
            .showPluginBooleanSelectBottomSheet(act, raw, selected) { newVal ->
                tvValue.text = newVal
                // The tag is stored alongside the text so the next read prefers it over the
                // displayed text.
                tvValue.tag = newVal
                // The button state is re-evaluated after every value change.
                showPluginInteractionEditBottomSheetUpdateBtnState(control, data, list, sl, btnOk)
            }
    }

    /**
     * 通用：单选枚举底部弹窗（标题 + 选项 + 底部确认）
     * @param options Pair(显示文案, 提交值)
     */
    private fun showPluginEnumSelectBottomSheet(
        act: AppCompatActivity,
        title: String,
        options: List<Pair<String, String>>,
        selectedValue: String,
        onSelected: (String) -> Unit
    ) {
        // With no options the sheet is never shown and onSelected is never called.
        if (options.isEmpty()) return
        val dialog = BottomSheetDialog(act)
        val view = LayoutInflater.from(act).inflate(R.layout.star_dialog_plugin_enum_select, null, false)
        val imgClose = view.findViewById<View>(R.id.img_close)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val llOptions = view.findViewById<LinearLayout>(R.id.ll_options)
        val btnOk = view.findViewById<AppCompatButton>(R.id.btn_ok)

        tvTitle.text = title

        val current = selectedValue.trim()
        // Exact match first, then case-insensitive, then the first option. The result is always a
        // submit value from options, even when the current value is unknown.
        var selected = options.firstOrNull { it.second == current }?.second
            ?: options.firstOrNull { it.second.equals(current, ignoreCase = true) }?.second
            ?: options.first().second

        val h = act.resources.getDimensionPixelSize(R.dimen.star_56_dp)
        val divider = act.resources.getDimensionPixelSize(R.dimen.star_1_dp)
        val marginHorizontal20 = ScreenUtils.dp2px(act, 20f)
        val textColor = ContextCompat.getColor(act, R.color.star_303133)

        // Every click clears and rebuilds all rows, so the check mark follows the single current
        // selection.
        fun renderRows() {
            llOptions.removeAllViews()
            options.forEachIndexed { index, (label, value) ->
                val row = LinearLayout(act).apply {
                    orientation = LinearLayout.HORIZONTAL
                    layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h)
                    gravity = android.view.Gravity.CENTER_VERTICAL
                }

                val tv = TextView(act).apply {
                    layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                    text = label
                    textSize = 15f
                    setTextColor(textColor)
                }
                row.addView(tv)

                val img = ImageView(act).apply {
                    layoutParams = LinearLayout.LayoutParams(marginHorizontal20, marginHorizontal20)
                    setImageResource(R.drawable.star_ic_check_217dff_20)
                    visibility = if (value == selected) android.view.View.VISIBLE else android.view.View.GONE
                }
                row.addView(img)

                row.setOnClickListener {
                    selected = value
                    renderRows()
                }

                llOptions.addView(row)

                // Dividers go only between rows, never after the last one.
                if (index != options.lastIndex) {
                    val line = View(act).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            divider
                        )
                        setBackgroundColor(Color.parseColor("#EBEEF5"))
                    }
                    llOptions.addView(line)
                }
            }
        }

        renderRows()

        imgClose.setOnClickListener { dialog.dismiss() }
        btnOk.setOnClickListener {
            // The dialog is dismissed before the callback, so the callback may open another sheet.
            dialog.dismiss()
            onSelected(selected)
        }

        dialog.setContentView(view)
        // The sheet container exists only once the dialog is shown. Its background is cleared so
        // only the inflated layout's background is visible, and it is forced fully expanded.
        dialog.setOnShowListener {
            val sheet = dialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            sheet?.setBackgroundColor(Color.TRANSPARENT)
            if (sheet != null) {
                BottomSheetBehavior.from(sheet).state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        dialog.show()
    }

    private fun showPluginBooleanSelectBottomSheet(
        act: AppCompatActivity,
        title: String,
        selectedValue: String,
        onSelected: (String) -> Unit
    ) {
        val dialog = BottomSheetDialog(act)
        val view = LayoutInflater.from(act).inflate(R.layout.star_dialog_plugin_boolean_select, null, false)
        val imgClose = view.findViewById<View>(R.id.img_close)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val rowTrue = view.findViewById<View>(R.id.row_true)
        val rowFalse = view.findViewById<View>(R.id.row_false)
        val imgTrue = view.findViewById<ImageView>(R.id.img_true_check)
        val imgFalse = view.findViewById<ImageView>(R.id.img_false_check)
        val btnOk = view.findViewById<AppCompatButton>(R.id.btn_ok)

        tvTitle.text = title
        // Any value other than "true" (case-insensitive) starts with false selected.
        var selected = if (selectedValue.lowercase() == "true") "true" else "false"

        fun render() {
            imgTrue.visibility = if (selected == "true") android.view.View.VISIBLE else android.view.View.GONE
            imgFalse.visibility = if (selected == "false") android.view.View.VISIBLE else android.view.View.GONE
        }
        render()

        rowTrue.setOnClickListener {
            selected = "true"
            render()
        }
        rowFalse.setOnClickListener {
            selected = "false"
            render()
        }
        imgClose.setOnClickListener { dialog.dismiss() }
        btnOk.setOnClickListener {
            dialog.dismiss()
            onSelected(selected)
        }

        dialog.setContentView(view)
        dialog.setOnShowListener {
            val sheet = dialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            sheet?.setBackgroundColor(Color.TRANSPARENT)
            if (sheet != null) {
                BottomSheetBehavior.from(sheet).state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        dialog.show()
    }

    /**
     * 发送插件交互确认请求
     */
    private fun sendPluginInteractionConfirm(
        activity: Activity,
        messageInfo: Message,
        data: PluginInteractionCardData,
        slotsMap: Map<String, String>,
        isConfirm: Int
    ) {
        // Without a view model no request is sent and no toast is shown.
        val vm = viewModel ?: return
        val confirmRequest = ConfirmPluginRqBean(
            isConfirm,
            messageInfo.chatId,
            data.interaction_id,
            messageInfo.message_id,
            data.plugin_id,
            buildConfirmPluginSlotsPayload(data, slotsMap)
        )
        vm.confirmPlugin(confirmRequest) { confirmResponse ->
            // 20000 表示成功，10000 表示任务已结束
            if (confirmResponse == null || 20000 != confirmResponse) {
                val msgRes = if (confirmResponse != null && 10000 == confirmResponse) {
                    R.string.star_plugin_taskAlreadyFinished
                } else {
                    R.string.star_operationFailedPleaseAgainLater
                }
                // A non-null context is required whenever the response is not 20000.
                toast(context!!.getString(msgRes), context)
            }
        }
    }

}
