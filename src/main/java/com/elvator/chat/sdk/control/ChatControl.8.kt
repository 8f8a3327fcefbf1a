package com.elvator.chat.sdk.control

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.bean.PluginInteractionCardData
import com.elvator.chat.sdk.common.tools.ScreenUtils

class ChatControl(private val context: Context) {

    /** `enum_values` 解析为 (展示label, 提交value) */
    private fun pluginInteractionEnumOptions(enumValues: List<Any?>?): List<Pair<String, String>> {
        if (enumValues.isNullOrEmpty()) return emptyList()
        return enumValues.mapNotNull { pluginInteractionEnumOptionFromAny(it) }
    }

    private fun pluginInteractionEnumOptionFromAny(item: Any?): Pair<String, String>? {
        if (item == null) return null
        return when (item) {
            is String -> {
                val t = item.trim()
                // Blank strings are dropped, so a list of only blanks yields no options and the
                // slot falls through to the next input type.
                if (t.isEmpty()) null else t to t
            }

            is Boolean -> item.toString() to item.toString()
            is Number -> item.toString() to item.toString()
            is Map<*, *> -> {
                // In map items the value comes from value/id/key and the label from
                // label/display_name/name/title. Each falls back to the other, and an item with
                // neither is dropped.
                val value = pickFirstNonBlank(item, "value", "id", "key")
                val label = pickFirstNonBlank(item, "label", "display_name", "name", "title")
                when {
                    value.isEmpty() && label.isEmpty() -> null
                    value.isEmpty() -> label to label
                    label.isEmpty() -> value to value
                    else -> label to value
                }
            }

            else -> {
                val s = item.toString().trim()
                if (s.isEmpty()) null else s to s
            }
        }
    }

    private fun pickFirstNonBlank(map: Map<*, *>, vararg keys: String): String {
        for (k in keys) {
            val v = map[k]
            val s = v?.toString()?.trim().orEmpty()
            if (s.isNotEmpty()) return s
        }
        return ""
    }

    /**
     * 支持布尔选择与枚举选择的插件上报信息填写弹框。
     */
    private fun showPluginInteractionEditBottomSheet(
        activity: Activity,
        data: PluginInteractionCardData,
        onSubmit: (Map<String, String>) -> Unit
    ) {
        // Only an AppCompatActivity can host the sheet. Any other Activity, or a card with no
        // slots, returns without showing anything.
        val act = activity as? AppCompatActivity ?: return
        val slots = data.slots.orEmpty()
        if (slots.isEmpty()) return
        val dialog = BottomSheetDialog(act)
        val view =
            LayoutInflater.from(act).inflate(R.layout.star_dialog_plugin_interaction_edit, null, false)
        val imgClose = view.findViewById<View>(R.id.img_close)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val llFields = view.findViewById<LinearLayout>(R.id.ll_fields)
        val btnOk = view.findViewById<AppCompatButton>(R.id.btn_ok)
        tvTitle.text = act.getString(R.string.star_info_modify)
        llFields.removeAllViews()

        val inputBgExtern = R.drawable.star_shape_input_border_3dp
        // 记录每个可交互字段的取值回调: <上报字段名, () -> 当前值>
        val fieldGetters = ArrayList<Pair<String, () -> String>>()

        val dp2px9 = ScreenUtils.dp2px(act,9f)
        val margin16dp = ScreenUtils.dp2px(act,16f)
        val margin6dp = ScreenUtils.dp2px(act,6f)
        // 刷新 button 状态（供多处调用）
         fun updateBtnState() {
            // Starts from the card's full slot map so that read-only slots, which register no
            // getter, still count in the required check. Editable fields then overwrite their
            // entries with the current input.
            val mergedPreview = pluginInteractionSlotsMap(data).toMutableMap()
            fieldGetters.forEach { (k, fn) -> mergedPreview[k] = fn.invoke() }
            // Every slot is checked here, including ones skipped below for having no name.
            val blockSubmit = slots.any { slot ->
                slot.required == true &&
                    mergedPreview[slot.name].orEmpty().trim().isEmpty()
            }
            btnOk.isEnabled = !blockSubmit
            btnOk.alpha = if (btnOk.isEnabled) 1f else 0.5f
        }

        slots.forEachIndexed { index, s ->
            val name = s.name ?: return@forEachIndexed
            val labelRaw = s.display_name?.takeIf { it.isNotBlank() } ?: name
            val row = LinearLayout(act).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    // The first row has no top margin, so spacing appears only between rows.
                    topMargin = if (index == 0) 0 else margin16dp
                }
            }
            val labelTv = TextView(act).apply {
                text = labelRaw.buildRequiredLabel(act,s.required == true)
                setTextColor(ContextCompat.getColor(act, R.color.star_909399))
                textSize = 13f
            }
            row.addView(labelTv)

