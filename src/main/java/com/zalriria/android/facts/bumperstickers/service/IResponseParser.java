package com.zalriria.android.facts.bumperstickers.service;

import android.content.ContentProviderOperation;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Generic parser for specific {@Link InputStream} response. Returns a list of
 * {@link ContentProviderOperation} for easy applying with a
 * {@link ContentResolver}.
 */

public interface IResponseParser {
    /**
     * Returns the operations for one response, which are then passed to applyBatch. Bad input is
     * signalled with ResponseParserException.
     */
    ArrayList<ContentProviderOperation> parse(InputStream input) throws ResponseParserException;

    /**
     * General parsing {@link IOException} that indicates a problem occurred
     * while parsing a {@link IResponseParser}.
     */
    class ResponseParserException extends IOException {
        public ResponseParserException(String detailMessage) {
            super(detailMessage);
        }

        public ResponseParserException(String message, Throwable cause) {
            super(message);
            initCause(cause);
        }

        /**
         * The cause is appended when present.
         */
        @Override
        public String toString() {
            return (getCause() != null) ? getLocalizedMessage() + ": " + getCause()
                    : getLocalizedMessage();
        }
    }
}
