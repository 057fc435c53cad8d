package us.renbenix.pgshare.commons.dialog;

/**
 * Pairs the icon and title resource ids that describe a title row.
 */
public class TitleEntry {

    public int iconRes;
    public int titleRes;

}
