/*
 * Shows the about layout with an info icon beside the title, and closes when the about box is
 * tapped.
 */
package com.zalriria.android.facts.bumperstickers;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Simple About activity.
 */
public class About extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);   
        Window w = getWindow();
        
        // The window feature must be requested before setContentView, and its drawable set only
        // afterwards.
        w.requestFeature(Window.FEATURE_LEFT_ICON);
        setTitle(R.string.about);
        setContentView(R.layout.about);
        findViewById(R.id.aboutBox).setOnClickListener(this);
        w.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_info);
    }

	@Override
	public void onClick(View src) {
		finish();
	}

}
