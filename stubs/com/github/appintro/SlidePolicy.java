package com.github.appintro;

/**
 * Stands for AppIntro's {@code com.github.appintro.SlidePolicy} (AppIntro is served only by JitPack):
 * a slide that can keep the intro from moving on until its condition holds.
 */
public interface SlidePolicy {
    boolean isPolicyRespected();

    void onUserIllegallyRequestedNextPage();
}
