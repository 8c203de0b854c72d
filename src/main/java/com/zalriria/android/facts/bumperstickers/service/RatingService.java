package com.zalriria.android.facts.bumperstickers.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.mivera.android.util.StackTraceUtils;
import com.mivera.android.util.SystemUtils;
import com.zalriria.android.facts.bumperstickers.App;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Fetches remote ratings and writes them into FactProvider. Unlike FactService, it reports no
 * status.
 */
public class RatingService extends IntentService {
	
	private static final String TAG = "RatingService";

	private RemoteExecutor mRemoteExecutor;
	
	/**
	 * A constructor is required, and must call the super <code>IntentService(String)</code>
	 * constructor with a name for the worker thread.
	 */
	public RatingService() {
		super("RatingService");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		final App application = (App)getApplication();
		final DefaultHttpClient httpClient = application.getHttpClient();
		mRemoteExecutor = new RemoteExecutor(httpClient, getContentResolver());
	}
	
	/**
	 * The IntentService calls this method from the default worker thread with
	 * the intent that started the service. When this method returns, IntentService
	 * stops the service, as appropriate.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// When offline the intent is dropped without any request.
		if(SystemUtils.isOnline(this)){
			StringBuffer sb = new StringBuffer();
			sb.append("http://ratings.example/resources/rating/").append(40013);

			try{
				mRemoteExecutor.executeGet(sb.toString(), new RatingsResponseHandler());
			} catch (AbstractResponseHandler.HttpResponseHandlerException e){
				// Failures are only logged.
				String customStackTrace = StackTraceUtils.getCustomStackTrace(e);
				Log.e(TAG, customStackTrace);
			}		
		}
	}
}
