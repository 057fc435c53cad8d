/*
 * Image cache contract: check whether a URL is cached, get its bitmap or file path, or start
 * loading it.
 */
package us.renbenix.advsdk.iinterface;

import android.graphics.Bitmap;

public interface IImageLoadController {
	public void initPgImageLoader(IImageLoadController imgLoader);
	public boolean isCacheed(String imgUrl);
	Bitmap getBitmap(String imgUrl);
	String getPath(String imgUrl);
	void loadImage(String imgUrl);
}
