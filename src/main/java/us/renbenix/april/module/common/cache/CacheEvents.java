/*
 * Payload types sent as ImageCacheManager notifications. Observers tell them apart with instanceof
 * and read their public fields.
 */
package us.renbenix.april.module.common.cache;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.List;

public interface CacheEvents {
    class AddEvent {
        public Uri uri;
    }

    class RemoveEvent {
        public Uri uri;
    }

    class DeleteEvent {
        public Uri uri;
    }

    class PutEvent {
        public Uri uri;
        public Bitmap bitmap;
    }

    class ClearEvent {

    }

    class ReplaceEvent {
        public List<Uri> uris;
    }
}
