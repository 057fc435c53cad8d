// Stand-in for the maker's share core (us.renbenix.share.core, not in the repo): share results.
package us.renbenix.share.core;

public interface PGShareListener {
    void onShareComplete(ShareSite shareSite, boolean isUploadPano);

    void onShareError(ShareSite shareSite, Throwable throwable);

    void onShareCancel(ShareSite shareSite);
}
