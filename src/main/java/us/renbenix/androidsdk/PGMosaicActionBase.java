/*
 * Base for mosaic actions; its constructor bumps a shared static instance counter.
 */
package us.renbenix.androidsdk;

abstract class PGMosaicActionBase implements Runnable
{ 
	protected static String LOG_TAG = "PGMosaicAction";
	public static int mActionCount = 0;
	
	PGMosaicActionBase()
	{
		PGMosaicActionBase.mActionCount++;
	}
};
