/*
 * Assigns integer ids to the data-binding variables, which DataBinderMapperImpl translates back
 * into names.
 */
package jp.co.renrefen.caltavik;

public class BR {
  public static final int _all = 0;

  public static final int subViewModel = 1;

  public static final int viewModel = 2;
}
