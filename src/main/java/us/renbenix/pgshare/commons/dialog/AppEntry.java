/*
 * Plain holder for one resolved app, with its label, its icon and a background task that yields a
 * Drawable.
 */
package us.renbenix.pgshare.commons.dialog;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

class AppEntry {

    public ResolveInfo resolveInfo;
    public Drawable icon;
    public String label;
    public AsyncTask<Void, Void, Drawable> loadTask;
}
