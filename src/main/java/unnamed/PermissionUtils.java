/*
 * Checks at run time whether the app holds a location permission.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/** The permissions the prayer times need: a location permission, fine or coarse. */
public final class PermissionUtils {
    private PermissionUtils() {
    }

    /**
     * True when either fine or coarse location is granted. Coarse alone is enough, so a true
     * result does not promise a precise fix.
     */
    public static boolean hasRequiredPermissions(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
