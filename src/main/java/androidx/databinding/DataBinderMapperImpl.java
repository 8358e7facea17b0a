package androidx.databinding;

/**
 * The app-level mapper that DataBindingUtil loads, which the data binding compiler makes for each
 * app. It hands on to the app's own jp.co.renrefen.caltavik.DataBinderMapperImpl.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new jp.co.renrefen.caltavik.DataBinderMapperImpl());
  }
}
