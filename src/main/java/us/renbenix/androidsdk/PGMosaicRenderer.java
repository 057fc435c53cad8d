/*
 * Runs a native mosaic-painting renderer whose calls all execute on a dedicated render thread,
 * while exposing blocking methods to the caller. The constructor starts a MosaicRenderThread,
 * waits on a shared lock for its start-up, then copies the native renderer pointer from it. Each
 * public operation wraps that pointer and its arguments in a PGMosaicAction, hands it to the
 * thread, blocks in wait() on the action, and then reads the boolean, int or byte[] result off the
 * action. Because the public methods are synchronized, each renderer has at most one action
 * pending at a time.
 */
package us.renbenix.androidsdk;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import java.util.List;

public class PGMosaicRenderer
{
    /**
     * Each constant carries an explicit integer index, read through getIndex rather than
     * ordinal(); here the indices run 0 to 11 in declaration order.
     */
    public static enum MosaicType
    {
        MOSAIC_NORMAL(0),
        MOSAIC_IMAGE(1),
        MOSAIC_OILPAINT(2),
        MOSAIC_ERASER(3),
        MOSAIC_COLORLINE(4),
        MOSAIC_PASTOSE(5),
        MOSAIC_MULTIBRUSH(6),
        MOSAIC_MULTIBRUSH2(7),
        MOSAIC_FEATHER_ERASER(8),
        MOSAIC_FEATHER_TEXTURELINE(9),
        MOSAIC_FEATHER_TEXTURELINE2(10),
        MOSAIC_FEATHER_IMAGE(11);

        private int index;
        MosaicType(int index){
            this.index = index;
        }
    
        public int getIndex(){
            return index;
        }
    }

    private  static  String LOG_TAG = "PGMosaicRenderer";

    /**
     * Mutable integer point; the fields are package-private, so same-package code can read them
     * without the getters, and the no-argument constructor leaves both at 0.
     */
    public static  class PGMosaicPoint
    {
        int x;
        int y;

        public PGMosaicPoint(){

        }

        public PGMosaicPoint(int x, int y){
            this.setXY(x,y);
        }

        public void setX(int x){
            this.x = x;
        }

        public void setY(int y){
            this.y = y;
        }

        public void setXY(int x, int y){
            this.x = x;
            this.y = y;
        }

        public int getX(){
            return  this.x;
        }

        public int getY(){
            return this.y;
        }
    }

    private MosaicRenderThread mMosaicRenderThread;
    /**
     * Stays 0 until the constructor has waited for the render thread and copied the value from it;
     * every action is built with it.
     */
    private long mRendererPointer = 0;              // 由底层申请的地址
    /**
     * Monitor shared with the render thread only during start-up; the constructor waits on it.
     */
    private Object mRenderThreadLock = new Object();


    public PGMosaicRenderer(String cacheDir, Context context){


        // Holding the lock across start() and wait() means a notify sent under the same lock
        // cannot be lost, because the thread can only take the lock once wait() has released it.
        synchronized (mRenderThreadLock)
        {
            mMosaicRenderThread = new MosaicRenderThread(cacheDir, context, mRenderThreadLock);
            mMosaicRenderThread.start();

            try
            {
                mRenderThreadLock.wait();
            } catch (InterruptedException e)
            {
                // An interrupt is only printed; construction goes on to read the pointer from the
                // thread.
                e.printStackTrace();
            }
        }

        // Read after the lock is released.
        mRendererPointer = mMosaicRenderThread.GetSdkRendererPointer();
    }


