// Stand-in for android.support.v4.app.FragmentManager (see Fragment.java for why r7's is not used):
// holds the fragments of one activity (getSupportFragmentManager) or of one parent fragment
// (getChildFragmentManager), runs committed transactions on the main thread and keeps each fragment
// at the state of its host, making a fragment's view and putting it into its container view.
package android.support.v4.app;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentManager {
    final FragmentActivity mHost;
    final Fragment mParent;
    final ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    final ArrayList<FragmentTransaction> mPending = new ArrayList<FragmentTransaction>();
    final ArrayList<FragmentTransaction> mBackStack = new ArrayList<FragmentTransaction>();
    final Handler mHandler = new Handler(Looper.getMainLooper());
    int mState = Fragment.INITIALIZING;
    boolean mExecuting;

    private final Runnable mExecCommit = new Runnable() {
        @Override
        public void run() {
            executePendingTransactions();
        }
    };

    FragmentManager(FragmentActivity host, Fragment parent) {
        mHost = host;
        mParent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentByTag(String tag) {
        if (tag != null) {
            for (int i = mFragments.size() - 1; i >= 0; i--) {
                Fragment fragment = mFragments.get(i);
                if (tag.equals(fragment.mTag)) {
                    return fragment;
                }
            }
        }
        return null;
    }

    public boolean executePendingTransactions() {
        if (mExecuting) {
            // A nested call returns false here, unlike support-v4, which throws
            // IllegalStateException on recursive entry to executePendingTransactions.
            return false;
        }
        boolean didSomething = false;
        mExecuting = true;
        try {
            while (!mPending.isEmpty()) {
                FragmentTransaction transaction = mPending.remove(0);
                for (FragmentTransaction.Op op : transaction.mOps) {
                    execute(op);
                }
                didSomething = true;
            }
        } finally {
            mExecuting = false;
        }
        return didSomething;
    }

    void enqueue(FragmentTransaction transaction) {
        if (transaction.mAddToBackStack) {
            // The transaction joins this list at commit and nothing ever pops it, so the Back key
            // never undoes it here, unlike support-v4, where popBackStack and Back reverse it.
            mBackStack.add(transaction);
        }
        mPending.add(transaction);
        mHandler.removeCallbacks(mExecCommit);
        mHandler.post(mExecCommit);
    }

    /** Moves the manager and every fragment it holds (and their children) to the host's state. */
    void dispatchState(int state) {
        mState = state;
        for (Fragment fragment : new ArrayList<Fragment>(mFragments)) {
            moveToState(fragment, state);
        }
    }

    void dispatchLowMemory() {
        for (Fragment fragment : new ArrayList<Fragment>(mFragments)) {
            fragment.onLowMemory();
            if (fragment.mChildFragmentManager != null) {
                fragment.mChildFragmentManager.dispatchLowMemory();
            }
        }
    }

    private FragmentActivity host() {
        return mParent != null ? mParent.mActivity : mHost;
    }

    private void execute(FragmentTransaction.Op op) {
        Fragment fragment = op.fragment;
        switch (op.command) {
            case FragmentTransaction.REPLACE:
                for (Fragment old : new ArrayList<Fragment>(mFragments)) {
                    if (old.mContainerId == op.containerId) {
                        removeFragment(old);
                    }
                }
                // fall through: then the new fragment is added
            case FragmentTransaction.ADD:
                if (mFragments.contains(fragment)) {
                    throw new IllegalStateException("Fragment already added: " + fragment);
                }
                fragment.mContainerId = op.containerId;
                if (op.tag != null) {
                    fragment.mTag = op.tag;
                }
                fragment.mAdded = true;
                fragment.mDetached = false;
                mFragments.add(fragment);
                moveToState(fragment, mState);
                break;
            case FragmentTransaction.REMOVE:
                removeFragment(fragment);
                break;
            case FragmentTransaction.HIDE:
            case FragmentTransaction.SHOW:
                boolean hidden = op.command == FragmentTransaction.HIDE;
                if (fragment.mHidden != hidden) {
                    fragment.mHidden = hidden;
                    if (fragment.mView != null) {
                        fragment.mView.setVisibility(hidden ? View.GONE : View.VISIBLE);
                    }
                    fragment.onHiddenChanged(hidden);
                }
                break;
            case FragmentTransaction.DETACH:
                fragment.mDetached = true;
                moveToState(fragment, mState);
                break;
            case FragmentTransaction.ATTACH:
                fragment.mDetached = false;
                moveToState(fragment, mState);
                break;
            default:
                break;
        }
    }

    private void removeFragment(Fragment fragment) {
        mFragments.remove(fragment);
        fragment.mAdded = false;
        moveToState(fragment, Fragment.INITIALIZING);
    }

    private ViewGroup findContainer(Fragment fragment) {
        if (fragment.mContainerId == 0) {
            return null;
        }
        View root = mParent != null ? mParent.mView : null;
        View container = mParent != null ? (root != null ? root.findViewById(fragment.mContainerId) : null)
                : mHost.findViewById(fragment.mContainerId);
        if (container == null) {
            throw new IllegalArgumentException("No view found for id 0x"
                    + Integer.toHexString(fragment.mContainerId) + " for fragment " + fragment);
        }
        return (ViewGroup) container;
    }

    void moveToState(Fragment fragment, int newState) {
        if (fragment.mDetached && newState > Fragment.CREATED) {
            newState = Fragment.CREATED;
        }
        while (fragment.mState < newState) {
            switch (fragment.mState) {
                case Fragment.INITIALIZING:
                    fragment.mActivity = host();
                    fragment.mParentFragment = mParent;
                    fragment.mFragmentManager = this;
                    fragment.onAttach(fragment.mActivity);
                    // onCreate always gets null because no fragment state is saved or restored
                    // here, unlike support-v4, which passes the fragment's saved instance state.
                    fragment.onCreate(null);
                    break;
                case Fragment.CREATED:
                    ViewGroup container = findContainer(fragment);
                    fragment.mContainer = container;
                    fragment.mView = fragment.onCreateView(LayoutInflater.from(fragment.mActivity), container, null);
                    if (fragment.mView != null) {
                        if (container != null) {
                            container.addView(fragment.mView);
                        }
                        if (fragment.mHidden) {
                            fragment.mView.setVisibility(View.GONE);
                        }
                        fragment.onViewCreated(fragment.mView, null);
                    }
                    fragment.onActivityCreated(null);
                    break;
                case Fragment.ACTIVITY_CREATED:
                    fragment.onStart();
                    break;
                case Fragment.STARTED:
                    fragment.onResume();
                    break;
                default:
                    break;
            }
            fragment.mState++;
            if (fragment.mChildFragmentManager != null) {
                fragment.mChildFragmentManager.executePendingTransactions();
                fragment.mChildFragmentManager.dispatchState(fragment.mState);
            }
        }
        while (fragment.mState > newState) {
            if (fragment.mChildFragmentManager != null) {
                fragment.mChildFragmentManager.dispatchState(fragment.mState - 1);
            }
            switch (fragment.mState) {
                case Fragment.RESUMED:
                    fragment.onPause();
                    break;
                case Fragment.STARTED:
                    fragment.onStop();
                    break;
                case Fragment.ACTIVITY_CREATED:
                    fragment.onDestroyView();
                    if (fragment.mView != null && fragment.mContainer != null) {
                        fragment.mContainer.removeView(fragment.mView);
                    }
                    fragment.mView = null;
                    fragment.mContainer = null;
                    break;
                case Fragment.CREATED:
                    fragment.onDestroy();
                    fragment.onDetach();
                    fragment.mActivity = null;
                    fragment.mParentFragment = null;
                    fragment.mFragmentManager = null;
                    break;
                default:
                    break;
            }
            fragment.mState--;
        }
    }
}
