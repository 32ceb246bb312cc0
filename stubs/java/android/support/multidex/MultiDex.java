// Stand-in for android.support.multidex.MultiDex (multidex support library): nothing to install, as on API 21+.
package android.support.multidex;

import android.content.Context;

public class MultiDex {

    public static void install(Context context) {
    }
}
