package app.ui.fragment;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that wraps one FragmentManager. fragmentStack keeps the shown fragments with the
 * newest at index 0, and it is kept in step with the back stack only by the methods that push and
 * pop it.
 */
public class FragmentNavigator {
    private FragmentManager fragmentManager;

    public static FragmentNavigator instance;

    private List<BaseFragment2> fragmentStack = new ArrayList<>();

    /**
     * Lazy and unsynchronized, so it must only be called from the main thread. setFragmentManager
     * has to run before any show or pop call, or those calls throw a NullPointerException.
     */
    public static FragmentNavigator getInstance() {
        if (instance == null) {
            instance = new FragmentNavigator();
        }
        return instance;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void clearInstance() {
        // The old instance is dropped. The next getInstance builds a fresh one with no manager and
        // an empty stack.
        instance = null;
    }

    public boolean popBackStack() {
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();
            if (fragmentStack != null && !fragmentStack.isEmpty()) {
                // This removes the newest entry, which matches the index-0 insert in
                // showFragmentWithArgs. The other show methods never push, so the two stacks can
                // drift apart.
                fragmentStack.remove(0);
            }

            return true;
        }
        return false;
    }


    public void showFragment(Class<?> fragmentClass, int id, String tag, boolean addToBackStack) {
        showFragmentWithArgs(fragmentClass, null, id, tag, addToBackStack);
    }

    public <T extends BaseFragment2> T showTypedFragment(Class<T> fragmentClass, int id, String tag, boolean addToBackStack) {
        return showTypedFragmentWithArgs(fragmentClass, null, id, tag, addToBackStack);
    }

    public BaseFragment2 showFragmentWithArgs(Class<?> fragmentClass, Bundle args, int id, String tag, boolean addToBackStack) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Visible fragments are detached before the new one is found or added, so only the target
        // stays attached. Each detached fragment gets onDeviceConnected.
        detachFragments(ft);
        BaseFragment2 fragment = (BaseFragment2) fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = createFragment(fragmentClass);
            if (args != null) {
                fragment.setArguments(args);
            }
            // If reflective creation failed, fragment is null, and setArguments or add fails here.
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

        // The fragment is pushed even when it was found by tag. Showing the same tag twice puts it
        // in the stack twice.
        fragmentStack.add(0, fragment);
        ft.commit();
        // This runs the commit at once, so the fragment is attached when it is returned to the
        // caller.
        fragmentManager.executePendingTransactions();
        return fragment;
    }



    public <T extends BaseFragment2> T showTypedFragmentWithArgs(Class<T> fragmentClass, Bundle args, int id, String tag, boolean addToBackStack) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        BaseFragment2 fragment = (BaseFragment2) fragmentManager.findFragmentByTag(tag);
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
        // There is no detach and no executePendingTransactions, so the returned fragment may not
        // be attached yet when the caller gets it.
        ft.commit();
        return (T) fragment;
    }

    private BaseFragment2 createFragment(Class<?> fragmentClass) {
        BaseFragment2 fragment = null;
        try {
            // This needs a public no-argument constructor. Any failure is logged and null is
            // returned.
            fragment = (BaseFragment2) fragmentClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }

    public BaseFragment2 showFragmentWithArgsIn(Class<?> fragmentClass, Bundle args, int id, String tag,
                                         boolean addToBackStack, FragmentManager fragmentManager) {
        // This works on the given manager, which can be a child manager, and not on the field.
        // fragmentStack is left untouched.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        BaseFragment2 fragment = (BaseFragment2) fragmentManager.findFragmentByTag(tag);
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

    public BaseFragment2 showFragmentIn(Class<?> fragmentClass, int id, String tag, boolean addToBackStack, FragmentManager fragmentManager) {
        return showFragmentWithArgsIn(fragmentClass, null, id, tag, addToBackStack, fragmentManager);
    }

    private void detachFragments(FragmentTransaction ft) {
        for (BaseFragment2 fragment : fragmentStack) {
            if (!fragment.isHidden()) {
                ft.detach(fragment);
                fragment.onDeviceConnected();
            }
        }
    }

    private <T extends BaseFragment2> T createFragmentOf(Class<T> fragmentClass) {
        BaseFragment2 fragment = null;
        try {
            fragment = fragmentClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (T) fragment;
    }

    public void popAllFragments() {
        // The count is read again each pass while the pops shrink it. Starting from 4 entries, i=0
        // leaves 3, i=1 leaves 2, i=2 fails the check, so only 2 entries are popped.
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            fragmentManager.popBackStackImmediate();
            if (fragmentStack != null && !fragmentStack.isEmpty()) {
                fragmentStack.remove(0);
            }
        }
    }
}
