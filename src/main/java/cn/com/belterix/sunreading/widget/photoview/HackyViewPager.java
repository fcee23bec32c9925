/*
 * A ViewPager whose touch interception reports "not intercepted" when the base class throws
 * IllegalArgumentException, so the gesture stays with the child view instead of ending the app.
 */
package cn.com.belterix.sunreading.widget.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片阅读用的ViewPager：缩放手势时ViewPager偶尔抛出的IllegalArgumentException在此吞掉。
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
