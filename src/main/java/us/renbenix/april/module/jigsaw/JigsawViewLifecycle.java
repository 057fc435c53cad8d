/*
 * Contract with prepare and complete hooks, a readiness check, and a title resource id.
 */
package us.renbenix.april.module.jigsaw;

public interface JigsawViewLifecycle {

    void onPrepare();

    void onComplete();

    boolean isReady();

    int getTitleResId();
}
