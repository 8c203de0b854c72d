/*
 * Shared keys and status codes: FactService reads the receiver extra and reports RUNNING,
 * optionally ERROR, then FINISHED.
 */
package com.zalriria.android.facts.bumperstickers.service;

public interface ISyncService {

    public static final String EXTRA_STATUS_RECEIVER = "com.sancron.android.example.extra.STATUS_RECEIVER";

    public static final int STATUS_RUNNING = 0x1;
    public static final int STATUS_ERROR = 0x2;
    public static final int STATUS_FINISHED = 0x3;

}
