// Stand-in for the cover flow library, which no registry serves: a plain Gallery that keeps the
// image settings the app gives it; images are not tilted.
package pl.polidea.coverflow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

@SuppressWarnings("deprecation")
public class CoverFlow extends Gallery {
	private int mImageHeight;
	private int mImageWidth;
	private float mImageReflectionRatio;
	private int mReflectionGap;
	private boolean mWithReflection;

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * These values are only stored: nothing here sizes images or draws reflections from them, as
	 * the library does.
	 */
	public void setImageHeight(int imageHeight) {
		mImageHeight = imageHeight;
	}

	public void setImageWidth(int imageWidth) {
		mImageWidth = imageWidth;
	}

	public void setImageReflectionRatio(float ratio) {
		mImageReflectionRatio = ratio;
	}

	public void setReflectionGap(int gap) {
		mReflectionGap = gap;
	}

	public void setWithReflection(boolean withReflection) {
		mWithReflection = withReflection;
	}
}
