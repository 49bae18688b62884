/* Stand-in for the Cauly ad SDK (com.fsn.cauly): no ad server here, so every request ends in its failure callback (no fill), posted to the main thread. */
package com.fsn.cauly;

import android.content.Context;
import android.view.View;

/** A banner slot that stays empty: it takes no room. */
public class CaulyAdView extends View {
	public CaulyAdView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	public void setAdInfo(CaulyAdInfo adInfo) {
	}

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
	}
}
