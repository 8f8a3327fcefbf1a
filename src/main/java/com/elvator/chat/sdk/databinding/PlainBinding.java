package com.elvator.chat.sdk.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the chat bindings whose layouts have no variables and no expressions (all but the two
 * plugin interaction pairs): nothing is observed and nothing is ever pending.
 */
public abstract class PlainBinding extends ViewDataBinding {

  protected PlainBinding(Object component, View root) {
    super(component, root, 0);
    // The layout tag gives way to the binding itself (DataBindingUtil.getBinding finds it there).
    root.setTag(null);
    setRootTag(root);
  }

  @Override
  public void invalidateAll() {
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }
}
