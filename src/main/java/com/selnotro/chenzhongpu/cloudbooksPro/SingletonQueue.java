/*
 * Holds one Volley RequestQueue for the process, created lazily by the first getInstance call from
 * the caller's application context, so requests from every screen share it.
 */
package com.selnotro.chenzhongpu.cloudbooksPro;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley RequestQueue, built on the application context on first use.
 */
public class SingletonQueue {

    private static SingletonQueue mInstance;
    private RequestQueue mRequestQueue;

    private SingletonQueue(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so that two first calls cannot both build a queue; later calls ignore their
     * context argument.
     */
    public static synchronized SingletonQueue getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SingletonQueue(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }
}
