/*
 * The instantiable form of this empty binding, with no view lookup, only the root passed up the
 * chain.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class FragmentPreviewImageBindingImpl extends FragmentPreviewImageBinding {
    public FragmentPreviewImageBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
