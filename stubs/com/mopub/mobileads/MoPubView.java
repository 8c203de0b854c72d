/*
 * Stand-in for the MoPub ad SDK's banner view, which is not rebuilt here: a plain View that a
 * layout can hold. It loads and shows no ads.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MoPubView extends View {

	public MoPubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(boolean refresh) {
	}

	public void destroy() {
	}
}
