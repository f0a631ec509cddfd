// Stand-in for android.support.v4.app.FragmentTransaction (see Fragment.java for why r7's is not
// used): records add/replace/remove/show/hide/attach/detach and hands them to its FragmentManager,
// which runs them on the main thread after commit.
package android.support.v4.app;

import java.util.ArrayList;

public class FragmentTransaction {
    static final int ADD = 1;
    static final int REPLACE = 2;
    static final int REMOVE = 3;
    static final int HIDE = 4;
    static final int SHOW = 5;
    static final int DETACH = 6;
    static final int ATTACH = 7;

    static final class Op {
        final int command;
        final Fragment fragment;
        final int containerId;
        final String tag;

        Op(int command, Fragment fragment, int containerId, String tag) {
            this.command = command;
            this.fragment = fragment;
            this.containerId = containerId;
            this.tag = tag;
        }
    }

    final FragmentManager mManager;
    final ArrayList<Op> mOps = new ArrayList<Op>();
    String mBackStackName;
    boolean mAddToBackStack;
    boolean mCommitted;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        return op(ADD, fragment, 0, tag);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return op(ADD, fragment, containerViewId, null);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        return op(ADD, fragment, containerViewId, tag);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return op(REPLACE, fragment, containerViewId, null);
    }

    public FragmentTransaction remove(Fragment fragment) {
        return op(REMOVE, fragment, 0, null);
    }

    public FragmentTransaction hide(Fragment fragment) {
        return op(HIDE, fragment, 0, null);
    }

    public FragmentTransaction show(Fragment fragment) {
        return op(SHOW, fragment, 0, null);
    }

    public FragmentTransaction detach(Fragment fragment) {
        return op(DETACH, fragment, 0, null);
    }

    public FragmentTransaction attach(Fragment fragment) {
        return op(ATTACH, fragment, 0, null);
    }

    public FragmentTransaction addToBackStack(String name) {
        mAddToBackStack = true;
        mBackStackName = name;
        return this;
    }

    public int commit() {
        // There is no check for saved state, unlike support-v4, where commit throws
        // IllegalStateException after onSaveInstanceState.
        return commitAllowingStateLoss();
    }

    public int commitAllowingStateLoss() {
        if (mCommitted) {
            throw new IllegalStateException("commit already called");
        }
        mCommitted = true;
        mManager.enqueue(this);
        // This gives the back stack size, 1 for the first entry, where support-v4 gives the
        // entry's index, 0 for the first.
        return mAddToBackStack ? mManager.mBackStack.size() : -1;
    }

    private FragmentTransaction op(int command, Fragment fragment, int containerId, String tag) {
        mOps.add(new Op(command, fragment, containerId, tag));
        return this;
    }
}
