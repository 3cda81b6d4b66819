/*
 * Hosts another fragment inside a dialog with a transparent background and an animated window. The
 * caller first passes the fragment's class, arguments and tag to setFragment. Once the dialog's
 * view exists, onViewCreated asks FragmentNavigator to show that fragment in the dialog's
 * container through the child fragment manager.
 */
package app.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.remote.R;

public class DialogContainerFragment extends BaseDialogFragment {
    public static final String TAG = DialogContainerFragment.class.getSimpleName();



    private BaseRemoteFragment hostedFragment;
    private Class<?> fragmentClass;
    private Bundle fragmentArgs;
    private String fragmentTag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //完全透明的背景，加上动画控制显示效果

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Sets the window's animation style to R.style.DialogAnimation, so showing and dismissing
        // the dialog use that animation.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        return inflater.inflate(R.layout.layout_dialog_fragment_round_corner_gray_border_container, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a class and a tag there is nothing to show, and the dialog stays empty;
        // setFragment has to be called before the view is created for anything to appear.
        if (fragmentClass == null || fragmentTag == null) {
            return;
        }


        // Arguments are optional: when args is null, the navigator call that takes no Bundle is
        // used.
        if (fragmentArgs != null) {
            FragmentNavigator.getInstance().showFragmentWithArgsIn(fragmentClass, fragmentArgs,
                    R.id.dialog_fragment_container, fragmentTag, false, getChildFragmentManager());
        } else {
            FragmentNavigator.getInstance().showFragmentIn(fragmentClass,
                    R.id.dialog_fragment_container, fragmentTag, false, getChildFragmentManager());

        }
    }


    public void setFragment(Class<?> fragmentClass, Bundle args, String tag) {
        this.fragmentClass = fragmentClass;
        this.fragmentArgs = args;
        this.fragmentTag = tag;
    }


}
