package com.elvator.chat.sdk.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.bean.ImgListBean
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.loadImage
import com.google.gson.reflect.TypeToken

/**
 * The images and videos of a chat, full screen, one a page, opened on [currentPos] of the list in
 * the "imgList" JSON; a tapped video plays in the system's player.
 */
class NPreViewActivity : AppCompatActivity() {

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application's, start it.
         */
        fun start(context: Context, currentPos: Int, imgListJson: String) {
            context.startActivity(
                Intent(context, NPreViewActivity::class.java)
                    .putExtra("currentPos", currentPos)
                    .putExtra("imgList", imgListJson)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    lateinit var items: List<ImgListBean>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npreview_layout)
        // Gson gives null for a missing extra, so items falls back to the empty list and the pager
        // shows no page.
        items = MConstant.gson.fromJson(intent.getStringExtra("imgList"), object : TypeToken<List<ImgListBean>>() {}.type) ?: emptyList()
        val tvIndex = findViewById<TextView>(R.id.tv_index)
        val pager = findViewById<ViewPager2>(R.id.view_pager)
        pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = items.size

            // ViewPager2 requires pages that fill it, hence match_parent in both directions.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                scaleType = ImageView.ScaleType.FIT_CENTER
            }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val item = items[position]
                val image = holder.itemView as ImageView
                image.contentDescription = getString(if (item.imgType == 1) R.string.star_play else R.string.star_label_img)
                image.loadImage(item.imgPath)
                image.setOnClickListener {
                    // Only a video with a path reacts; taps on images, or on videos without
                    // videoPath, do nothing.
                    item.videoPath?.takeIf { item.imgType == 1 }?.let {
                        startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(it), "video/*"))
                    }
                }
            }
        }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // 1-based: position 0 of 5 items reads 1/5.
                tvIndex.text = "${position + 1}/${items.size}"
            }
        })
        // A negative extra is raised to 0; the jump has no animation.
        pager.setCurrentItem(intent.getIntExtra("currentPos", 0).coerceAtLeast(0), false)
    }
}
