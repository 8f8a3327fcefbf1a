package com.elvator.chat.sdk.control

import android.text.Editable
import android.text.TextWatcher

import androidx.appcompat.widget.AppCompatButton

import com.elvator.chat.sdk.bean.PluginInteractionCardData
import com.elvator.chat.sdk.bean.PluginInteractionSlot

import kotlin.Pair

/**
 * Re-checks the confirm button's state on every edit of a plugin interaction field. It keeps the
 * card, the per-field value getters, the slots and the button so that each check reads the current
 * inputs.
 */
internal class PluginInteractionTextWatcher(
    private val chatControl: ChatControl,
    private val cardData: PluginInteractionCardData,
    private val getters: ArrayList<Pair<String, () -> String>>,
    private val slots: List<PluginInteractionSlot>,
    private val btnOk: AppCompatButton
) : TextWatcher {


    /**
     * This method is called to notify you that, somewhere within `s`,
     * the text has been changed.
     * It is legitimate to make further changes to `s` from this
     * callback, but be careful not to get yourself into an infinite loop
     * because of this.
     *
     * @param s
     */
    override fun afterTextChanged(s: Editable?) {
        // This runs after the edit has been applied, so the getters read the new text. The before
        // and on callbacks stay empty because the state is only checked once the change is
        // complete.
        chatControl.showPluginInteractionEditBottomSheetUpdateBtnState(
            cardData, getters, slots, btnOk
        )
    }

    /**
     * This method is called to notify you that, within `s`,
     * the `count` characters beginning at `start`
     * are about to be replaced by new text with length `after`.
     * It is an error to attempt to make changes to `s` from
     * this callback.
     *
     * @param s
     * @param start
     * @param count
     * @param after
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * This method is called to notify you that, within `s`,
     * the `count` characters beginning at `start`
     * have just replaced old text that had length `before`.
     * It is an error to attempt to make changes to `s` from
     * this callback.
     *
     * @param s
     * @param start
     * @param before
     * @param count
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }
}
