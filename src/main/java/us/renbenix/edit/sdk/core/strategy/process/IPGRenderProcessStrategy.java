/*
 * Runs one processing step on imageInfo through the renderer wrapper and reports success.
 */
package us.renbenix.edit.sdk.core.strategy.process;

import android.os.Bundle;

import us.renbenix.edit.sdk.core.strategy.RendererMethodImpl;

public interface IPGRenderProcessStrategy<T> {
    boolean processImage(RendererMethodImpl rendererMethodImpl, T imageInfo, Bundle optIn);
}
