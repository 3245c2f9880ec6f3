package unnamed;

import android.content.Context;
import android.os.Process;

public abstract class PermissionChecker {

    // Returns 0 if granted, -1 if denied, -2 if denied by the app op
    public static int checkOpPermission(Context context, String permission, int pid, int uid, String packageName) {

        // The context check comes first; a denial there returns before any app-op lookup.
        if (context.checkPermission(permission, pid, uid) == -1) {
            return -1;
        }
        final String op = AppOpsUtils.getOpName(permission);
        if (op == null) return 0; //If there is no op for permission, it's granted if context checking is granted

        //If no package name is provided, get the package name
        if (packageName == null) {
            final String[] packageNames = context.getPackageManager().getPackagesForUid(uid);
            // A uid with no packages counts as denied.
            if (packageNames == null || packageNames.length <= 0) {
                return -1;
            }
            // For a uid shared by several packages, only the first one is checked.
            packageName = packageNames[0];
        }

        //We have op and package name, check if op is allowed for package
        return ((Process.myUid() == uid && ObjectUtils.equals(context.getPackageName(), packageName))
                ? AppOpsUtils.checkOwnOp(context, uid, op, packageName)
                : AppOpsUtils.checkOpForPackage(context, op, packageName))
                != 0 ? -2 : 0;
    }

    /**
     * Checks the permission for the calling process and this app's own package.
     */
    public static int checkPermission(Context context, String permission) {
        return checkOpPermission(context, permission, Process.myPid(), Process.myUid(), context.getPackageName());
    }


}
