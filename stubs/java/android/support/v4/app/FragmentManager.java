// Stand-in for android.support.v4.app.FragmentManager (support library v4): wraps a platform
// android.app.FragmentManager whose fragments are the hosts of support fragments.
package android.support.v4.app;

public class FragmentManager {
    private final android.app.FragmentManager mPlatform;

    FragmentManager(android.app.FragmentManager platform) {
        mPlatform = platform;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(mPlatform.beginTransaction());
    }

    public Fragment findFragmentByTag(String tag) {
        android.app.Fragment found = mPlatform.findFragmentByTag(tag);
        if (found instanceof Fragment.Host && ((Fragment.Host) found).mFragment != null) {
            return ((Fragment.Host) found).mFragment;
        }
        // A host re-created from saved state (no support fragment) may hide a live one with the same tag.
        for (android.app.Fragment fragment : mPlatform.getFragments()) {
            if (fragment instanceof Fragment.Host && ((Fragment.Host) fragment).mFragment != null
                    && tag != null && tag.equals(fragment.getTag())) {
                return ((Fragment.Host) fragment).mFragment;
            }
        }
        return null;
    }

    public boolean executePendingTransactions() {
        return mPlatform.executePendingTransactions();
    }
}
