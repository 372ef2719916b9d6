// Stand-in for androidx.core.app.ActivityCompat (AndroidX core, an AAR): the permission check of the running process.
package androidx.core.app;

import android.content.Context;

public class ActivityCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }
}
