/*
 * Provides one shared navigator that shows BaseRemoteFragments by tag and pops them, working on a
 * FragmentManager given through setFragmentManager. That manager must be set before any show or
 * pop call that relies on it. Each show method looks up a fragment by tag, reuses it if found
 * (showing it again if it was hidden) or creates it by reflection, and can add a back stack entry
 * named after the tag. showFragmentWithArgs also detaches the visible fragments it pushed earlier,
 * records the new one at the front of fragmentStack and runs the transaction at once. Pops remove
 * the popped fragment from fragmentStack.
 */
package app.ui.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class FragmentNavigator {
    private FragmentManager fragmentManager;

    /**
     * Created on the first getInstance call. After clearInstance, the next call builds a fresh
     * navigator with no FragmentManager and an empty fragmentStack.
     */
    public static FragmentNavigator instance;

    /**
     * Newest first: index 0 holds the fragment most recently shown by showFragmentWithArgs. Each
     * show adds another entry, so a fragment shown twice appears twice.
     */
    private List<BaseRemoteFragment> fragmentStack = new ArrayList<>();

    public static FragmentNavigator getInstance() {
        if (instance == null) {
            instance = new FragmentNavigator();
        }
        return instance;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * This is an instance method, but it clears the shared static field.
     */
    public void clearInstance() {
        instance = null;
    }

    /**
     * Returns false and changes nothing when the back stack is empty. Otherwise it pops one entry
     * synchronously and returns true.
     */
    public boolean popBackStack() {
        if (fragmentManager.getBackStackEntryCount() > 0) {
            // Read before the pop, because afterwards the newest entry is a different one.
            Fragment popped = topFragment();
            fragmentManager.popBackStackImmediate();
            if (fragmentStack != null && !fragmentStack.isEmpty()) {
                // The entry is named by its tag, so this removes the newest push of the popped
                // fragment. Fragments shown without the back stack or by the other show methods
                // stay as they are.
                fragmentStack.remove(popped);
            }

            return true;
        }
        return false;
    }


    /**
     * Same as showFragmentWithArgs with no arguments, so it also detaches the fragments currently
     * shown and records the new one.
     */
    public void showFragment(Class<?> fragmentClass, int id, String tag, boolean addToBackStack) {
        showFragmentWithArgs(fragmentClass, null, id, tag, addToBackStack);
    }

    public <T extends BaseRemoteFragment> T showTypedFragment(Class<T> fragmentClass, int id, String tag, boolean addToBackStack) {
        return showTypedFragmentWithArgs(fragmentClass, null, id, tag, addToBackStack);
    }

    public BaseRemoteFragment showFragmentWithArgs(Class<?> fragmentClass, Bundle args, int id, String tag, boolean addToBackStack) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        detachFragments(ft);
        // The tag decides whether a fragment is reused or created. Any fragment found under it is
        // cast, so it must be a BaseRemoteFragment.
        BaseRemoteFragment fragment = (BaseRemoteFragment) fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            // createFragment returns null when the class cannot be instantiated, so fragmentClass
            // needs a public no-argument constructor.
            fragment = createFragment(fragmentClass);
            if (args != null) {
                fragment.setArguments(args);
            }
            ft.add(id, fragment, tag);
        } else {
            if (fragment.isHidden()) {
                ft.show(fragment);
                fragment.onDeviceDisconnected();
            }
            // Attached again, as detachFragments may just have detached it.
            ft.attach(fragment);
        }
        // The entry is named after the tag, which topFragment later uses to find the fragment to
        // remove when popping.
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }

        // Inserted at index 0 so the front is the newest. detachFragments walks the whole list on
        // the next show.
        fragmentStack.add(0, fragment);
        ft.commit();
        // Runs the commit now, so the fragment is already added when the caller receives it.
        fragmentManager.executePendingTransactions();
        return fragment;
    }



    public <T extends BaseRemoteFragment> T showTypedFragmentWithArgs(Class<T> fragmentClass, Bundle args, int id, String tag, boolean addToBackStack) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Unlike showFragmentWithArgs, nothing is detached and fragmentStack is not updated. The
        // commit also runs later rather than at once.
        BaseRemoteFragment fragment = (BaseRemoteFragment) fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = createFragmentOf(fragmentClass);
            if (args != null) {
                fragment.setArguments(args);
            }
            ft.add(id, fragment, tag);
        } else {
            if (fragment.isHidden()) {
                ft.show(fragment);
                fragment.onDeviceDisconnected();
            }
        }
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        ft.commit();
        // The cast is unchecked, so a fragment already stored under this tag must be of class T.
        return (T) fragment;
    }

    /**
     * Instantiates the class through its no-argument constructor. Any exception is printed, and
     * null is returned.
     */
    private BaseRemoteFragment createFragment(Class<?> fragmentClass) {
        BaseRemoteFragment fragment = null;
        try {
            fragment = (BaseRemoteFragment) fragmentClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }

    /**
     * Works on the manager that is passed in, which hides the field of the same name, and leaves
     * fragmentStack unchanged.
     */
    public BaseRemoteFragment showFragmentWithArgsIn(Class<?> fragmentClass, Bundle args, int id, String tag,
                                         boolean addToBackStack, FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        BaseRemoteFragment fragment = (BaseRemoteFragment) fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = createFragment(fragmentClass);
            if (args != null) {
                fragment.setArguments(args);
            }
            ft.add(id, fragment, tag);
        } else {
            if (fragment.isHidden()) {
                ft.show(fragment);
                fragment.onDeviceDisconnected();
            }
        }

        if (addToBackStack)
            ft.addToBackStack(tag);

        ft.commit();
        return fragment;
    }

    public BaseRemoteFragment showFragmentIn(Class<?> fragmentClass, int id, String tag, boolean addToBackStack, FragmentManager fragmentManager) {
        return showFragmentWithArgsIn(fragmentClass, null, id, tag, addToBackStack, fragmentManager);
    }

    /**
     * Only fragments that are added and not hidden are detached and get onDeviceConnected; hidden
     * ones are left as they are.
     */
    private void detachFragments(FragmentTransaction ft) {
        for (BaseRemoteFragment fragment : fragmentStack) {
            if (fragment.isAdded() && !fragment.isHidden()) {
                ft.detach(fragment);
                fragment.onDeviceConnected();
            }
        }
    }

    private <T extends BaseRemoteFragment> T createFragmentOf(Class<T> fragmentClass) {
        BaseRemoteFragment fragment = null;
        try {
            fragment = fragmentClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (T) fragment;
    }

    /** The fragment of the newest back stack entry, which is named by its tag. */
    private Fragment topFragment() {
        // Requires at least one back stack entry, because with a count of zero getBackStackEntryAt
        // is called with -1.
        return fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName());
    }

    public void popAllFragments() {
        // The count is read once, before the pops shrink it, so every entry is popped.
        for (int i = 0, count = fragmentManager.getBackStackEntryCount(); i < count; i++) {
            // Looked up before each pop, so each removal targets the entry about to be popped.
            Fragment popped = topFragment();
            fragmentManager.popBackStackImmediate();
            if (fragmentStack != null && !fragmentStack.isEmpty()) {
                fragmentStack.remove(popped);
            }
        }
    }
}
