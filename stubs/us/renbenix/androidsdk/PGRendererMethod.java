/*
 * Each instance keeps its own state: pixel images keyed by slot index, texture paths for the
 * support slots, one result and one portrait copy. setEffect must succeed before make() can fill
 * the result. The getMakedImage* readers and readEGLImage2NV12 then scale or encode that result.
 * runCpuSkinSoftenEngine also fills the result, as a copy of slot 0. The portrait editor calls
 * need PortraitEditorSetPoints first, which copies slot 0. Each later portrait edit only reports
 * whether that copy exists, and ImproveNose also checks that both texture files exist. None of
 * them change the pixels.
 */
package us.renbenix.androidsdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the image SDK's (libimage-sdk, JNI + OpenGL) renderer method. The GPU effects are not rebuilt:
 * slot 0 holds the input pixels, make() gives them back as the result and reports success, so the project's
 * own input/process/output strategies run whole. Support images (index > 0) are checked and remembered.
 * Subclasses put their work into rendererAction(), which PGImageSDK / PGGLSurfaceView call.
 */
public abstract class PGRendererMethod {

    /** Pixels (ARGB) of the image in a slot, with its size. */
    private static final class Image {
        final int[] pixels;
        final int width;
        final int height;

        Image(int[] pixels, int width, int height) {
            this.pixels = pixels;
            this.width = width;
            this.height = height;
        }

        Image copy() {
            return new Image(pixels.clone(), width, height);
        }
    }

    private final Map<Integer, Image> mImages = new HashMap<>();
    private final Map<Integer, String> mSupportImages = new HashMap<>();
    private Image mResult;
    private Image mPortrait;
    private String mEffect;
    private final Map<String, String> mEffectParams = new HashMap<>();

    public abstract void rendererAction();

    public boolean setAutoClearShaderCache(boolean autoClear) {
        return true;
    }

    public void setCleanColor() {
        mResult = null;
    }

    public void toggleNeedCleanColor(boolean needCleanColor) {
    }

    public void setBackground(int r, int g, int b, int a) {
    }

    // ---- input images ----

    public boolean setImageFromBitmap(int index, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        mImages.put(index, new Image(pixels, w, h));
        return true;
    }

