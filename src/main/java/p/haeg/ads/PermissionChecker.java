/*
 * Checks the app's permissions through ContextCompat from a single-instance enum. checkPermissions
 * tests only INTERNET and returns HAVE_ALL_PERMISSIONS when it is granted, otherwise
 * MISSING_INTERNET_PERMISSION.
 */
package p.haeg.ads;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

public enum PermissionChecker {
    INSTANCE;

    @NonNull
    public PermissionStatus checkPermissions(@NonNull Context context) {
        PermissionStatus internetPermission = checkInternetPermission(context);
        if (internetPermission != PermissionStatus.HAVE_ALL_PERMISSIONS) {
            return internetPermission;
        }
        return internetPermission;
    }

    @NonNull
    public PermissionStatus checkInternetPermission(@NonNull Context context){
        // INTERNET is a normal Android permission, granted at install when declared in the
        // manifest, so this result follows the manifest.
        if(ContextCompat.checkSelfPermission(context, Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED){
            return PermissionStatus.HAVE_ALL_PERMISSIONS;
        }  else {
            return PermissionStatus.MISSING_INTERNET_PERMISSION;
        }
    }
}
