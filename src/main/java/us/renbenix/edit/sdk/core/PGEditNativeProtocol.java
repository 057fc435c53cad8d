/*
 * String keys used when exchanging values with native code, grouped by prefix: BUNDLE_ for
 * parameters such as texture id, mirroring, preview and screen sizes and image orientation;
 * INPUT_FORMAT_ and OUTPUT_FORMAT_ for image data forms; OUTPUT_PIC_ for result size. Only
 * constants are declared, so both sides must use these exact strings.
 */
package us.renbenix.edit.sdk.core;

/**
 * 与native通信的桥梁
 * */
public class PGEditNativeProtocol {

    public static final String BUNDLE_TEXTURE_ID = "texture_id";                //GLES texture id
    public static final String BUNDLE_MIRROR_X = "input_mirror_x";
    public static final String BUNDLE_MIRROR_Y = "input_mirror_y";

    public static final String BUNDLE_ADJUST_RECT = "input_adjust_rect";

    /**
     * Each input key names one form the image can arrive in: file path, Bitmap, JPEG bytes, int
     * colours or YUV420SP bytes.
     */
    public static final String INPUT_FORMAT_FILE_PATH = "input_format_file_path";
    public static final String INPUT_FORMAT_OBJECT_BITMAP = "input_format_object_bitmap";
    public static final String INPUT_FORMAT_BYTES_JPEG = "input_format_bytes_jpeg";
    public static final String INPUT_FORMAT_INTS_COLORS = "input_format_integers_colors";
    public static final String INPUT_FORMAT_BYTES_YUV420SP = "input_format_bytes_yuv420sp";

    /**
     * Output counterparts: file path, Bitmap, int colours or a rect.
     */
    public static final String OUTPUT_FORMAT_FILE_PATH = "output_format_file_path";
    public static final String OUTPUT_FORMAT_OBJECT_BITMAP = "output_format_object_bitmap";
    public static final String OUTPUT_FORMAT_INTS_COLORS = "output_format_integers_colors";
    public static final String OUTPUT_FORMAT_OBJECT_RECT = "output_format_object_rect";

    public static final String BUNDLE_PREVIEW_WIDTH = "preview_width";
    public static final String BUNDLE_PREVIEW_HEIGHT = "preview_height";

    /**
     * Flags telling the native side whether to read pixels back, clear the filter texture or reset
     * the EGL binding.
     */
    public static final String BUNDLE_NEED_READ_PIXEL = "need_read_pixel";
    public static final String BUNDLE_NEED_CLEAR_FILTER_TEXTURE = "need_clear_filter_texture";
    public static final String BUNDLE_RESET_EGL_BIND = "reset_egl_bind";

    public static final String BUNDLE_SCREEN_WIDTH = "screen_width";
    public static final String BUNDLE_SCREEN_HEIGHT = "screen_height";
    public static final String BUNDLE_TOP_OFFSET = "top_offset";

    public static final String BUNDLE_PREVIEW_BUFFER = "preview_buffer";
    public static final String BUNDLE_IMAGE_ORIENTATION = "orientation";
    public static final String BUNDLE_IMAGE_FORMAT = "image_format";
    public static final String BUNDLE_IMAGE_MAX_LENGTH = "max_length";
    public static final String BUNDLE_IMAGE_BACKGROUND = "image_background";
    public static final String BUNDLE_MIRROR = "mirror";

    /**
     * Keys for the output bitmap's width and height.
     */
    public static final String OUTPUT_PIC_WIDTH = "output_bitmap_width";
    public static final String OUTPUT_PIC_HEIGHT = "output_bitmap_height";
}
