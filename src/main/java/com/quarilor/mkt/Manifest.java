/*
 * Holds the two permission names as constants nested in Manifest.permission, mirroring the
 * platform's own naming.
 */
package com.quarilor.mkt;

/**
 * 安装、卸载应用所用的权限名
 **/
public  final class Manifest {

    public static final class permission {
        public static final String DELETE_PACKAGES = "android.permission.DELETE_PACKAGES";
        public static final String INSTALL_PACKAGES = "android.permission.INSTALL_PACKAGES";
    }
}
