// Stand-in for the Domob ad SDK's banner view, which no registry serves: a plain grey box of the
// size asked for ("320x50"), loading and showing no ad.
package cn.domob.android.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class DomobAdView extends View {
	private final int adWidth, adHeight;

	/**
	 * publisherId is never used here and no ad request is made. A size string without two numbers
	 * around an x throws while parsing.
	 */
	public DomobAdView(Context context, String publisherId, String size) {
		super(context);
		String[] wh = size.split("x");
		adWidth = Integer.parseInt(wh[0]);
		adHeight = Integer.parseInt(wh[1]);
		setBackgroundColor(Color.LTGRAY);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(adWidth, widthMeasureSpec), resolveSize(adHeight, heightMeasureSpec));
	}
}
