/*
 * Background service that downloads a fact JSON file for the id passed in the intent and applies
 * its descriptions to the fact provider. onCreate builds one RemoteExecutor from the application's
 * shared HTTP client and content resolver. Each intent then runs on the worker thread through
 * RemoteExecutor.executeGet and FactsResponseHandler. Progress goes to an optional ResultReceiver
 * using the ISyncService status codes.
 */
package com.zalriria.android.facts.bumperstickers.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.mivera.android.util.StackTraceUtils;
import com.mivera.android.util.SystemUtils;
import com.zalriria.android.facts.bumperstickers.App;

import org.apache.http.impl.client.DefaultHttpClient;

public class FactService extends IntentService implements ISyncService {
	
	private static final String TAG = "FactService";

	private RemoteExecutor mRemoteExecutor;
	
	/**
	 * A constructor is required, and must call the super <code>IntentService(String)</code>
	 * constructor with a name for the worker thread.
	 */
	public FactService() {
		super("FactService");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		final App application = (App)getApplication();
		final DefaultHttpClient httpClient = application.getHttpClient();
		mRemoteExecutor = new RemoteExecutor(httpClient, getContentResolver());
	}
	
	/**
	 * Downloads the facts for the requested id and reports the progress to the
	 * optional status receiver.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		ResultReceiver receiver = intent.getParcelableExtra(ISyncService.EXTRA_STATUS_RECEIVER);

		if (receiver != null) receiver.send(STATUS_RUNNING, Bundle.EMPTY);
		
		// When offline no request is made, so the receiver sees only RUNNING then FINISHED.
		if(SystemUtils.isOnline(this)){
			final StringBuilder path = new StringBuilder();

			try{
				String resource = intent.getStringExtra("_id");
				
				path.append("http://www.factsource.example/data/facts/").append(resource).append(".json");
				
				mRemoteExecutor.executeGet(path.toString(), new FactsResponseHandler());

			} catch (AbstractResponseHandler.HttpResponseHandlerException e){
				String customStackTrace = StackTraceUtils.getCustomStackTrace(e);
				Log.e(TAG, customStackTrace);
				Bundle bundle = new Bundle();
				bundle.putString(Intent.EXTRA_TEXT, customStackTrace);
				// After an error the receiver still gets FINISHED below, so it sees RUNNING,
				// ERROR, FINISHED, with the stack trace text under EXTRA_TEXT.
				if (receiver != null) receiver.send(STATUS_ERROR, bundle);
			}		
		}
		if (receiver != null) receiver.send(STATUS_FINISHED, Bundle.EMPTY);
	}


}
