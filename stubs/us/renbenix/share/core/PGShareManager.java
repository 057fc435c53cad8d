// Stand-in for the maker's share core (us.renbenix.share.core.PGShareManager, not in the repo): shares an
// image to another app with an ACTION_SEND intent, the file handed over as a content Uri of the app's
// FileProvider. No call made here reads share.json's site settings, so init keeps none of them.
package us.renbenix.share.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;

public class PGShareManager {
    private static final PGShareManager instance = new PGShareManager();

    public static PGShareManager getInstance() {
        return instance;
    }

    public void init(Context context, String shareJson) {
    }

    public void intentShare(Context context, String packageName, String activityName,
                            PGShareInfo shareInfo, PGShareListener listener) {
        ShareSite site = ShareSite.fromPackageName(packageName);
        try {
            Uri uri = toContentUri(context, shareInfo.getImageUri());
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (TextUtils.isEmpty(activityName)) {
                intent.setPackage(packageName);
            } else {
                intent.setClassName(packageName, activityName);
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            if (listener != null) {
                listener.onShareComplete(site, false);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onShareError(site, e);
            }
        }
    }

    private static Uri toContentUri(Context context, String image) {
        Uri uri = Uri.parse(image);
        if ("content".equals(uri.getScheme())) {
            return uri;
        }
        File file = "file".equals(uri.getScheme()) ? new File(uri.getPath()) : new File(image);
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
