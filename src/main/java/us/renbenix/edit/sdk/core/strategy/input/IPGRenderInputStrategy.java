/*
 * Loads an image of type T into a renderer, returning whether loading worked.
 */
package us.renbenix.edit.sdk.core.strategy.input;

import android.os.Bundle;

import us.renbenix.androidsdk.PGRendererMethod;

public interface IPGRenderInputStrategy<T> {
    boolean setInputImage(PGRendererMethod pgRendererMethod, T image, Bundle params);
}
