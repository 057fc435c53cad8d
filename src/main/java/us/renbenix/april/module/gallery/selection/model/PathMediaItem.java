/*
 * An image item built from a file path; its Uri is the file URL made from that path.
 */
package us.renbenix.april.module.gallery.selection.model;

import android.net.Uri;

import us.renbenix.april.appbase.util.FileUrls;

/**
 * 由文件路径构造的图片（第三方请求传入的路径）
 */
public class PathMediaItem extends GalleryItem {

    public PathMediaItem(String path) {
        super(MEDIA_TYPE_IMAGE, Uri.parse(FileUrls.toFileUrl(path)), path);
    }
}
