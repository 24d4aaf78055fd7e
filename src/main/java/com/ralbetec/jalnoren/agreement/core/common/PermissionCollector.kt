/*
 * Collects which of six tracked permissions the app's manifest requests and the config allows, and
 * places them in a fixed six-slot array that AgreementFacade uses for viewType 3. The slots are 0
 * phone state, 1 coarse location, 2 external storage, 3 installed apps, 4 record audio and 5
 * camera. Untracked permissions are ignored and unfilled slots stay null. The result is null when
 * appContext is unset, the package lookup throws, or the manifest declares no permissions.
 */
package com.ralbetec.jalnoren.agreement.core.common

import android.Manifest
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

object PermissionCollector {
    /**
     * This is a plain string rather than a Manifest constant and fills slot 3.
     */
    const val INSTALLED_APPS_PERMISSION = "com.android.permission.GET_INSTALLED_APPS"
    /**
     * Returns the manifest-declared permissions, or null when the lookup throws. A package
     * declaring none yields an empty list.
     */
    private fun getRequestedPermissions(context: Context): ArrayList<String>? {
        val packageManager = context.getPackageManager()
        var requestedPermissions: ArrayList<String>? = null
        try {
            // The list is created inside the try, so any exception from the lookup turns the
            // result into null instead of a partly filled list.
            requestedPermissions = ArrayList<String>()
            val packageInfo: PackageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS)
            packageInfo.requestedPermissions?.let { requestedPermissions.addAll(it) }
        } catch (e: Exception) {
            requestedPermissions = null
        }
        return requestedPermissions
    }

    /**
     * 统计权限申请列表
     *
     * @return 已申请的权限列表
     */
    fun getAllowedPermissions(): Array<String?>? {
        val context = AgreementConfigHolder.appContext ?: return null

        // Fixed positions keep the result order the same regardless of the manifest order.
        val permissions = arrayOfNulls<String>(6)

        val requestedPermissions = getRequestedPermissions(context)
        if (requestedPermissions == null || requestedPermissions.isEmpty()) {
            return null
        }

        for (permission in requestedPermissions) {
            if (!AgreementConfigHolder.isPermissionAllowed(permission)) {
                continue
            }
            when (permission) {
                Manifest.permission.READ_PHONE_STATE -> permissions[0] = permission
                Manifest.permission.ACCESS_COARSE_LOCATION -> permissions[1] = permission
                // Whichever storage permission comes first in the manifest list claims slot 2, and
                // the other is ignored. For example, [READ_EXTERNAL_STORAGE,
                // WRITE_EXTERNAL_STORAGE] leaves READ_EXTERNAL_STORAGE in slot 2.
                Manifest.permission.WRITE_EXTERNAL_STORAGE -> if (!permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) && !permissions.contains(
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                ) {
                    permissions[2] = permission
                }
                Manifest.permission.READ_EXTERNAL_STORAGE -> if (!permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) && !permissions.contains(
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                ) {
                    permissions[2] = permission
                }
                INSTALLED_APPS_PERMISSION -> permissions[3] = permission
                Manifest.permission.RECORD_AUDIO -> permissions[4] = permission
                Manifest.permission.CAMERA -> permissions[5] = permission
            }
        }

        // This may hold only nulls when no tracked permission is allowed; AgreementFacade treats
        // that the same as null.
        return permissions
    }
}
