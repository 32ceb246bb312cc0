// Stand-in for android.support.v4.app.Fragment (support library v4). A plain class: its lifecycle comes from a
// platform android.app.Fragment host (Fragment.Host) that the platform fragment manager runs.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    private Host mHost;
    private Bundle mArguments;
    private FragmentManager mChildFragmentManager;

    public Fragment() {
    }

    Host host() {
        if (mHost == null) {
            mHost = new Host();
            mHost.mFragment = this;
        }
        return mHost;
    }

    private Host attachedHost() {
        if (mHost == null || mHost.getActivity() == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        return mHost;
    }

    /**
     * Unlike the support library, which throws IllegalStateException when the fragment is already
     * active and its state has been saved, this stub takes new arguments at any time.
     */
    public void setArguments(Bundle args) {
        mArguments = args;
    }

    public Bundle getArguments() {
        return mArguments;
    }

    public FragmentActivity getActivity() {
        Activity activity = mHost == null ? null : mHost.getActivity();
        return activity instanceof FragmentActivity ? (FragmentActivity) activity : null;
    }

    public Context getContext() {
        return mHost == null ? null : mHost.getContext();
    }

    public Resources getResources() {
        return attachedHost().getResources();
    }

    public String getString(int resId) {
        return getResources().getString(resId);
    }

    public String getString(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public View getView() {
        return mHost == null ? null : mHost.getView();
    }

    public boolean isAdded() {
        return mHost != null && mHost.isAdded();
    }

    public boolean isHidden() {
        return mHost != null && mHost.isHidden();
    }

    public void startActivity(Intent intent) {
        attachedHost().startActivity(intent);
    }

    /** The result comes back to this fragment's onActivityResult through the host. */
    public void startActivityForResult(Intent intent, int requestCode) {
        attachedHost().startActivityForResult(intent, requestCode);
    }

    public FragmentManager getFragmentManager() {
        if (mHost == null || mHost.getFragmentManager() == null) {
            return null;
        }
        Fragment parent = getParentFragment();
        if (parent != null) {
            return parent.getChildFragmentManager();
        }
        FragmentActivity activity = getActivity();
        return activity != null ? activity.getSupportFragmentManager() : new FragmentManager(mHost.getFragmentManager());
    }

    public FragmentManager getChildFragmentManager() {
        if (mChildFragmentManager == null) {
            mChildFragmentManager = new FragmentManager(host().getChildFragmentManager());
        }
        return mChildFragmentManager;
    }

    public Fragment getParentFragment() {
        android.app.Fragment parent = mHost == null ? null : mHost.getParentFragment();
        return parent instanceof Host ? ((Host) parent).mFragment : null;
    }

    public void onAttach(Context context) {
        Activity activity = mHost == null ? null : mHost.getActivity();
        if (activity != null) {
            onAttach(activity);
        }
    }

    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onLowMemory() {
    }

    public void onHiddenChanged(boolean hidden) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The platform fragment that carries a support fragment. A host the platform re-creates from saved
     * state has no support fragment: it shows nothing and removes itself.
     */
    public static class Host extends android.app.Fragment {
        Fragment mFragment;

        public Host() {
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            if (mFragment != null) {
                mFragment.onAttach(context);
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Where the support library re-creates a restored fragment from its class name, with
            // its arguments and saved state, this stub drops it: the subclass never sees onCreate
            // again and must be added afresh.
            if (mFragment == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            mFragment.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return mFragment == null ? null : mFragment.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            if (mFragment != null) {
                mFragment.onViewCreated(view, savedInstanceState);
            }
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            if (mFragment != null) {
                mFragment.onActivityCreated(savedInstanceState);
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            if (mFragment != null) {
                mFragment.onStart();
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            if (mFragment != null) {
                mFragment.onResume();
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            if (mFragment != null) {
                mFragment.onPause();
            }
        }

        @Override
        public void onStop() {
            super.onStop();
            if (mFragment != null) {
                mFragment.onStop();
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            if (mFragment != null) {
                mFragment.onDestroyView();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (mFragment != null) {
                mFragment.onDestroy();
            }
        }

        @Override
        public void onDetach() {
            super.onDetach();
            if (mFragment != null) {
                mFragment.onDetach();
            }
        }

        @Override
        public void onLowMemory() {
            super.onLowMemory();
            if (mFragment != null) {
                mFragment.onLowMemory();
            }
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
            super.onHiddenChanged(hidden);
            if (mFragment != null) {
                mFragment.onHiddenChanged(hidden);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (mFragment != null) {
                mFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
