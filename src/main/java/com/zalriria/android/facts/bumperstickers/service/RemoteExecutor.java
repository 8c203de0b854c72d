package com.zalriria.android.facts.bumperstickers.service;

import android.content.ContentResolver;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Logic that executes an {@link HttpUriRequest} and passes the result down to
 * a {@link AbstractResponseHandler}, which is then responsible for updating
 * {@link ContentProvider}
 */
public class RemoteExecutor {
    private static final String TAG = "RemoteExecuter";

    private final ContentResolver mResolver;
    private final HttpClient mHttpClient;

    /**
     * Create an executor that applies any remote operations through the
     * given {@link HttpClient} and relies on the given {@link ContentResolver}
     * to apply results locally at the correct {@link ContentProvider}.
     */
    public RemoteExecutor(HttpClient httpClient, ContentResolver resolver) {
        mHttpClient = httpClient;
        mResolver = resolver;
    }
    
    /**
     * Issues a plain GET for the given URI.
     */
    public void executeGet(String uri, AbstractResponseHandler handler)
    		throws AbstractResponseHandler.HttpResponseHandlerException {
    	
        final HttpUriRequest request = new HttpGet(uri);
        execute(request, handler);
    	
    }

    /**
     * Execute the given {@link HttpUriRequest} and pass any valid
     * {@link HttpResponse} through to the given
     * {@link AbstractResponseHandler}. This is used to apply
     * remote {@link JSONObject} changes to a local {@link ContentProvider}.
     */

    public void execute(HttpUriRequest request, AbstractResponseHandler handler)
            throws AbstractResponseHandler.HttpResponseHandlerException {
		try {
			HttpResponse resp = mHttpClient.execute(request);
			// Any status other than 200, including other 2xx codes, is treated as an error, and
			// the body is only consumed, so the connection is released.
			if (resp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				if (resp.getEntity() != null) {
					resp.getEntity().consumeContent();
				}
				throw new AbstractResponseHandler.HttpResponseHandlerException("Unexpected server response "
						+ resp.getStatusLine() + " for "
						+ request.getRequestLine());
			}
			// A response without an entity is treated as an error. The rest of the body is
			// consumed after parsing, even a failed one, so the connection is released.
			if (resp.getEntity() != null) {
				try {
					handler.parseAndApply(mResolver, resp.getEntity().getContent());
				} finally {
					resp.getEntity().consumeContent();
				}
			} else {
				throw new AbstractResponseHandler.HttpResponseHandlerException("HTTP Response Entity is null.");
			}
		} catch (AbstractResponseHandler.HttpResponseHandlerException e) {
			// Rethrown unchanged, so the IOException handler below does not wrap it a second time;
			// it is itself an IOException.
			throw e;
		} catch (IOException e) {
			// Other I/O failures, such as network errors or a failing body read, are wrapped
			// together with the request line.
			throw new AbstractResponseHandler.HttpResponseHandlerException(
					"Problem reading remote response for "
							+ request.getRequestLine(), e);
		}
    	
    }
}
