/*
 * Bridges a response parser and the content resolver: a subclass turns the stream into
 * ContentProviderOperations, and parseAndApply hands the whole list to the provider under the
 * authority given at construction. RemoteExecutor calls parseAndApply with an HTTP entity stream.
 * Parse errors surface as the checked HttpResponseHandlerException, and apply errors as unchecked
 * exceptions.
 */
package com.zalriria.android.facts.bumperstickers.service;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Generic superclass to handle {@link IResponseParser} for any specific
 * input stream and apply {@link ContentProviderOperation} to resolver.
 */
public abstract class AbstractResponseHandler implements IResponseParser {
    private final String mAuthority;

    public AbstractResponseHandler(String authority) {
        mAuthority = authority;
    }

    /**
     * The batch goes to applyBatch in a single call, so nothing reaches the provider unless
     * parsing finished without throwing.
     */
    void parseAndApply(ContentResolver resolver, InputStream input)
            throws HttpResponseHandlerException {
        try {
            final ArrayList<ContentProviderOperation> batch = parse(input);
            resolver.applyBatch(mAuthority, batch);
        } catch (ResponseParserException e) {
            throw new HttpResponseHandlerException("Problem parsing response", e);
        } catch (RemoteException e) {
            // Resolver failures are wrapped as unchecked RuntimeException, so they pass by callers
            // that catch only HttpResponseHandlerException.
            throw new RuntimeException("Problem applying batch operation", e);
        } catch (OperationApplicationException e) {
            throw new RuntimeException("Problem applying batch operation", e);
        }
    }
    
	/**
     * General parsing {@link IOException} that indicates a problem occurred
     * while parsing or applying a {@link HttpResponse}.
     */
    public static class HttpResponseHandlerException extends IOException {
        public HttpResponseHandlerException(String detailMessage) {
            super(detailMessage);
        }

        public HttpResponseHandlerException(String message, Throwable cause) {
            super(message);
            initCause(cause);
        }

        @Override
        public String toString() {
            // Appends the cause when there is one, e.g. "Problem parsing response: " followed by
            // the cause's own toString.
            return (getCause() != null) ? getLocalizedMessage() + ": " + getCause()
                    : getLocalizedMessage();
        }
    }
}
