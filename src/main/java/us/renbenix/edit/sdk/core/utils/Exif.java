package us.renbenix.edit.sdk.core.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * JPEG EXIF (APP1) segment: read it from a picture, read its orientation, write it into a picture.
 * An EXIF segment here is the whole APP1 segment: marker 0xFFE1, length (2 bytes), "Exif\0\0", TIFF data.
 */
public class Exif {

    private static final int TAG_ORIENTATION = 274;

    /**
     * @return the EXIF segment of the jpeg file, or null
     */
    public static byte[] getExifData(String filePath) {
        try {
            return getExifData(readFile(filePath));
        } catch (IOException e) {
            SdkLog.e("Exif", "Read file failed:" + filePath);
            return null;
        }
    }

    /**
     * @return the EXIF segment of the jpeg data, or null
     */
    public static byte[] getExifData(byte[] jpeg) {
        int start = findExifSegment(jpeg);
        if (start < 0) {
            return null;
        }
        int length = pack(jpeg, start + 2, 2, false) + 2;
        byte[] exif = new byte[length];
        System.arraycopy(jpeg, start, exif, 0, length);
        return exif;
    }

    /**
     * @return the orientation of the jpeg file in degrees (0, 90, 180, 270)
     */
    public static int getPhotoOrientation(String filePath) {
        return getOrientationFromExif(getExifData(filePath));
    }

    /**
     * @return the orientation of the jpeg data in degrees (0, 90, 180, 270)
     */
    public static int getOrientation(byte[] jpeg) {
        return getOrientationFromExif(getExifData(jpeg));
    }

    /**
     * The EXIF segment with the orientation set to the given degrees (a minimal one if exifData is null).
     */
    public static byte[] getDefaultPGExifData(byte[] exifData, int orientation) {
        PGExifInfo exifInfo = new PGExifInfo(exifData);
        exifInfo.setOrientation(orientation);
        return exifInfo.getExifData();
    }

    /**
     * Copy the jpeg file src to dst with the given EXIF segment in place of its own.
     */
    public static void exifToJpegFile(String srcPath, String destPath, byte[] exif) throws IOException {
        byte[] jpeg = readFile(srcPath);
        if (jpeg.length < 4 || (jpeg[0] & 0xFF) != 0xFF || (jpeg[1] & 0xFF) != 0xD8) {
            throw new IOException("Not a jpeg file:" + srcPath);
        }
        OutputStream out = new FileOutputStream(destPath);
        try {
            out.write(jpeg, 0, 2);
            if (exif != null && exif.length > 0) {
                out.write(exif);
            }
            int pos = 2;
            while (pos + 4 <= jpeg.length && (jpeg[pos] & 0xFF) == 0xFF) {
                int marker = jpeg[pos + 1] & 0xFF;
                if (marker == 0xDA || marker == 0xD9) {
                    break;
                }
                int segmentLength = pack(jpeg, pos + 2, 2, false) + 2;
                if (pos + segmentLength > jpeg.length) {
                    break;
                }
                if (!(marker == 0xE1 && isExifHeader(jpeg, pos + 4))) {
                    out.write(jpeg, pos, segmentLength);
                }
                pos += segmentLength;
            }
            out.write(jpeg, pos, jpeg.length - pos);
        } finally {
            out.close();
        }
    }

    /**
     * Write the len low bytes of value into buf at offset.
     */
    public static void unpack(byte[] buf, int value, int len, int offset, boolean littleEndian) {
        for (int i = 0; i < len; i++) {
            int shift = 8 * (littleEndian ? i : len - 1 - i);
            buf[offset + i] = (byte) (value >> shift);
        }
    }

    /**
     * The len low bytes of value, in a 4-byte (at least) EXIF value field.
     */
    public static byte[] unpack(int value, int len, boolean littleEndian) {
        byte[] buf = new byte[Math.max(4, len)];
        unpack(buf, value, len, 0, littleEndian);
        return buf;
    }

    /**
     * Read len bytes of buf at offset as an unsigned number.
     */
    public static int pack(byte[] buf, int offset, int len, boolean littleEndian) {
        int value = 0;
        for (int i = 0; i < len; i++) {
            int b = buf[offset + (littleEndian ? len - 1 - i : i)] & 0xFF;
            value = (value << 8) | b;
        }
        return value;
    }

    /**
     * EXIF orientation flag of a rotation in degrees.
     */
    public static int getOrientationFlag(int degrees) {
        switch (((degrees % 360) + 360) % 360) {
            case 90:
                return 6;
            case 180:
                return 3;
            case 270:
                return 8;
            default:
                return 1;
        }
    }

    private static int getDegrees(int flag) {
        switch (flag) {
            case 6:
                return 90;
            case 3:
                return 180;
            case 8:
                return 270;
            default:
                return 0;
        }
    }

    private static int getOrientationFromExif(byte[] exif) {
        // TIFF header at 10: byte order, 42, offset of IFD0
        if (exif == null || exif.length < 18) {
            return 0;
        }
        boolean littleEndian = exif[10] == 'I';
        int ifd = 10 + pack(exif, 14, 4, littleEndian);
        if (ifd + 2 > exif.length) {
            return 0;
        }
        int count = pack(exif, ifd, 2, littleEndian);
        for (int i = 0; i < count; i++) {
            int entry = ifd + 2 + i * 12;
            if (entry + 12 > exif.length) {
                return 0;
            }
            if (pack(exif, entry, 2, littleEndian) == TAG_ORIENTATION) {
                return getDegrees(pack(exif, entry + 8, 2, littleEndian));
            }
        }
        return 0;
    }

    private static boolean isExifHeader(byte[] buf, int offset) {
        return offset + 6 <= buf.length && buf[offset] == 'E' && buf[offset + 1] == 'x' && buf[offset + 2] == 'i'
                && buf[offset + 3] == 'f' && buf[offset + 4] == 0 && buf[offset + 5] == 0;
    }

    /**
     * @return the offset of the APP1 EXIF marker in the jpeg, or -1
     */
    private static int findExifSegment(byte[] jpeg) {
        if (jpeg == null || jpeg.length < 4 || (jpeg[0] & 0xFF) != 0xFF || (jpeg[1] & 0xFF) != 0xD8) {
            return -1;
        }
        int pos = 2;
        while (pos + 4 <= jpeg.length && (jpeg[pos] & 0xFF) == 0xFF) {
            int marker = jpeg[pos + 1] & 0xFF;
            if (marker == 0xDA || marker == 0xD9) {
                return -1;
            }
            int segmentLength = pack(jpeg, pos + 2, 2, false) + 2;
            if (pos + segmentLength > jpeg.length) {
                return -1;
            }
            if (marker == 0xE1 && isExifHeader(jpeg, pos + 4)) {
                return pos;
            }
            pos += segmentLength;
        }
        return -1;
    }

    private static byte[] readFile(String filePath) throws IOException {
        InputStream in = new FileInputStream(new File(filePath));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            FileUtils.copyStream(in, out, new byte[8192], 8192);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
