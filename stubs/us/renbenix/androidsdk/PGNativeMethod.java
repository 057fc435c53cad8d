/*
 * Each renderer's state lives in a static map under a pointer taken from a counter that starts at
 * 1, so 0 names no renderer and a destroyed pointer stays absent. Pixelation reads from the copy
 * taken when the image was set, so painting a spot twice gives the same blocks, and the eraser
 * types restore that copy. The step list starts with the loaded picture. Saving a step drops any
 * redo steps, then removes the oldest until at most maxSteps + 1 remain, and undo stops at index
 * 0.
 */
package us.renbenix.androidsdk;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the image SDK's (libimage-sdk) JNI mosaic brush. Plain Java over ARGB pixels: a renderer
 * "pointer" names one state; the brush pixelates (or, for the eraser types, restores) the picture in a circle
 * of the brush thickness around each point; a step list gives undo/redo. Texture brushes are drawn as plain
 * pixelation (the textures are not read).
 */
class PGNativeMethod {

    private static final class Mosaic {
        int[] pixels;
        int[] original;
        int width;
        int height;
        int type;
        int thickness = 30;
        boolean drawing;
        int maxSteps = 10;
        int step = -1;
        final List<int[]> steps = new ArrayList<>();
    }

    private static final Map<Long, Mosaic> sMosaics = new HashMap<>();
    private static long sNextPointer = 1;

    static synchronized long createRenderer(String cacheDir) {
        long pointer = sNextPointer++;
        sMosaics.put(pointer, new Mosaic());
        return pointer;
    }

    static synchronized void destroyRenderer(long pointer) {
        sMosaics.remove(pointer);
    }

    private static synchronized Mosaic get(long pointer) {
        return sMosaics.get(pointer);
    }

    private static boolean setImage(long pointer, Bitmap bitmap) {
        Mosaic m = get(pointer);
        if (m == null || bitmap == null) {
            return false;
        }
        m.width = bitmap.getWidth();
        m.height = bitmap.getHeight();
        m.pixels = new int[m.width * m.height];
        bitmap.getPixels(m.pixels, 0, m.width, 0, 0, m.width, m.height);
        m.original = m.pixels.clone();
        m.steps.clear();
        m.steps.add(m.pixels.clone());
        m.step = 0;
        return true;
    }

    static boolean setMosaicImage(long pointer, String path) {
        return path != null && setImage(pointer, BitmapFactory.decodeFile(path));
    }

    static boolean setMosaicImageByBitmap(long pointer, Bitmap bitmap) {
        return setImage(pointer, bitmap);
    }

    static boolean setMosaicImageByPNG(long pointer, String path) {
        return setMosaicImage(pointer, path);
    }

    static boolean setMosaicType(long pointer, int type, String[] texturePaths, AssetManager assetManager) {
        Mosaic m = get(pointer);
        if (m == null) {
            return false;
        }
        m.type = type;
        return true;
    }

    static boolean setBrushThickness(long pointer, int thickness) {
        Mosaic m = get(pointer);
        if (m == null || thickness <= 0) {
            return false;
        }
        m.thickness = thickness;
        return true;
    }

    static boolean drawMosaicStart(long pointer) {
        Mosaic m = get(pointer);
        if (m == null || m.pixels == null) {
            return false;
        }
        m.drawing = true;
        return true;
    }

    static boolean drawMosaicAtPoints(long pointer, int[] points, int count) {
        Mosaic m = get(pointer);
        if (m == null || m.pixels == null || !m.drawing || points == null) {
            return false;
        }
        boolean eraser = m.type == PGMosaicRenderer.MosaicType.MOSAIC_ERASER.getIndex()
                || m.type == PGMosaicRenderer.MosaicType.MOSAIC_FEATHER_ERASER.getIndex();
        int radius = Math.max(1, m.thickness / 2);
        int block = Math.max(2, m.thickness / 3);
        for (int i = 0; i + 1 < Math.min(count, points.length); i += 2) {
            int cx = points[i];
            int cy = points[i + 1];
            for (int y = Math.max(0, cy - radius); y <= Math.min(m.height - 1, cy + radius); y++) {
                for (int x = Math.max(0, cx - radius); x <= Math.min(m.width - 1, cx + radius); x++) {
                    if ((x - cx) * (x - cx) + (y - cy) * (y - cy) > radius * radius) {
                        continue;
                    }
                    m.pixels[y * m.width + x] = eraser ? m.original[y * m.width + x]
                            : m.original[(y / block * block) * m.width + (x / block * block)];
                }
            }
        }
        return true;
    }

