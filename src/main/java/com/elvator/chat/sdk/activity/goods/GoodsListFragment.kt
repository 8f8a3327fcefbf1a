package com.elvator.chat.sdk.activity.goods

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.adapter.goods.GoodsAdapter
import com.elvator.chat.sdk.bean.GoodsDataBeans
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.vm.ChatViewModel

/**
 * One tab of GoodsActivity: the player's orders (type 5) or the goods they looked at (6), from the
 * gateway. A tapped one is sent into the chat as a card (an order 4, goods 3 with skus, else 2)
 * and the screen closes.
 */
class GoodsListFragment : Fragment(R.layout.star_frag_goods) {

    companion object {
        fun newInstance(type: Int, chatId: String?) = GoodsListFragment().apply {
            arguments = Bundle().apply {
                putInt("type", type)
                putString("chatId", chatId)
            }
        }
    }

    // Not bound to the screen, so the card's request outlives it.
    private val viewModel by lazy { ChatViewModel() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val type = requireArguments().getInt("type")
        val chatId = requireArguments().getString("chatId")
        val adapter = GoodsAdapter(GoodsDataBeans(), true) { goods ->
            val cardType = if (type == 5) 4 else if (goods.sku_list != null) 3 else 2
            viewModel.sendCardMsg(cardType, goods, chatId = chatId, sessionId = MConstant.cusResultBean?.session_id)
            WCommonUtil.finishTransition(requireActivity())
        }
        view.findViewById<RecyclerView>(R.id.rv_goods).adapter = adapter
        viewModel.getGoodsData(type, chatId) { adapter.setNewInstance(it) }
    }
}
