/*
 * Builds one child view per part from RichTextAnalyzeUtils in a vertical column. Image sizes are
 * capped and scaled, text is rendered as HTML, and taps on images and videos go to the click
 * listener set beforehand.
 */
package com.elvator.chat.sdk.common.view.rich

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.bean.ImgListBean
import com.elvator.chat.sdk.common.tools.ScreenUtils
import com.elvator.chat.sdk.common.tools.WCommonUtil.htmlToString
import com.elvator.chat.sdk.common.tools.loadImage
import com.elvator.chat.sdk.control.RichTextClickListener

/** Rich message content: a vertical column of the views added to it. */
class StarRichTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Until a listener is set, taps and long presses do nothing.
     */
    private var listener: RichTextClickListener? = null

    init {
        orientation = VERTICAL
    }

    /**
     * The view is appended below the current children.
     */
    fun addChildViews(view: View) {
        addView(view)
    }

    fun setRichClickBackListener(listener: RichTextClickListener) {
        this.listener = listener
    }

    /** Shows the parts of RichTextAnalyzeUtils.extractContent: text, images, videos and files; larger when [isLandscape]. */
    fun setContent(list: List<ImgListBean>?, isLandscape: Boolean?) {
        // Clears the old parts, so binding new content does not stack on top of what was there.
        removeAllViews()
        // Example: at density 2, portrait gives 440px. A 1000×500 image scales by min(1, 0.44,
        // 480/500) to 440×220.
        val maxWidth = ScreenUtils.dp2px(context, if (isLandscape == true) 320f else 220f).toFloat()
        val maxHeight = ScreenUtils.dp2px(context, 240f).toFloat()
        list?.forEach { bean ->
            val view = when (bean.imgType) {
                0 -> ImageView(context).apply {
                    val size = RichTextAnalyzeUtils.getImgWidthAndHeight(0, bean.imgWidth.toFloat(), bean.imgHeight.toFloat(), maxWidth, maxHeight)
                    layoutParams = LayoutParams(size[0].toInt(), size[1].toInt())
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    setBackgroundColor(0xFFF5F5F5.toInt())
                    contentDescription = context.getString(R.string.star_label_img)
                    // loadImage tags the view with its URL, so a late download for a URL the view
                    // no longer shows is dropped.
                    loadImage(bean.imgPath)
                }
                // A video shows as a text label with its duration, not as a player.
                1 -> TextView(context).apply { text = "▶ ${context.getString(R.string.star_label_video)} ${bean.duration ?: ""}" }
                3 -> TextView(context).apply { text = "${context.getString(R.string.star_chat_lable_file)} ${bean.text ?: ""}" }
                else -> TextView(context).apply {
                    setTextColor(0xFF303133.toInt())
                    // Caps the text width like the images; `this` is needed because the local
                    // maxWidth would otherwise shadow the property.
                    this.maxWidth = maxWidth.toInt()
                    htmlToString(bean.text, textLink = true)
                }
            }
            // Only images (0) and videos (1) report taps.
            if (bean.imgType < 2) view.setOnClickListener { listener?.onImgClick(bean) }
            // Without a listener the call yields null, so the long press is not consumed.
            view.setOnLongClickListener { listener?.onLongClick() != null }
            addView(view)
        }
    }
}
