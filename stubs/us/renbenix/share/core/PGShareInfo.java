// Stand-in for the maker's share core (us.renbenix.share.core, not in the repo): what is shared.
package us.renbenix.share.core;

public class PGShareInfo {
    private String imageUri;

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }
}
