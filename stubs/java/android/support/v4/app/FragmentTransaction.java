// Stand-in for android.support.v4.app.FragmentTransaction (support library v4): hands each operation on to a
// platform transaction on the support fragments' hosts.
package android.support.v4.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction mPlatform;

    FragmentTransaction(android.app.FragmentTransaction platform) {
        mPlatform = platform;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        mPlatform.add(containerViewId, fragment.host(), tag);
        return this;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        mPlatform.add(fragment.host(), tag);
        return this;
    }

    public FragmentTransaction show(Fragment fragment) {
        mPlatform.show(fragment.host());
        return this;
    }

    public FragmentTransaction hide(Fragment fragment) {
        mPlatform.hide(fragment.host());
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        mPlatform.remove(fragment.host());
        return this;
    }

    /**
     * attach and detach are package-private here but public in the support library;
     * commitNowAllowingStateLoss too.
     */
    FragmentTransaction attach(Fragment fragment) {
        mPlatform.attach(fragment.host());
        return this;
    }

    FragmentTransaction detach(Fragment fragment) {
        mPlatform.detach(fragment.host());
        return this;
    }

    public int commit() {
        return mPlatform.commit();
    }

    public int commitAllowingStateLoss() {
        return mPlatform.commitAllowingStateLoss();
    }

    void commitNowAllowingStateLoss() {
        mPlatform.commitNowAllowingStateLoss();
    }
}
