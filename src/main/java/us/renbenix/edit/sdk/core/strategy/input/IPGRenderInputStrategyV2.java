/*
 * Same input contract as the Bundle version, but it takes its parameters as a string map.
 */
package us.renbenix.edit.sdk.core.strategy.input;

import java.util.Map;

import us.renbenix.androidsdk.PGRendererMethod;

public interface IPGRenderInputStrategyV2<T> {
    boolean setInputImage(PGRendererMethod pgRendererMethod, T image, Map<String, String> params);
}
