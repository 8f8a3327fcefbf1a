package androidx.databinding;

/**
 * The app's mapper, which DataBindingUtil instantiates by this name (the data binding compiler
 * would generate it): it hands each layout to the chat SDK's mapper and that mapper's dependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.elvator.chat.sdk.DataBinderMapperImpl());
  }
}