    /** Slot 0: the picture is decoded; other slots: a texture file the effect reads. */
    public boolean setImageFromPath(int index, String path) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        if (index == 0) {
            return setImageFromBitmap(0, BitmapFactory.decodeFile(path));
        }
        mSupportImages.put(index, path);
        return true;
    }

    public boolean setSupportImageFromPNGPath(int index, String path) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        mSupportImages.put(index, path);
        return true;
    }

    public boolean clearImage(int index) {
        mImages.remove(index);
        mSupportImages.remove(index);
        return true;
    }

    /** Rotates (multiples of 90) and mirrors a pixel slot; a texture slot is only checked. */
    public boolean adjustImage(int index, boolean rotationChanged, int orientation, PGRect crop,
                               boolean mirrorH, boolean mirrorV, int maxTextureLength, boolean highPrecision) {
        Image image = mImages.get(index);
        if (image == null) {
            return mSupportImages.containsKey(index);
        }
        int turns = ((orientation % 360) + 360) % 360 / 90;
        int w = image.width;
        int h = image.height;
        int nw = turns % 2 == 0 ? w : h;
        int nh = turns % 2 == 0 ? h : w;
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int sx = mirrorH ? w - 1 - x : x;
                int sy = mirrorV ? h - 1 - y : y;
                int nx, ny;
                switch (turns) {
                    case 1: nx = h - 1 - y; ny = x; break;
                    case 2: nx = w - 1 - x; ny = h - 1 - y; break;
                    case 3: nx = y; ny = w - 1 - x; break;
                    default: nx = x; ny = y; break;
                }
                out[ny * nw + nx] = image.pixels[sy * w + sx];
            }
        }
        mImages.put(index, new Image(out, nw, nh));
        return true;
    }

    // ---- effect ----

    public boolean setEffect(String effect) {
        if (effect == null || !effect.startsWith("Effect=") || effect.length() == "Effect=".length()) {
            return false;
        }
        mEffect = effect;
        mEffectParams.clear();
        return true;
    }

    public boolean setEffectParams(String gpuCmd, String param) {
        if (mEffect == null || gpuCmd == null || param == null || param.indexOf('=') <= 0) {
            return false;
        }
        mEffectParams.put(gpuCmd + ":" + param.substring(0, param.indexOf('=')), param.substring(param.indexOf('=') + 1));
        return true;
    }

    /** The effect is not rendered: the result is the input pixels. */
    public boolean make() {
        Image input = mImages.get(0);
        if (input == null || mEffect == null) {
            return false;
        }
        mResult = input.copy();
        return true;
    }

    public boolean setResultImageToInput(int index) {
        if (mResult == null) {
            return false;
        }
        mImages.put(index, mResult.copy());
        return true;
    }

    public boolean stickerPreviewFrameAdjust(int index, int angle, boolean mirrorH, boolean mirrorV) {
        return true;
    }

    public boolean stickerPreviewFrameReset(int index) {
        return true;
    }

    // ---- results ----

    public PGColorBuffer getMakedImage2Buffer() {
        if (mResult == null) {
            return null;
        }
        return new PGColorBuffer(mResult.pixels.clone(), mResult.width, mResult.height);
    }

    public boolean getMakedImage2Bitmap(Bitmap out) {
        return drawInto(mResult, out);
    }

    public boolean getMakedImage2JpegFile(String path, int quality) {
        return writeJpeg(mResult, path, quality);
    }

    public boolean getMakedImage2Screen(int mirror, int x, int y, int width, int height) {
        return mResult != null && width > 0 && height > 0;
    }

    public byte[] getMakedImagePreviewJpeg(int srcFmt, int srcWidth, int srcHeight, int scaleSize,
                                           int rotateAngle, int jpegQuality, int flip) {
        if (mResult == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        toBitmap(mResult).compress(Bitmap.CompressFormat.JPEG, jpegQuality, bytes);
        return bytes.toByteArray();
    }

    /** Writes the result, scaled to width x height, as NV12 (Y plane, then interleaved U,V). */
    public boolean readEGLImage2NV12(int width, int height, byte[] buffer, boolean flip) {
        if (mResult == null || buffer == null || width <= 0 || height <= 0 || buffer.length < width * height * 3 / 2) {
            return false;
        }
        int frame = width * height;
        for (int y = 0; y < height; y++) {
            int srcY = (flip ? height - 1 - y : y) * mResult.height / height;
            for (int x = 0; x < width; x++) {
                int c = mResult.pixels[srcY * mResult.width + x * mResult.width / width];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                buffer[y * width + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0) {
                    int uv = frame + (y >> 1) * width + x;
                    buffer[uv] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    buffer[uv + 1] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        return true;
    }

    // ---- CPU skin soften engine ----

    public void setCpuSkinSoftenEngineParam(int saveMiddleResult, float bigEyeStrength, int flwStrength, int eyeBagStrength,
                                            float faceUpStrength, float faceDownStrength, int sparkEyeStrength,
                                            float lightStrength, int autoCleanAcne) {
    }

    public boolean initCpuSkinSoftenEngine(int pictureWidth, int pictureHeight, int left, int top, int right, int bottom,
                                           int[] leftEye, int[] rightEye, int[] mouth) {
        Image input = mImages.get(0);
        return input != null && pictureWidth > 0 && pictureHeight > 0;
    }

    public boolean runCpuSkinSoftenEngine(int softenStrength, int options) {
        Image input = mImages.get(0);
        if (input == null) {
            return false;
        }
        mResult = input.copy();
        return true;
    }

    public void destroyCpuSkinSoftenEngine() {
    }

    // ---- portrait editor: works on the input picture ----

    public boolean PortraitEditorSetPoints(int left, int top, int right, int bottom,
                                           int[] leftEye, int[] rightEye, int[] mouth) {
        Image input = mImages.get(0);
        if (input == null || right <= left || bottom <= top) {
            return false;
        }
        mPortrait = input.copy();
        return true;
    }

    public boolean PortraitEditorBigEye(float strength) {
        return mPortrait != null;
    }

    public boolean PortraitEditorEyeBagRemoval(int strength) {
        return mPortrait != null;
    }

    public boolean PortraitEditorSkinSoften(int strength) {
        return mPortrait != null;
    }

    public boolean PortraitEditorSparkingEye(int strength) {
        return mPortrait != null;
    }

    public boolean PortraitEditorThinFace(int upStrength, int downStrength) {
        return mPortrait != null;
    }

    public boolean PortraitEditorCleanAcne(int x, int y, int radius) {
        return mPortrait != null;
    }

    public boolean PortraitEditorImproveNose(String shadowTexture, int[] shadowPoints, float shadowStrength,
                                             String lightTexture, int[] lightPoints, float lightStrength) {
        return mPortrait != null && new File(shadowTexture).isFile() && new File(lightTexture).isFile();
    }

    public boolean PortraitEditorBeautifyPupil(int strength, Bitmap material, Bitmap mask, int outRadius, int innerRadius,
                                               int initialOpacity, int blendType, boolean rotateChange) {
        return mPortrait != null && material != null && mask != null;
    }

    public boolean PortraitEditorGetImageToBitmap(Bitmap out) {
        return drawInto(mPortrait, out);
    }

    public boolean PortraitEditorGetImageToPath(String path, int quality) {
        return writeJpeg(mPortrait, path, quality);
    }

    public void PortraitEditorClean() {
        mPortrait = null;
    }

    // ---- helpers ----

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }

    private static Bitmap toBitmap(Image image) {
        return Bitmap.createBitmap(image.pixels, image.width, image.height, Bitmap.Config.ARGB_8888);
    }

    /** Nearest-neighbour scale of an image into a mutable bitmap. */
    private static boolean drawInto(Image image, Bitmap out) {
        if (image == null || out == null || !out.isMutable()) {
            return false;
        }
        int w = out.getWidth();
        int h = out.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            int sy = y * image.height / h;
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = image.pixels[sy * image.width + x * image.width / w];
            }
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return true;
    }

    private static boolean writeJpeg(Image image, String path, int quality) {
        if (image == null || path == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return toBitmap(image).compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
