/*
 * Builds one InstallTask for each InstallFlags bit set in the mask and stores it in a SparseArray
 * keyed by that bit. Each task's `doInstall` delegates to one installer:
 * AppDataInstaller.copyDatabases for DATABASE, `installInnerRes` of the font, poster, filter or
 * metro API, or PGPosterAPI.upgradeInnerRes for POSTER_UPGRADE. Bits that are not InstallFlags
 * constants are ignored, and a zero mask gives an empty array. No listener is set on the tasks, so
 * callbacks need `setListener` before they run.
 */
package us.renbenix.april.install;

import android.util.SparseArray;

import us.renbenix.resource.filter.PGFilterAPI;
import us.renbenix.resource.font.PGFontAPI;
import us.renbenix.resource.metro.PGMetroAPI;
import us.renbenix.resource.poster.PGPosterAPI;

public class TaskFactory {
    /**
     * Example: flags 13 (1|4|8) give three entries, keyed 1, 4 and 8, for the database, poster and
     * filter tasks.
     */
    public static SparseArray<InstallTask> createTasks(int flags) {
        SparseArray<InstallTask> tasks = new SparseArray<InstallTask>();
        if ((flags & InstallFlags.DATABASE) != 0) {
            // Reads the AppDataInstaller singleton, whose context must already be set for the copy
            // to succeed.
            tasks.put(InstallFlags.DATABASE, new InstallTask(InstallFlags.DATABASE) {
                @Override
                public boolean doInstall() {
                    return AppDataInstaller.getInstance().copyDatabases();
                }
            });
        }
        if ((flags & InstallFlags.FONT) != 0) {
            tasks.put(InstallFlags.FONT, new InstallTask(InstallFlags.FONT) {
                @Override
                public boolean doInstall() {
                    return PGFontAPI.getInstance().installInnerRes();
                }
            });
        }

        if ((flags & InstallFlags.POSTER) != 0) {
            tasks.put(InstallFlags.POSTER, new InstallTask(InstallFlags.POSTER) {

                @Override
                public boolean doInstall() {
                    return PGPosterAPI.getInstance().installInnerRes();
                }
            });
        }

        if ((flags & InstallFlags.FILTER) != 0) {
            tasks.put(InstallFlags.FILTER, new InstallTask(InstallFlags.FILTER) {

                @Override
                public boolean doInstall() {
                    return PGFilterAPI.getInstance().installInnerRes();
                }
            });
        }
        if ((flags & InstallFlags.METRO) != 0) {
            tasks.put(InstallFlags.METRO, new InstallTask(InstallFlags.METRO) {
                @Override
                public boolean doInstall() {
                    return PGMetroAPI.getInstance().installInnerRes();
                }
            });
        }
        //海报模板升级
        if ((flags & InstallFlags.POSTER_UPGRADE) != 0) {
            // Calls `upgradeInnerRes` rather than `installInnerRes` and has its own bit, so it can
            // appear in the same mask as POSTER.
            tasks.put(InstallFlags.POSTER_UPGRADE, new InstallTask(InstallFlags.POSTER_UPGRADE) {
                @Override
                public boolean doInstall() {
                    return PGPosterAPI.getInstance().upgradeInnerRes();
                }
            });
        }

        return tasks;
    }
}
