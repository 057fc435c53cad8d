/*
 * Runs two MediaLoaders over one environment, the first fed an Album and the second an AlbumSet.
 * start and stop act on both loaders. Each update swaps that loader's source and its observed
 * URIs, then wakes the loader so the new version is read. That wake has no effect before start.
 */
package us.renbenix.april.module.gallery.selection;

import us.renbenix.april.module.gallery.selection.model.Album;
import us.renbenix.april.module.gallery.selection.model.AlbumSet;

public class GalleryLoaders {
    private MediaLoader first;
    private MediaLoader second;

    public GalleryLoaders(GalleryEnvironment environment) {
        first = new MediaLoader(environment);
        second = new MediaLoader(environment);
    }

    public void start() {
        first.startLoading();
        second.startLoading();
    }

    public void stop() {
        first.stopLoading();
        second.stopLoading();
    }

    public void updateFirst(Album album) {
        first.replaceSource(album);
        first.wakeLoader();
    }

    public void updateSecond(AlbumSet albumSet) {
        second.replaceSource(albumSet);
        second.wakeLoader();
    }
}
