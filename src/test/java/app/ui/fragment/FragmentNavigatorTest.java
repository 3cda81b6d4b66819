/*
 * A single test drives the singleton navigator through a show, a typed show, a back, a repeated
 * show of the current tag and popAllFragments. After each step it compares the manager's fragment
 * tags, as rendered by attached, with the expected set.
 */
package app.ui.fragment;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * FragmentNavigator on an activity's manager, as the pad screens set it: after each show and back only the fragment
 * on top is attached, and popAllFragments empties the back stack.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentNavigatorTest {

    private static final int CONTAINER = android.R.id.content;

    @Test
    public void showAndBackLeaveOnlyTheTopFragmentAttached() {
        FragmentManager fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        // Resets the singleton so that a navigator bound to another test's activity is not reused,
        // then binds the fresh one to this manager.
        FragmentNavigator.getInstance().clearInstance();
        FragmentNavigator navigator = FragmentNavigator.getInstance();
        navigator.setFragmentManager(fm);

        navigator.showFragment(BaseRemoteFragment.class, CONTAINER, "a", true);
        navigator.showTypedFragment(BaseRemoteFragment.class, CONTAINER, "typed", true);
        // Runs the queued show transactions now, so the typed fragment is committed before
        // popBackStack takes it off.
        fm.executePendingTransactions();
        navigator.popBackStack(); // takes the typed fragment off, "a" stays the shown one
        navigator.showFragment(BaseRemoteFragment.class, CONTAINER, "b", true);
        assertEquals("[b]", attached(fm));

        navigator.showFragment(BaseRemoteFragment.class, CONTAINER, "c", true);
        navigator.popBackStack();
        assertEquals("back from c shows b alone", "[b]", attached(fm));

        // A show with the tag already on top must not add a second fragment.
        navigator.showFragment(BaseRemoteFragment.class, CONTAINER, "b", true);
        assertEquals("showing the shown tag again keeps it", "[b]", attached(fm));

        navigator.popAllFragments();
        assertEquals(0, fm.getBackStackEntryCount());
        assertEquals("[]", attached(fm));
    }

    /**
     * Joins the tags of the manager's fragments with commas, in getFragments order. For example
     * one fragment "b" gives "[b]", and none gives "[]".
     */
    private static String attached(FragmentManager fm) {
        StringBuilder tags = new StringBuilder();
        for (Fragment f : fm.getFragments()) tags.append(tags.length() == 0 ? "" : ",").append(f.getTag());
        return "[" + tags + "]";
    }
}
