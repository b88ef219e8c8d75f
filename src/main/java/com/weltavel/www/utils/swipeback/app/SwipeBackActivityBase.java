package com.weltavel.www.utils.swipeback.app;

import com.weltavel.www.utils.swipeback.SwipeBackLayout;

/**
 * Implemented by SwipeBackActivity and SwipeBackPreferenceActivity, which both pass these calls to
 * a SwipeBackActivityHelper.
 */
public interface SwipeBackActivityBase {
  /**
   * @return SwipeBackLayout 滑动组件view
   */
  public SwipeBackLayout getSwipeBackLayout();

  /**
   * 设置页面滑动
   * @param  isEnable true则允许滑动，false则禁止滑动
   */
  public void setSwipeBackEnable(boolean isEnable);

  /**
   * 慢慢的finish掉activity 增加一个过度动画效果
   */
  public void scrollToFinishActivity();

}
