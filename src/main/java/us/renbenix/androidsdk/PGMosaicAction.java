/*
 * Packages one call into the native mosaic renderer as a Runnable command. Each constructor stores
 * a renderer handle, the call's arguments and a ParamType. run() dispatches on that type's index
 * to the matching PGNativeMethod call. The outcome goes into one of three result fields, a
 * boolean, a byte array or an int, and callers read it back through the getters once run() has
 * executed. Until then the getters return the field defaults of false, null and 0.
 */
package us.renbenix.androidsdk;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;

import java.util.List;

class PGMosaicAction extends PGMosaicActionBase
{
	/**
	 * run() switches on these index values, so each number must stay equal to its case label
	 * there; UNDEFINE (0) and STOP_RENDER_THREAD (20) have no case, and run() does nothing for
	 * them.
	 */
	public enum ParamType
	{
		UNDEFINE(0),
		SET_IMAGE_PATH(1),
		SET_IMAGE_BITMAP(2),
		SET_MOSAIC_TYPE(3),
		SET_BRUSH_THICKNESS(4),
		DRAW_MOSAIC_START(5),
		DRAW_MOSAIC_AT_POINT(6),
		DRAW_MOSAIC_STOP(7),
		UPDATE_PREVIEW_IMAGE(8),
		GET_MOSAIC_RESULT(9),
		GET_DETAILS_RECT(10),
		CLEAN_MOSAIC_IMAGE(11),
		GET_MOSAIC_IMAGEWIDTH(12),
		GET_MOSAIC_IMAGEHEIGHT(13),
		SAVE_MOSAIC_IMAGETOSTEPLIST(14),
		FORWARD_MOSAIC_STEP(15),
		BACKWARD_MOSAIC_STEP(16),
		GET_CURRENT_STEPNUM(17),
		SET_MAX_STEP(18),
		SAVE_MOSAIC_RESULT(19),
		STOP_RENDER_THREAD(20),
		SAVE_MOSAIC_RESULT_PNG(21),
		SET_IMAGE_PATH_PNG(22);

		private int index;
		ParamType(int index)
		{
			this.index	= index;
		}
		
		public int getIndex()
		{
			return index;
		}
	};

	/**
	 * Native renderer handle passed unchanged as the first argument of every native call; it stays
	 * zero in the no-argument constructor.
	 */
	private long	 		mRendererPointer	=	0;
	/**
	 * Written by most cases in run(); GET_MOSAIC_RESULT, the width, height and step-number queries
	 * and CLEAN_MOSAIC_IMAGE leave it false.
	 */
	private boolean			mBoolResult			=	false;
    private byte[]			mMosaicResult		= 	null;
    private int				mIntResult			= 	0;

    private String			mImagePath			=	null;
    private Bitmap			mBitmap				=	null;
    private ParamType		mType				=	ParamType.UNDEFINE;
    private int				mLeft				=	0;
    private int				mTop				=	0;
    private int				mRight				=	0;
    private int				mBottom				=	0;
    /**
     * Also carries the maximum step count, because run() passes it to setMaxMosaicStep for
     * SET_MAX_STEP.
     */
    private int				mBrushThickness		=	0;
    /**
     * Passed to both the JPEG and the PNG save calls.
     */
    private int				mJpegQuality		= 	0;
    private int				mPointsCount		=	0;
    private int[]			mPointsBuffer		=	null;
    private String[]		mTexturePaths		=	null;
    private AssetManager		mAssetManager		=	null;
    private PGMosaicRenderer.MosaicType		mMosaicType			=	null;
    
    /**
     * Yields a STOP_RENDER_THREAD action with a zero handle, for which run() performs no call.
     */
    PGMosaicAction()
    {
    	mType 		=	ParamType.STOP_RENDER_THREAD;
    }
    
    PGMosaicAction(long rendererPointer, String imagePath)
    {
    	mRendererPointer =	rendererPointer;
    	mImagePath		 =	imagePath;
    	mType 			 =	ParamType.SET_IMAGE_PATH;
    }
    
    PGMosaicAction(long rendererPointer, PGMosaicRenderer.MosaicType type, List<String> texturePaths, AssetManager manager)
    {
    	mRendererPointer	=	rendererPointer;
    	mMosaicType		=	type;
    	mAssetManager		=	manager;
    	
    	// Copies the list into an array for the native call; a null list throws
    	// NullPointerException here.
    	int size = texturePaths.size();
    	mTexturePaths   =   new String[size];
    	for(int i = 0; i < size; i++)
    	{
    		mTexturePaths[i] = texturePaths.get(i);
    	}
    	mType = ParamType.SET_MOSAIC_TYPE;
    }
    
    /**
     * Serves SET_BRUSH_THICKNESS and SET_MAX_STEP alike, and param decides how run() uses the
     * integer.
     */
    PGMosaicAction(long rendererPointer, int brushThickness, ParamType param)
    {
    	mRendererPointer = rendererPointer;
    	mBrushThickness = brushThickness;
    	mType = param;
    }
    
    PGMosaicAction(long rendererPointer, ParamType param)
    {
    	mRendererPointer = rendererPointer;
    	mType =	param;
    }
    
    PGMosaicAction(long rendererPointer, List<PGMosaicRenderer.PGMosaicPoint> points)
    {
    	mRendererPointer =	rendererPointer;
    	mType = ParamType.DRAW_MOSAIC_AT_POINT;
    	
    	// Flattens points into x,y pairs: points (3,4) and (7,9) give buffer [3,4,7,9] and count
    	// 2, and run() then passes 2*2 = 4 as the buffer length.
    	mPointsCount =	points.size();
    	mPointsBuffer = new int[mPointsCount * 2];
    	
    	int	j = 0;
    	for(int i = 0; i < mPointsCount; i++)
    	{
    		mPointsBuffer[j++] = points.get(i).x;
    		mPointsBuffer[j++] = points.get(i).y;
    	}
    }
    
