/*
 * Subclasses the support-library FileProvider without changes, giving it its own class.
 */
package us.renbenix.share.core;

import android.support.v4.content.FileProvider;

public class PgShareFileProvider_April extends FileProvider {
        
    
}
