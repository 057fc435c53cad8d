/*
 * Poster screen that installs a SpliceFragment, so no process key is passed.
 */
package us.renbenix.april.module;

public class SpliceActivity extends PosterActivity {

    @Override
    protected void createFragment() {
        contentFragment = new SpliceFragment();
    }

}
