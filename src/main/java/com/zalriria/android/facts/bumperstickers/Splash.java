/*
 * Displays a splash layout with a spinning title-bar progress indicator for two seconds, then
 * launches the main screen by action name and finishes.
 */
package com.zalriria.android.facts.bumperstickers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

public class Splash extends Activity {

	
	private static final int SPLASH_TIME = 2000;
	private static final String MAIN_ACTIVITY = ".action.ACTION_MAIN";
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.splash);
		setProgressBarIndeterminateVisibility(true);
		Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
            	setProgressBarIndeterminateVisibility(false);
                // The action is the package name plus the suffix, e.g.
                // com.example.app.action.ACTION_MAIN; finishing keeps Back from returning here.
                startActivity(new Intent(getPackageName() + MAIN_ACTIVITY));
                finish();
            }
        }, SPLASH_TIME);
		
	}
}
