package com.elvator.chat.sdk.control

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.adapter.goods.GoodsAdapter
import com.elvator.chat.sdk.bean.GoodsDataBeans
import com.elvator.chat.sdk.bean.PluginInteractionCardData
import com.elvator.chat.sdk.common.tools.JumpUtils
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.ScreenUtils
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.vm.ChatViewModel
import java.util.LinkedHashMap

/**
 * 聊天模块上下文封装，包含常用工具方法
 */
class ChatControl(
    private val context: Context,
    private val viewModel: ChatViewModel?,
    /** 用于插件卡片等富文本最大宽度 */
    private val contentMaxWidth: Int,
) {

    /**
     * With REVERSE and three repeats this plays four 500 ms passes (in, out, in, out), 2000 ms in
     * total, ending at alpha 0.
     */
    fun viewAlpha(view: View) {
        val animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        animator.duration = 500  //动画持续时间
        animator.repeatCount = 3 //动画的重复次数
        animator.repeatMode = ValueAnimator.REVERSE //动画的重复模式
        animator.addListener(ViewAlphaListener(view, animator))
        animator.start()
    }

    /**
     * The status is written into the message too, so a later rebind shows the new value. The goods
     * status uses the first item's sku_id.
     */
    fun updateOrderStatusUI(holder: BaseViewHolder, goodsData: GoodsDataBeans, msg: Message) {
        msg.goodsData.status_text = goodsData.status_text
        holder.setText(
            R.id.tv_order_statusName,
            goodsData.status_text
        )
        holder.setText(
            R.id.tv_order_goodsStatus,
            goodsData.getOrderGoodsStatus(msg.goodsData.items?.get(0)?.sku_id)
        )
    }

    /**
     * 订单和商品卡片数据
     */
    fun bindGoodsCardData(
        holder: BaseViewHolder,
        msg: Message,
    ) {
        val goodsData = msg.goodsData
        // Only cards with a sender are clickable. A tap resends the card: an order as type 4, a
        // goods item as 3 if it has sku_list, otherwise 2.
        val goodsAdapter = GoodsAdapter(goodsData, enableClickable = msg.sender.isNullOrEmpty().not()) { goods ->
            if (goodsData.isOrderData) { //订单消息
                // Keeps the order fields but narrows items to the tapped goods.
                val orderItem = goodsData.copy(items = arrayListOf(goods))
                viewModel?.sendCardMsg(
                    4,
                    orderItem,
                    chatId = msg.chatId,
                    sessionId = MConstant.cusResultBean?.session_id
                )
            } else { //商品消息
                viewModel?.sendCardMsg(
                    if (goods.sku_list != null) 3 else 2,
                    goods,
                    chatId = msg.chatId,
                    sessionId = MConstant.cusResultBean?.session_id
                )
            }
        }
        if (goodsData.isOrderData) { //订单消息
            holder.setVisible(R.id.in_orderInfo, true)
            holder.setText(R.id.tv_orderNo, goodsData.order_id)
            holder.setText(
                R.id.tv_orderTime,
                goodsData.created_at?.run { WCommonUtil.formatTime(this) })
            holder.setText(R.id.tv_order_statusName, goodsData.status_text)
            holder.setText(R.id.tv_order_goodsStatus, goodsData.getOrderGoodsStatus())
            // The goods status line is shown only on cards with a sender.
            holder.setGone(
                R.id.tv_order_goodsStatus,
                msg.sender.isNullOrEmpty()
            )
        } else {
            holder.setGone(R.id.in_orderInfo, true)
        }
        if (msg.sender.isNullOrEmpty().not()) {
            holder.setVisible(R.id.in_msgGoods, true)
        }
        val rv = holder.getView<RecyclerView>(R.id.rv_goods)
        rv.adapter = goodsAdapter
        // Without items, the card itself is shown as its single goods entry.
        if (goodsData.items == null) {
            goodsAdapter.setNewInstance(arrayListOf(goodsData))
        } else {
            goodsAdapter.setNewInstance(goodsData.items)
        }
        holder.getView<View>(R.id.in_orderInfo).setOnClickListener {
            JumpUtils.jump(0, goodsData.player_jump_url)
        }
        holder.getView<View>(R.id.rv_goods).setOnClickListener {
            JumpUtils.jump(0, goodsData.player_jump_url)
        }
    }

    /**
     * 插件交互卡片（msg_type 10）
     */
    fun bindPluginInteractionCard(
        activity: Activity,
        holder: BaseViewHolder,
        item: Message,
    ) {
        val cd = item.contentBaseBean ?: return
        if (cd.msg_type != 10) return
        val raw = cd.data ?: return
        // Data that is not already typed is round-tripped through JSON. A parse failure gives null
        // and nothing is bound.
        val data = when (raw) {
            is PluginInteractionCardData -> raw
            else -> try {
                MConstant.gson.fromJson(Gson().toJson(raw), PluginInteractionCardData::class.java)
            } catch (_: Exception) {
                null
            }
        } ?: return

        // Status is matched case-insensitively. A null or unknown status falls to the actionable
        // branch.
        val status = data.status?.lowercase().orEmpty()
        val confirmed = status == "confirmed"
        val cancelled = status == "cancel" || status == "cancelled" || status == "canceled"
        val invalidated = status == "invalidated"

        val llSlots = holder.getView<LinearLayout>(R.id.ll_slots)
        val btnConfirm = holder.getView<AppCompatButton>(R.id.btn_confirm)
        val btnEdit = holder.getView<TextView>(R.id.btn_edit)
        val btnCancel = holder.getView<TextView>(R.id.btn_cancel)
        val viewAgent = holder.getView<View>(R.id.view_agent)

        // The holder is reused across binds, so old slot lines must be cleared or they would pile
        // up.
        llSlots.removeAllViews()
        // Edit is offered when at least one slot is editable.
        val slotEditMode = data.slots?.any { it.editable == true } == true
        data.slots?.forEach { slot ->
            val label = slot.display_name?.takeIf { it.isNotBlank() } ?: slot.name.orEmpty()
            val value = slot.value.orEmpty()
            val line = TextView(activity).apply {
                val ll = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                ll.bottomMargin = ScreenUtils.dp2px(activity, 8f)
                layoutParams = ll
                maxWidth = contentMaxWidth
                text = "$label：$value"
                textSize = 14f
                setTextColor(ContextCompat.getColor(activity, R.color.star_303133))
            }
            llSlots.addView(line)
        }
        (btnConfirm.layoutParams as LinearLayout.LayoutParams).width = 0
        (btnConfirm.layoutParams as LinearLayout.LayoutParams).weight = 1.0f
        // Reset on every bind, because only the confirmed/cancelled branch changes it.
        viewAgent.visibility = View.GONE
        when {
            // Final states: buttons are cleared of listeners so a reused holder cannot send for
            // this card. viewAgent becomes INVISIBLE and keeps its space.
            confirmed || cancelled -> {
                btnEdit.visibility = View.GONE
                btnCancel.visibility = View.GONE
                btnConfirm.text = context.getString(
                    if (cancelled) R.string.star_plugin_canceled else R.string.star_plugin_confirmed
                )
                btnConfirm.setBackgroundResource(R.drawable.star_shape_9ccff_solid_6dp)
                btnConfirm.setTextColor(ContextCompat.getColor(context, R.color.white))
                btnConfirm.isEnabled = false
                btnConfirm.alpha = 1.0f
                btnConfirm.setOnClickListener(null)
                btnEdit.setOnClickListener(null)
                btnCancel.setOnClickListener(null)
                viewAgent.visibility = View.INVISIBLE
            }
            // Cancel stays visible but every button is disabled and has no listener.
            invalidated -> {
                btnEdit.visibility = View.GONE
                btnCancel.visibility = View.VISIBLE
                btnConfirm.text = context.getString(R.string.confirm)
                btnConfirm.setBackgroundResource(R.drawable.star_shape_9ccff_solid_6dp)
                btnConfirm.setTextColor(ContextCompat.getColor(context, R.color.white))
                btnCancel.setBackgroundResource(R.drawable.star_shape_f5f5f5_6dp)
                btnCancel.setTextColor(ContextCompat.getColor(context, R.color.star_303133))
                btnConfirm.isEnabled = false
                btnEdit.isEnabled = false
                btnCancel.isEnabled = false
                btnConfirm.alpha = 1.0f
                btnEdit.alpha = 1.0f
                btnCancel.alpha = 1.0f
                btnConfirm.setOnClickListener(null)
                btnEdit.setOnClickListener(null)
                btnCancel.setOnClickListener(null)
            }
            else -> {
                btnEdit.visibility = if (slotEditMode) View.VISIBLE else View.GONE
                btnConfirm.text = context.getString(R.string.confirm)
                btnConfirm.setBackgroundResource(R.drawable.star_shape_217dff_6dp)
                btnConfirm.setTextColor(ContextCompat.getColor(context, R.color.white))
                btnCancel.setBackgroundResource(R.drawable.star_bord_dcdfe6_white_6dp)
                btnCancel.setTextColor(ContextCompat.getColor(context, R.color.star_303133))
                btnConfirm.isEnabled = true
                btnConfirm.alpha = 1.0f
                btnEdit.isEnabled = true
                btnEdit.alpha = 1.0f
                btnCancel.visibility = View.VISIBLE
                btnCancel.isEnabled = true
                btnCancel.alpha = 1.0f
                // The last argument marks the action: 1 confirm, 2 edit, 3 cancel.
                btnConfirm.setOnClickListener {
                    if (!debouncePluginInteractionClick()) return@setOnClickListener
                    sendPluginInteractionConfirm(activity, item, data, pluginInteractionSlotsMap(data), 1)
                }
                btnEdit.setOnClickListener {
                    // slotEditMode is captured at bind time and checked again even though the
                    // button is hidden when it is false.
                    if (!slotEditMode) return@setOnClickListener
                    if (!debouncePluginInteractionClick()) return@setOnClickListener
                    showPluginInteractionEditBottomSheet(activity, data) { slotsMap ->
                        sendPluginInteractionConfirm(activity, item, data, slotsMap, 2)
                    }
                }
                btnCancel.setOnClickListener {
                    if (!debouncePluginInteractionClick()) return@setOnClickListener
                    sendPluginInteractionConfirm(activity, item, data, pluginInteractionSlotsMap(data), 3)
                }
            }
        }
    }

    /** 发送侧插件交互卡片（纯展示，无按钮） */
    fun bindPluginInteractionCardSend(
        activity: Activity,
        holder: BaseViewHolder,
        item: Message,
    ) {
        val cd = item.contentBaseBean ?: return
        if (cd.msg_type != 10) return
        val raw = cd.data ?: return
        val data = when (raw) {
            is PluginInteractionCardData -> raw
            else -> try {
                MConstant.gson.fromJson(Gson().toJson(raw), PluginInteractionCardData::class.java)
            } catch (_: Exception) {
                null
            }
        } ?: return
        val llSlots = holder.getView<LinearLayout>(R.id.ll_slots)
        llSlots.removeAllViews()
        // The last slot gets no bottom margin, so the list ends flush.
        data.slots.orEmpty().forEachIndexed { index, slot ->
            val label = slot.display_name?.takeIf { it.isNotBlank() } ?: slot.name.orEmpty()
            val value = slot.value.orEmpty()
            val line = TextView(activity).apply {
                val ll = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    // LinearLayout.LayoutParams has no maxWidth, so this sets the enclosing
                    // TextView's maxWidth.
                    maxWidth = contentMaxWidth
                    if (index != data.slots.orEmpty().lastIndex) {
                        bottomMargin = ScreenUtils.dp2px(activity, 8f)
                    }
                }
                layoutParams = ll
                text = "$label：$value"
                textSize = 14f
                setTextColor(ContextCompat.getColor(activity, R.color.star_303133))
            }
            llSlots.addView(line)
        }
    }

    companion object {
        /** 插件交互确认/编辑/取消防抖 */
        private const val PLUGIN_INTERACTION_CLICK_DEBOUNCE_MS = 800L
    }

    private var lastPluginInteractionClickAt = 0L

    /**
     * Timestamps come from elapsedRealtime, so wall-clock changes do not affect them. One
     * timestamp per ChatControl is shared by every card and all three buttons. A rejected click
     * does not move the timestamp. For example, with a tap accepted at 1000 ms, a tap at 1500 is
     * dropped (500 < 800) and a tap at 1800 is accepted.
     */
    private fun debouncePluginInteractionClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastPluginInteractionClickAt < PLUGIN_INTERACTION_CLICK_DEBOUNCE_MS) return false
        lastPluginInteractionClickAt = now
        return true
    }

    /**
     * slots_map wins when non-empty and is copied, so later changes to the result leave data
     * untouched. Otherwise the map is built from slots in order: nameless slots are skipped, a
     * null value becomes "", and a repeated name keeps its last value.
     */
    private fun pluginInteractionSlotsMap(data: PluginInteractionCardData): Map<String, String> {
        val slotsMap = data.slots_map
        if (!slotsMap.isNullOrEmpty()) return LinkedHashMap(slotsMap)
        val m = LinkedHashMap<String, String>()
        data.slots.orEmpty().forEach { s ->
            val n = s.name ?: return@forEach
            m[n] = s.value.orEmpty()
        }
        return m
    }

}
