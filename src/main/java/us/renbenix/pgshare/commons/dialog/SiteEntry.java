package us.renbenix.pgshare.commons.dialog;

/**
 * Pairs the icon and title resource ids that describe one site row.
 */
class SiteEntry {

    public int iconRes;
    public int titleRes;

}
