/*
 * ImageView subclass with no added behaviour; it only supplies the constructor used for XML
 * inflation.
 */
package cn.com.belterix.sunreading.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 标题栏等处的图标按钮。
 */
public class RotateImageView extends ImageView {

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
