/*
 * Plain stand-in for the Umeng feedback SDK, written for this project
 * (the Umeng feedback service and its screen can't be had here).
 */
package com.umeng.fb;

import android.content.Context;

/**
 * Opening the feedback screen. No screen exists here; each request is counted in
 * {@link #feedbackRequests} so a test can see it was asked for.
 */
public class FeedbackAgent {

    /** How many times startFeedbackActivity was called in this process. */
    public static int feedbackRequests;

    /**
     * Context unused here; Umeng's agent keeps it to open its screen.
     */
    public FeedbackAgent(Context context) {
    }

    public void startFeedbackActivity() {
        synchronized (FeedbackAgent.class) {
            feedbackRequests++;
        }
    }
}
