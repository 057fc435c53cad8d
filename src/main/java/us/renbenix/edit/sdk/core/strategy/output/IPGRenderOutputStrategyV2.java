/*
 * Output contract where the result has the image's own type, with map params.
 */
package us.renbenix.edit.sdk.core.strategy.output;

import java.util.Map;

import us.renbenix.androidsdk.PGRendererMethod;

public interface IPGRenderOutputStrategyV2<V> {
    V getOutputImage(PGRendererMethod pgRendererMethod, V image, Map<String, String> params);
}
