// Stand-in replacement for OkGo (com.lzy.okgo), written for this project: only the members the app calls,
// a file download on okhttp3.
package com.lzy.okgo.model;

/**
 * Download progress: fraction is 0..1 of the body's length.
 */
public class Progress {

    public float fraction;
}
