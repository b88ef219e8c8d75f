/*
 * Activity base that hands swipe-to-go-back to a SwipeBackActivityHelper. The helper is created
 * and set up in onCreate and finished in onPostCreate once content exists, and the public methods
 * forward to its SwipeBackLayout. Calling those methods before onCreate fails because the helper
 * is still null.
 */
package com.weltavel.www.utils.swipeback.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.weltavel.www.utils.swipeback.SwipeBackLayout;
import com.weltavel.www.utils.swipeback.Utils;

/**
 * 左滑返回的Activity基类,AndroidMainfest需要配置透明主题
 * 
 */
public class SwipeBackActivity extends Activity implements SwipeBackActivityBase {
  private SwipeBackActivityHelper mHelper;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mHelper = new SwipeBackActivityHelper(this);
    mHelper.onActivityCreate();
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    mHelper.onPostCreate();
  }

  @Override
  public View findViewById(int id) {
    View v = super.findViewById(id);
    // The helper is null while super.onCreate runs, so the views it owns are searched only once it
    // exists.
    if (v == null && mHelper != null)
      return mHelper.findViewById(id);
    return v;
  }

  /**
   * 返回滑动控制的View
   * @return SwipeBackLayout
   */
  public SwipeBackLayout getSwipeBackLayout() {
    return mHelper.getSwipeBackLayout();
  }

  /**
   * 设置是否允许滑动
   * @param  isEnable 是否允许滑动 true为允许滑动，false反之
   */
  public void setSwipeBackEnable(boolean isEnable) {
    getSwipeBackLayout().setEnableGesture(isEnable);
  }

  /**
   * 慢慢的finish掉activity，过度动画效果
   */
  public void scrollToFinishActivity() {
    // The activity is made translucent before the layout scrolls the page away.
    Utils.convertActivityToTranslucent(this);
    getSwipeBackLayout().scrollToFinishActivity();
  }
}
