/*
 * Concrete subclass with no id table or slot array; the component and root go straight up.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class StarItemEmojiTabBindingImpl extends StarItemEmojiTabBinding {
    public StarItemEmojiTabBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
