/*
 * Contract for adding UriData, removing by Uri, two levels of clearing, and listing the cached
 * Uris.
 */
package us.renbenix.april.module.common.cache;

import android.net.Uri;

import java.util.List;

/**
 * 统一管理下图片缓存
 */
public interface ImageCache {
    public void addData(UriData uriData);

    public void removeUri(Uri uri);

    /**
     * 清理缓存 (只清理缓存图片，保留原始图)
     */
    public void clearCache();

    /**
     * 清理所有（原始图与缓存图）
     */
    public void clearAll();

    /**
     * 获取图片列表
     */
    public List<Uri> getUris();
}
