// Stand-in for android.support.v4.app.ActivityCompat (support library v4): calls the Activity methods.
package android.support.v4.app;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

public class ActivityCompat extends ContextCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Unlike the library, this has no fallback below API 23.
        activity.requestPermissions(permissions, requestCode);
    }
}