    static boolean drawMosaicStop(long pointer) {
        Mosaic m = get(pointer);
        if (m == null || !m.drawing) {
            return false;
        }
        m.drawing = false;
        return true;
    }

    /** Draws the region (x, y, width, height) of the picture, scaled, into the bitmap. */
    private static boolean drawRegion(Mosaic m, int x, int y, int width, int height, Bitmap out) {
        if (m == null || m.pixels == null || out == null || !out.isMutable() || width <= 0 || height <= 0) {
            return false;
        }
        int w = out.getWidth();
        int h = out.getHeight();
        int[] colors = new int[w * h];
        for (int oy = 0; oy < h; oy++) {
            int sy = Math.min(m.height - 1, Math.max(0, y + oy * height / h));
            for (int ox = 0; ox < w; ox++) {
                int sx = Math.min(m.width - 1, Math.max(0, x + ox * width / w));
                colors[oy * w + ox] = m.pixels[sy * m.width + sx];
            }
        }
        out.setPixels(colors, 0, w, 0, 0, w, h);
        return true;
    }

    static boolean updatePreviewImageWithSize(long pointer, Bitmap bitmap) {
        Mosaic m = get(pointer);
        return m != null && drawRegion(m, 0, 0, m.width, m.height, bitmap);
    }

    static boolean getDetailsRect(long pointer, int x, int y, int width, int height, Bitmap bitmap) {
        return drawRegion(get(pointer), x, y, width, height, bitmap);
    }

    private static Bitmap toBitmap(Mosaic m) {
        return Bitmap.createBitmap(m.pixels, m.width, m.height, Bitmap.Config.ARGB_8888);
    }

    static byte[] getMosaicResult(long pointer) {
        Mosaic m = get(pointer);
        if (m == null || m.pixels == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        toBitmap(m).compress(Bitmap.CompressFormat.JPEG, 95, bytes);
        return bytes.toByteArray();
    }

    static void cleanMosaicImage(long pointer) {
        Mosaic m = get(pointer);
        if (m != null) {
            m.pixels = null;
            m.original = null;
            m.width = 0;
            m.height = 0;
            m.steps.clear();
            m.step = -1;
        }
    }

    static int getMosaicImageWidth(long pointer) {
        Mosaic m = get(pointer);
        return m == null ? 0 : m.width;
    }

    static int getMosaicImageHeight(long pointer) {
        Mosaic m = get(pointer);
        return m == null ? 0 : m.height;
    }

    static boolean saveMosaicImageToStepList(long pointer) {
        Mosaic m = get(pointer);
        if (m == null || m.pixels == null) {
            return false;
        }
        while (m.steps.size() > m.step + 1) {
            m.steps.remove(m.steps.size() - 1);
        }
        m.steps.add(m.pixels.clone());
        while (m.steps.size() > m.maxSteps + 1) {
            m.steps.remove(0);
        }
        m.step = m.steps.size() - 1;
        return true;
    }

    static boolean forwardMosaicStep(long pointer) {
        Mosaic m = get(pointer);
        if (m == null || m.step + 1 >= m.steps.size()) {
            return false;
        }
        m.step++;
        m.pixels = m.steps.get(m.step).clone();
        return true;
    }

    static boolean backwardMosaicStep(long pointer) {
        Mosaic m = get(pointer);
        if (m == null || m.step <= 0) {
            return false;
        }
        m.step--;
        m.pixels = m.steps.get(m.step).clone();
        return true;
    }

    static int getCurrentStepNum(long pointer) {
        Mosaic m = get(pointer);
        return m == null ? 0 : Math.max(0, m.step);
    }

    static boolean setMaxMosaicStep(long pointer, int maxSteps) {
        Mosaic m = get(pointer);
        if (m == null || maxSteps <= 0) {
            return false;
        }
        m.maxSteps = maxSteps;
        return true;
    }

    private static boolean save(long pointer, String path, Bitmap.CompressFormat format, int quality) {
        Mosaic m = get(pointer);
        if (m == null || m.pixels == null || path == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            return toBitmap(m).compress(format, quality, out);
        } catch (IOException e) {
            return false;
        }
    }

    static boolean saveMosaicResult(long pointer, String path, int quality) {
        return save(pointer, path, Bitmap.CompressFormat.JPEG, quality);
    }

    static boolean saveMosaicResultAsPNG(long pointer, String path, int quality) {
        return save(pointer, path, Bitmap.CompressFormat.PNG, quality);
    }
}
