/*
 * Stand-in for Couchbase Lite's Android context (couchbase-lite-android is not served): the
 * served couchbase-lite-java's JavaContext, which does the storage, with its files kept in the
 * Android app's own files folder.
 */
package com.couchbase.lite.android;

import com.couchbase.lite.JavaContext;

import java.io.File;

public class AndroidContext extends JavaContext {

    private final android.content.Context context;

    public AndroidContext(android.content.Context context) {
        super("couchbase");
        this.context = context;
    }

    @Override
    public File getRootDirectory() {
        return context.getFilesDir();
    }
}
