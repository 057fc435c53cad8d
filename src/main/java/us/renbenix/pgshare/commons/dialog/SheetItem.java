/*
 * One tagged row of the share sheet, with the type constant marking it as an app, site, title or
 * placeholder; only TYPE_TITLE_SHARE spans the full grid width.
 */
package us.renbenix.pgshare.commons.dialog;

class SheetItem {

    public static final int TYPE_APP = 0;
    public static final int TYPE_SITE = 1;
    public static final int TYPE_TITLE_SHARE = 2;
    public static final int TYPE_PLACEHOLDER = 3;
    public static final int TYPE_TITLE = 4;


    public int type;
    public AppEntry appEntry;
    public SiteEntry siteEntry;
    public TitleEntry titleEntry;

}
