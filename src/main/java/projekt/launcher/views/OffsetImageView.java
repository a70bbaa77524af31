package projekt.launcher.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Shows its image scaled to cover the view, panned the way a launcher pans its wallpaper. */
public class OffsetImageView extends ImageView
{
	public OffsetImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}
	/** 0 shows the image's left (top) edge, 1 its right (bottom) edge. */
	public void setOffset(float x, float y)
	{
		Drawable drawable = getDrawable();
		if(drawable == null) return;
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		float scale = Math.max((float) getWidth() / width, (float) getHeight() / height);
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - width * scale) * x, (getHeight() - height * scale) * y);
		setImageMatrix(matrix);
	}
}
