package us.renbenix.edit.sdk.core.strategy.output;

import android.os.Bundle;

import us.renbenix.androidsdk.PGRendererMethod;

public interface IPGRenderOutputStrategy<I, O> {
    O getOutputImage(PGRendererMethod pgRendererMethod, I image, Bundle optIn);
}
