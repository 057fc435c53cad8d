/*
 * Applies one effect of type K directly on a renderer.
 */
package us.renbenix.edit.sdk.core.strategy.process;

import us.renbenix.androidsdk.PGRendererMethod;

public interface IPGRenderProcessStrategyV2<K> {
    boolean processImage(PGRendererMethod pgRendererMethod, K effect);
}