            val editable = s.editable == true
            val vt = s.value_type?.lowercase()
            if (!editable) {
                val disabled = TextView(act).apply {
                    text = s.value ?: ""
                    setTextColor(ContextCompat.getColor(act, R.color.star_303133))
                    textSize = 14f
                    background = ContextCompat.getDrawable(act, R.drawable.star_shape_input_disabled_6dp)
                    setPadding(getDp10(), dp2px9, getDp10(), dp2px9)
                    isEnabled = false
                    alpha = 1f
                }
                row.addView(disabled,newInputLp(margin6dp))
            } else {
                // Enum options take priority over value_type. A "boolean" slot that also has
                // enum_values gets the enum picker.
                val enumOpts = pluginInteractionEnumOptions(s.enum_values)
                when {
                    enumOpts.isNotEmpty() -> {
                        // 枚举类型：整段点击弹出底部选择
                        val enumTv = TextView(act).apply {
                            setTextColor(ContextCompat.getColor(act, R.color.star_303133))
                            textSize = 14f
                            background =
                                ContextCompat.getDrawable(act, inputBgExtern)
                            setPadding(getDp12(), dp2px9, getDp12(), dp2px9)
                            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.star_ic_agent_right, 0)
                            compoundDrawablePadding = ScreenUtils.dp2px(act,6f)
                            val curVal = s.value.orEmpty().trim()
                            // The tag holds the value to submit and the text holds its label.
                            // Because the tag is always set, even to "", the getter never falls
                            // back to the label text.
                            tag = curVal
                            // Label lookup tries an exact value match, then a case-insensitive
                            // one, then shows the raw value. For example, "Yes" matches an option
                            // with value "yes" when no exact "Yes" exists.
                            text = enumOpts.firstOrNull { it.second == curVal }?.first
                                ?: enumOpts.firstOrNull { it.second.equals(curVal, ignoreCase = true) }?.first
                                ?: curVal
                        }
                        row.addView(enumTv,newInputLp(margin6dp))
                        fieldGetters.add(name to {
                            (enumTv.tag as? String)
                                ?: enumTv.text?.toString()?.trim() ?: ""
                        })
                        enumTv.setOnClickListener {
                            val current = (enumTv.tag as? String ?: "").trim()
                            showPluginEnumSelectBottomSheet(act, labelRaw, enumOpts, current) { chosen ->
                                enumTv.tag = chosen
                                enumTv.text = enumOpts.firstOrNull { it.second == chosen }?.first
                                    ?: enumOpts.firstOrNull { it.second.equals(chosen, ignoreCase = true) }?.first
                                    ?: chosen
                                updateBtnState()
                            }
                        }
                    }
                    vt == "boolean" -> {
                        val enumTv = TextView(act).apply {
                            // A null value shows and submits "false", so a required boolean is not
                            // blocked at first. Only a blank value blocks it.
                            val curVal = s.value ?: "false"
                            text = curVal.trim()
                            setTextColor(ContextCompat.getColor(act, R.color.star_303133))
                            textSize = 14f
                            background =
                                ContextCompat.getDrawable(act, inputBgExtern)
                            setPadding(getDp12(), dp2px9, getDp12(), dp2px9)
                            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.star_ic_agent_right, 0)
                            compoundDrawablePadding = ScreenUtils.dp2px(act,6f)

                        }
                        row.addView(enumTv,newInputLp(margin6dp))
                        // The tag stays unset until a choice is made, so the getter reads the
                        // displayed text until then.
                        fieldGetters.add(name to {
                            (enumTv.tag as? String)
                                ?: enumTv.text?.toString()?.trim() ?: ""
                        })
                        // 布尔类型：弹出 true/false 底部选择
                        fun showBoolPicker() {
                            val current = ((enumTv.tag as? String) ?: enumTv.text?.toString().orEmpty()).trim()
                            val pickOptions = listOf("true" to "true", "false" to "false")
                            showPluginEnumSelectBottomSheet(act, labelRaw, pickOptions, current) { chosen ->
                                enumTv.tag = chosen
                                enumTv.text = chosen
                                updateBtnState()
                            }
                        }
                        enumTv.setOnClickListener {
                            showBoolPicker()
                        }
                    }
                    else -> {
                        val et = android.widget.EditText(act).apply {
                            setText(s.value ?: "")
                            setTextColor(ContextCompat.getColor(act, R.color.star_303133))
                            textSize = 14f
                            background = ContextCompat.getDrawable(act, inputBgExtern)
                            setPadding(getDp12(), dp2px9, getDp12(), dp2px9)
                            addTextChangedListener(object : TextWatcher {
                                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
                                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
                                override fun afterTextChanged(editable: Editable?) {
                                    updateBtnState()
                                }
                            })
                        }
                        row.addView(et,newInputLp(margin6dp))
                        // Text input is trimmed, so whitespace-only input counts as empty for
                        // required fields.
                        fieldGetters.add(name to { et.text?.toString()?.trim() ?: "" })
                    }
                }
            }
            llFields.addView(row)
        }

        imgClose.setOnClickListener { dialog.dismiss() }
        btnOk.setOnClickListener {
            val base = pluginInteractionSlotsMap(data).toMutableMap()
            // Getters are applied in slot order, so a later slot with the same name overwrites an
            // earlier one.
            fieldGetters.forEach { (k, v) -> base[k] = v() }
            // The sheet is dismissed before onSubmit runs, so the callback sees a closed dialog.
            dialog.dismiss()
            onSubmit(base)
        }
        // This runs only after every row has registered its getter. Running it earlier would judge
        // required fields against the initial slot values alone.
        updateBtnState()
        dialog.setContentView(view)
        // The bottom sheet container exists only once the dialog is shown. Its default background
        // is cleared, and it opens fully expanded instead of at its peek height.
        dialog.setOnShowListener {
            val sheet = dialog.findViewById<FrameLayout>(
                com.google.android.material.R.id.design_bottom_sheet
            )
            sheet?.setBackgroundColor(Color.TRANSPARENT)
            sheet?.let { BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_EXPANDED }
        }
        dialog.show()
    }

    private fun newInputLp(topMargin:Int)= LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
    ).apply { this.topMargin = topMargin }
    private fun String.buildRequiredLabel(act: AppCompatActivity,required:Boolean): CharSequence {
        if (!required) return this
        // For example, "Phone" becomes "Phone *" (length 7), and the span covers index 6 to 7.
        val full = "$this *"
        val spannable = SpannableString(full)
        // 为“*”单独上色（最后一位）
        spannable.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(act, R.color.star_aa2116)),
            full.length - 1,
            full.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }



}
