/*
 * Plain stand-in written for this project, standing in for the Pgyer SDK feedback screen
 * (com.pgyersdk.activity.FeedbackActivity), a host service not rebuilt here.
 */
package com.pgyersdk.activity;

/**
 * Only the screen's style setting is used; the feedback itself is taken by
 * {@link com.pgyersdk.feedback.PgyFeedback}'s dialog.
 */
public class FeedbackActivity {
    private static boolean barImmersive;

    private FeedbackActivity() {
    }

    /**
     * The flag is only stored and nothing here reads it, whereas the Pgyer SDK applies it to its
     * feedback screen.
     */
    public static void setBarImmersive(boolean immersive) {
        barImmersive = immersive;
    }
}