    /**
     * The action object is its own monitor: it is locked before setAction so the thread cannot
     * notify before this thread is inside wait(). The method returns only when wait() ends, and
     * callers then read the result the action holds.
     */
    private void RunActionInGLThread(PGMosaicAction action){

        synchronized(action) {
            mMosaicRenderThread.setAction(action);
            try {
                action.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * All public operations follow this pattern and are synchronized on the renderer, so calls
     * from several threads queue up instead of overwriting each other's action.
     */
    public synchronized boolean setMosicImage(String path){

        PGMosaicAction action = new PGMosaicAction(mRendererPointer, path);
        RunActionInGLThread(action);
        return action.GetBooleanResult();
    }

    public synchronized  boolean setMosicImageByBitmap(Bitmap bmpData){

        PGMosaicAction action = new PGMosaicAction(mRendererPointer, bmpData, PGMosaicAction.ParamType.SET_IMAGE_BITMAP);
        RunActionInGLThread(action);
        return action.GetBooleanResult();
    }

    /**
     * The type, the list of selected mosaic names and the AssetManager all travel together in one
     * action.
     */
    public synchronized  boolean setMosaicType(MosaicType type, List<String> selectedMosaicList, AssetManager am){

        PGMosaicAction action = new PGMosaicAction(mRendererPointer, type, selectedMosaicList, am);
        RunActionInGLThread(action);
        return action.GetBooleanResult();
    }

    public synchronized  boolean setBrushThickness(int thickness){

        PGMosaicAction action = new PGMosaicAction(mRendererPointer, thickness, PGMosaicAction.ParamType.SET_BRUSH_THICKNESS);
        RunActionInGLThread(action);
        return action.GetBooleanResult();
    }

    public synchronized  boolean drawMosaicStart(){

        PGMosaicAction action = new PGMosaicAction(mRendererPointer, PGMosaicAction.ParamType.DRAW_MOSAIC_START);
        RunActionInGLThread(action);
        return action.GetBooleanResult();
    }

    public synchronized  boolean drawMosaicStop(){

        PGMosaicAction action = new PGMosaicAction(mRendererPointer, PGMosaicAction.ParamType.DRAW_MOSAIC_STOP);
        RunActionInGLThread(action);
        return action.GetBooleanResult();
    }

    public synchronized  boolean drawMosaicAtPoints(List<PGMosaicPoint> points){

        PGMosaicAction action = new PGMosaicAction(mRendererPointer, points);
        RunActionInGLThread(action);
        return action.GetBooleanResult();
    }

    public synchronized boolean updatePreviewImageWithSize(Bitmap bitmap){

        PGMosaicAction action = new PGMosaicAction(mRendererPointer, bitmap, PGMosaicAction.ParamType.UPDATE_PREVIEW_IMAGE);
        RunActionInGLThread(action);
        return action.GetBooleanResult();
    }

    /**
     * Returns whatever byte array the action holds once the render thread has handled
     * GET_MOSAIC_RESULT.
     */
    public synchronized  byte[] getMosaicResult(){

        PGMosaicAction action = new PGMosaicAction(mRendererPointer, PGMosaicAction.ParamType.GET_MOSAIC_RESULT);
        RunActionInGLThread(action);
        return action.GetMosaicResult();
    }

    /**
     * The region is given as x, y, width and height, and outBmp is handed to the render thread
     * together with it.
     */
    public synchronized  boolean getDetailsRect(int x, int y, int width, int height, Bitmap outBmp){

        PGMosaicAction action = new PGMosaicAction(mRendererPointer, x, y, width, height, outBmp);
        RunActionInGLThread(action);
        return action.GetBooleanResult();
    }

    /**
     * Returns nothing, but still blocks until the render thread has handled the action.
     */
    public synchronized  void cleanMosaicImage(){

        PGMosaicAction action = new PGMosaicAction(mRendererPointer, PGMosaicAction.ParamType.CLEAN_MOSAIC_IMAGE);
        RunActionInGLThread(action);
        return ;
    }


    public synchronized  int getMosaicImageWidth(){

        PGMosaicAction action = new PGMosaicAction(mRendererPointer, PGMosaicAction.ParamType.GET_MOSAIC_IMAGEWIDTH);
        RunActionInGLThread(action);
        return action.GetIntResult();
    }


    public synchronized  int getMosaicImageHeight(){

        PGMosaicAction action = new PGMosaicAction(mRendererPointer, PGMosaicAction.ParamType.GET_MOSAIC_IMAGEHEIGHT);
        RunActionInGLThread(action);
        return action.GetIntResult();
    }


    /**
     * This method and the three after it drive the step history on the render thread;
     * setMaxMosaicStep sets its limit.
     */
    public synchronized boolean saveMosaicImageToStepList(){
        PGMosaicAction action = new PGMosaicAction(mRendererPointer, PGMosaicAction.ParamType.SAVE_MOSAIC_IMAGETOSTEPLIST);
        RunActionInGLThread(action);
        return action.GetBooleanResult();
    }


    public synchronized boolean forwardMosaicStep(){
        PGMosaicAction action = new PGMosaicAction(mRendererPointer, PGMosaicAction.ParamType.FORWARD_MOSAIC_STEP);
        RunActionInGLThread(action);
        return action.GetBooleanResult();
    }


    public synchronized  boolean backwardMosaicStep(){
        PGMosaicAction action = new PGMosaicAction(mRendererPointer, PGMosaicAction.ParamType.BACKWARD_MOSAIC_STEP);
        RunActionInGLThread(action);
        return action.GetBooleanResult();
    }


    public synchronized  int getCurrentStepNum(){
        PGMosaicAction action = new PGMosaicAction(mRendererPointer, PGMosaicAction.ParamType.GET_CURRENT_STEPNUM);
        RunActionInGLThread(action);
        return action.GetIntResult();
    }


    public synchronized boolean setMaxMosaicStep(int maxStepNum){
        PGMosaicAction action = new PGMosaicAction(mRendererPointer, maxStepNum, PGMosaicAction.ParamType.SET_MAX_STEP);
        RunActionInGLThread(action);
        return action.GetBooleanResult();
    }


    /**
     * The two-argument (path, quality) action constructor picks its type by overload, while the
     * PNG variant below names SAVE_MOSAIC_RESULT_PNG explicitly.
     */
    public synchronized  boolean saveMosaicResult(String filePath, int quality){
        PGMosaicAction action = new PGMosaicAction(mRendererPointer, filePath, quality);
        RunActionInGLThread(action);
        return action.GetBooleanResult();
    }

    public synchronized  boolean saveMosaicResultAsPNG(String filePath, int quality){
        PGMosaicAction action = new PGMosaicAction(mRendererPointer, filePath, quality, PGMosaicAction.ParamType.SAVE_MOSAIC_RESULT_PNG);
        RunActionInGLThread(action);
        return action.GetBooleanResult();
    }

    public synchronized  boolean setMosaicImageByPNG(String path){
        PGMosaicAction action = new PGMosaicAction(mRendererPointer, path, PGMosaicAction.ParamType.SET_IMAGE_PATH_PNG);
        RunActionInGLThread(action);
        return action.GetBooleanResult();
    }


    /**
     * Runs on the finalizer thread without the renderer's lock: the thread is stopped and its
     * context destroyed first, and only then is an empty action sent and waited for.
     */
    @Override
    protected void finalize() throws Throwable {


        mMosaicRenderThread.StopRenderThread();

        mMosaicRenderThread.destroyContext();

        // 通知GLThread退出
        PGMosaicAction action = new PGMosaicAction();
        RunActionInGLThread(action);

        super.finalize();
    }
}
