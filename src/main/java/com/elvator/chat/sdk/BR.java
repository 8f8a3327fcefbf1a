package com.elvator.chat.sdk;

/** Binding variable ids of the chat layouts, as DataBinderMapperImpl names them. */
public class BR {
  public static final int _all = 0;

  public static final int bean = 1;

  public static final int model = 2;

  public static final int uiModel = 3;
}
