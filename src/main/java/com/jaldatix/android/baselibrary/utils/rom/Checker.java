/*
 * Base ROM checker: subclasses supply a manufacturer name and marker packages, which are matched
 * case-insensitively and looked up through PackageManager or a given installed-package set.
 */
package com.jaldatix.android.baselibrary.utils.rom;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Set;

public abstract class Checker implements IChecker {
    @Override
    public boolean checkManufacturer(String manufacturer) {
        return manufacturer.equalsIgnoreCase(getManufacturer());
    }

    protected abstract String getManufacturer();

    @Override
    public boolean checkApplication(Context context) {
        // An empty list passes; otherwise any single installed package from it is enough.
        if (getAppList().length > 0) {
            PackageManager packageManager = context.getPackageManager();
            for (String app : getAppList()) {
                try {
                    packageManager.getPackageInfo(app, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean checkApplication(Set<String> installedPackages) {
        int count = 0;
        String[] appList = getAppList();
        // At least half the list is needed, rounded up: 5 packages need 3 and 4 need 2; an empty
        // list gives 0 but returns false because the loop never runs.
        int aim = (appList.length + 1) / 2;
        for (String pkg : appList) {
            if (installedPackages.contains(pkg)) {
                count++;
                if (count >= aim) {
                    return true;
                }
            }
        }
        return false;
    }

    protected abstract String[] getAppList();
}