    PGMosaicAction(long rendererPointer, Bitmap bitmap, ParamType param)
    {
    	mRendererPointer = rendererPointer;
    	mBitmap =	bitmap;
    	mType = param;
    }
    
    PGMosaicAction(long rendererPointer, int left, int top, int right, int bottom, Bitmap bitmap)
    {
    	mRendererPointer =	rendererPointer;
    	mType = ParamType.GET_DETAILS_RECT;
    	mBitmap = bitmap;
    	mLeft	= left;
    	mTop	= top;
    	mRight	= right;
    	mBottom	= bottom;
    }
    
    PGMosaicAction(long rendererPointer, String path, int jpegQuality)
    {
    	mRendererPointer =	rendererPointer;
    	mImagePath		 =	path;
    	mJpegQuality	 =	jpegQuality;
    	mType 			 =	ParamType.SAVE_MOSAIC_RESULT;
    }
    
    PGMosaicAction(long rendererPointer, String path, ParamType type)
    {
    	mRendererPointer =	rendererPointer;
    	mImagePath		 = 	path;
    	mType			 =	type;
    }
    
    /**
     * Lets the caller choose the type, such as SAVE_MOSAIC_RESULT_PNG, whose case in run() also
     * passes mJpegQuality.
     */
    PGMosaicAction(long rendererPointer , String path, int jpegQuality, ParamType type)
    {
    	mRendererPointer =	rendererPointer;
    	mImagePath		 = 	path;
    	mJpegQuality	 =	jpegQuality;
    	mType	= type;
    }
    
    /**
     * Holds what run() stored; for a type whose case writes another field, this remains at its
     * initial value.
     */
    boolean GetBooleanResult()
    {
    	return mBoolResult;
    }
    
    byte[]	GetMosaicResult()
    {
    	return mMosaicResult;
    }
    
    int	 GetIntResult()
    {
    	return mIntResult;
    }

	@Override
	public void run()
	{
		// Dispatch goes by the numeric index, not by the enum constant, so the ParamType numbers
		// and the case labels must change together.
		switch (mType.getIndex())
		{

		case 1://setMosaicImage
			mBoolResult = true;
			mBoolResult = PGNativeMethod.setMosaicImage(mRendererPointer, mImagePath);
			break;
		
		case 2:	//setMosaicImageByBitmap
			mBoolResult =	PGNativeMethod.setMosaicImageByBitmap(mRendererPointer, mBitmap);
			break;
			
		case 3:	//setMosaicType
			mBoolResult = PGNativeMethod.setMosaicType(mRendererPointer, mMosaicType.getIndex(), mTexturePaths, mAssetManager);
			break;
			
		case 4:	//setBrushThickness
			mBoolResult = PGNativeMethod.setBrushThickness(mRendererPointer, mBrushThickness);
			break;
			
		case 5:	//drawMosaicStart
			mBoolResult = PGNativeMethod.drawMosaicStart(mRendererPointer);
			break;
			
		case 6:			//drawMosaicAtPoint
			// The length is given in ints, twice the number of points.
			mBoolResult = PGNativeMethod.drawMosaicAtPoints(mRendererPointer, mPointsBuffer, mPointsCount * 2);
			break;
			
		case 7:
			mBoolResult = PGNativeMethod.drawMosaicStop(mRendererPointer);
			break;

		case 8:
			mBoolResult = PGNativeMethod.updatePreviewImageWithSize(mRendererPointer, mBitmap);
			break;
		case 9:
			mMosaicResult = PGNativeMethod.getMosaicResult(mRendererPointer);
			break;
		case 10:
			mBoolResult = PGNativeMethod.getDetailsRect(mRendererPointer, mLeft, mTop, mRight, mBottom, mBitmap);
			break;
		case 11:
			// The native result is discarded, so mBoolResult stays false for this type.
			PGNativeMethod.cleanMosaicImage(mRendererPointer);
			break;
		case 12:
			mIntResult = PGNativeMethod.getMosaicImageWidth(mRendererPointer);
			break;
		case 13:
			mIntResult = PGNativeMethod.getMosaicImageHeight(mRendererPointer);
			break;	
		case 14:
			mBoolResult = PGNativeMethod.saveMosaicImageToStepList(mRendererPointer);
			break;
		case 15:
			mBoolResult = PGNativeMethod.forwardMosaicStep(mRendererPointer);
			break;
		case 16:
			mBoolResult = PGNativeMethod.backwardMosaicStep(mRendererPointer);
			break;
		case 17:
			mIntResult = PGNativeMethod.getCurrentStepNum(mRendererPointer);
			break;
		case 18:
			// The brush-thickness field is reused here as the maximum step count.
			mBoolResult = PGNativeMethod.setMaxMosaicStep(mRendererPointer, mBrushThickness);
			break;
		case 19:
			mBoolResult = PGNativeMethod.saveMosaicResult(mRendererPointer, mImagePath, mJpegQuality);
			break;
		// There is no case 20, so STOP_RENDER_THREAD reaches the default branch.
		case 21:	//saveMosaicResultAsPNG
			Log.i(LOG_TAG, "saveMosaicResultAsPNG:" + mImagePath);
			mBoolResult = PGNativeMethod.saveMosaicResultAsPNG(mRendererPointer, mImagePath, mJpegQuality);
			break;
			
		case 22: //setMosaicImageByPNG
			Log.i(LOG_TAG, "setMosaicImageByPNG" + mImagePath);
			mBoolResult = PGNativeMethod.setMosaicImageByPNG(mRendererPointer, mImagePath);
			break;
			
		default:
			break;
		}
	}

	
};
