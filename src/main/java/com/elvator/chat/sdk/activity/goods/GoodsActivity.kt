/*
 * Shows a chat's goods lists as swipeable tabbed pages. The activity is launched through start
 * with a chat id and a flag. It builds one GoodsListFragment for each supported interface type in
 * the project config and shows them in a ViewPager2 linked to a TabLayout. Tab titles and
 * fragments go into two lists filled in the same order, so a tab's index is also its page's index.
 */
package com.elvator.chat.sdk.activity.goods

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.common.base.WBaseActivity
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.databinding.StarActGoodsBinding
import com.elvator.chat.sdk.vm.ChatViewModel

class GoodsActivity : WBaseActivity<StarActGoodsBinding, ChatViewModel>() {

    private val chatId by lazy { intent.getStringExtra("chatId") }
    private val isDefaultShowOrder by lazy { intent.getBooleanExtra("isDefaultShowOrder", false) }

    companion object {
        /**
         * A null flag is read back as false, because getBooleanExtra falls back to its default
         * when the stored value is null.
         */
        fun start(activity: Activity, chatId: String, isDefaultShowOrder: Boolean?) {
            val intent = Intent(activity, GoodsActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("chatId", chatId)
                .putExtra("isDefaultShowOrder", isDefaultShowOrder)
            WCommonUtil.startActivityAnimation(activity, intent)
        }
    }

    override fun initView() {
        // The back button and the top view both close the activity through the same transition
        // helper.
        binding.imgBack.setOnClickListener {
            WCommonUtil.finishTransition(this)
        }
        binding.viewTop.setOnClickListener {
            WCommonUtil.finishTransition(this)
        }
        initViewPager()
    }

    private fun initViewPager() {
        val tabList = arrayListOf<String>()
        val goodsList = arrayListOf<GoodsListFragment>()
        // 5: all orders, 6: footprints
        MConstant.projectConfig?.enabled_data_interface_types?.sortedDescending()?.forEach {
            when (it) {
                5 -> {
                    tabList.add(getString(R.string.star_goods_allOrder))
                    goodsList.add(GoodsListFragment.newInstance(5, chatId))
                }

                6 -> {
                    tabList.add(getString(R.string.star_goods_footprints))
                    goodsList.add(GoodsListFragment.newInstance(6, chatId))
                }
            }
        }
        // The adapter returns the fragments built above by position and does not create new ones.
        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = goodsList.size

            override fun createFragment(position: Int): Fragment = goodsList[position]
        }
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = tabList[position]
        }.attach()

        //只有一个列表的时候，不展示tab 栏
        if (goodsList.size < 2){
            binding.tabLayout.setVisibility(View.GONE)
        }
        //是否展示默认选中的列表
        if (isDefaultShowOrder) {
            // The index of 5 is taken from the same descending sort used to build the tabs; with
            // types [5, 6] it is 1, the second page. A null config leaves the first page selected.
            val currentItem =
                MConstant.projectConfig?.enabled_data_interface_types?.sortedDescending()?.indexOf(5)
            if (currentItem != null) {
                binding.viewPager.setCurrentItem(currentItem, false)
            }
        }

    }

    override fun initData() {

    }
}
