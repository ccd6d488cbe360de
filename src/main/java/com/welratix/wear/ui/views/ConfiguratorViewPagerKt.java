/*
 * Sets each pager to the page at the same index in configuration, which must be at least as long
 * as pagers.
 */
package com.welratix.wear.ui.views;

public final class ConfiguratorViewPagerKt {

  public static final void initPagersToCorrectPosition(ConfiguratorViewPager[] pagers,
      int[] configuration) {
    for (int i = 0; i < pagers.length; i++) {
      pagers[i].setCurrentItem(configuration[i]);
    }
  }
}
