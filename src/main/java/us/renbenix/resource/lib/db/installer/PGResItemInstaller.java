/*
 * Installs resource items by handing each one to an installer that PGResItemInstallerFactory
 * chooses by the item's sub type. Items whose guid is already recorded as installed are skipped.
 * After each item installs successfully, its guid and sub type are written to the install table.
 * All of this runs in one transaction that commits only when no item fails, and unInstallAll
 * delegates to the factory's installer for the given type.
 */
package us.renbenix.resource.lib.db.installer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.List;

import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.model.PGProductInstall;
import us.renbenix.resource.lib.model.PGResItem;
import us.renbenix.resource.store.db.crud.ProductInstallTableCRUD;

public class PGResItemInstaller implements IPGDataInstaller<List<PGResItem>> {
    private Context mContext;

    public PGResItemInstaller(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean install(List<PGResItem> object) {
        boolean result = true;
        if (null != mContext) {
            SQLiteDatabase database = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                database.beginTransaction();

                ProductInstallTableCRUD installCRUD = new ProductInstallTableCRUD(mContext);
                PGResItemInstallerFactory factory = new PGResItemInstallerFactory();
                for (PGResItem item : object) {
                    // The check reads through the transaction's own handle, so it sees items
                    // recorded earlier in this same loop, and an item listed twice is installed
                    // once.
                    if (installCRUD.isInstalled(database, item.guid)) {
                        continue;
                    }

                    // The first item whose installer returns false stops the loop, and none of the
                    // install records from this call are committed.
                    result = factory.createItemInstaller(item.subType, mContext).install(item);
                    if (result) {
                        PGProductInstall installBean = new PGProductInstall();
                        installBean.pid = item.guid;
                        installBean.type = item.subType;
                        installBean.isInstalled = true;
                        long insertRow = installCRUD.insert(Arrays.asList(installBean), database);
                        if (insertRow < 0) {
                            result = false;
                            break;
                        }
                    } else {
                        result = false;
                        break;
                    }
                }

                if (result) {
                    database.setTransactionSuccessful();
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            } finally {
                database.endTransaction();
                PGProductDbHolder.instance().close();
            }
        }
        return result;
    }

    @Override
    public boolean unInstall(List<PGResItem> object) {
        return true;
    }

    @Override
    public boolean update(List<PGResItem> object) {
        return true;
    }


    @Override
    public boolean unInstallAll(String type) {
        try {
            PGResItemInstallerFactory factory = new PGResItemInstallerFactory();
            // The type both picks the installer and serves as the filter it deletes by, and any
            // exception, such as one from the factory, becomes false.
            return factory.createItemInstaller(type, mContext).unInstallAll(type);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
