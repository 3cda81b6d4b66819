/*
 * Full-screen dialog that asks the user to accept the EULA and the privacy policy. The accept
 * button works only while both checkboxes are ticked. Links in the two confirmation texts open
 * each document through LegalApi. Accepting stores two preference flags after a 300 ms delay, then
 * dismisses the dialog and calls listener.onResult(0). The back key is swallowed, so the dialog
 * cannot be left without accepting.
 */
package com.quavorio.remotecontrol.legal;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import device.command.PrefsStore;

import com.quavorio.marklevinson.R;
import com.quavorio.remotecontrol.RemoteControlApplication;

public class LegalDialogFragment extends DialogFragment {

  public static final String TAG = LegalDialogFragment.class.getSimpleName();
  private CheckBox eulaCheckBox = null;
  private CheckBox privacyCheckBox = null;
  private LinearLayout eulaCheckLayout = null;
  private LinearLayout privacyCheckLayout =null;
  private TextView eulaLinkView;
  private TextView privacyLinkView;
  /**
   * Optional. When it is null, accepting only stores the preferences and dismisses.
   */
  private DismissListener listener;
  private TextView eulaButton;
  /**
   * Kept in step by both checkbox listeners. The accept click checks it as well, so a click while
   * not both ticked does nothing.
   */
  private boolean bothAccepted = false;

  private void enableButton() {
    eulaButton.setAlpha(1f);
    eulaButton.setClickable(true);
  }

  /**
   * Half opacity is the visual cue that the button is inactive. The initial call at the end of
   * onCreateView applies it before any box is ticked.
   */
  private void disableButton() {
    eulaButton.setAlpha(0.5f);
    eulaButton.setClickable(false);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar);
    ColorDrawable color = new ColorDrawable(getResources().getColor(R.color.colorBlack));

    dialog.getWindow().setBackgroundDrawable(color);
    dialog.getWindow().getAttributes().windowAnimations = R.style.EULADialogStyle;

    // This is the same attributes object as the line above. MATCH_PARENT in both directions fills
    // the screen.
    WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
    wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
    wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
    wmlp.gravity = Gravity.CENTER;
    wmlp.windowAnimations=R.style.EULADialogStyle;
    dialog.setCanceledOnTouchOutside(true);

    return dialog;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {

    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    super.onActivityResult(requestCode, resultCode, intent);
  }

  public void setListener(DismissListener listener) {

    this.listener = listener;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view =inflater.inflate(R.layout.legal_landing_dialog, container, false);
    // 204 of 255 leaves the layout background about 80% opaque.
    view.getBackground().setAlpha(204);
    
    // This flag is set on the first acceptance, so any later showing uses the "updated" title and
    // subtitle instead of the layout defaults.
    if (PrefsStore.getBooleanDefault("Has_Legal_First_Showed")) {
      TextView titleView = view.findViewById(R.id.legal_landing_title_tv);
      TextView subtitleView = view.findViewById(R.id.legal_landing_subtitle_tv);
      titleView.setText(getString(R.string.legal_updated_title));
      subtitleView.setText(getString(R.string.legal_updated_assistant));
    }

    eulaCheckBox = view.findViewById(R.id.checkboxEula);
    eulaCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

      @Override

      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // privacyCheckBox is assigned further down. This works because the listener only runs on
        // later check changes. Unchecking either box drops bothAccepted and disables the button.
        if (privacyCheckBox.isChecked() && isChecked) {

          bothAccepted = true;
          enableButton();
        } else {
          bothAccepted = false;
          disableButton();
        }
      }
    });
    eulaCheckLayout = view.findViewById(R.id.ll_check_eula);
    // Tapping the whole row toggles the box, which fires the checked-change listener above.
    eulaCheckLayout.setOnClickListener(new android.view.View.OnClickListener() {

      @Override
      public void onClick(View v) {

        if (!eulaCheckBox.isChecked()) {
          eulaCheckBox.setChecked(true);
        } else {
          eulaCheckBox.setChecked(false);
        }
      }
    });
    privacyCheckBox = view.findViewById(R.id.checkboxPrivacy);
    privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (eulaCheckBox.isChecked() && isChecked) {
          bothAccepted = true;
          enableButton();
        } else {
          bothAccepted = false;
          disableButton();
        }
      }
    });
    privacyCheckLayout = view.findViewById(R.id.ll_check_privacy);
    privacyCheckLayout.setOnClickListener(new android.view.View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (!privacyCheckBox.isChecked()) {

          privacyCheckBox.setChecked(true);
        } else {

          privacyCheckBox.setChecked(false);
        }
      }
    });

    eulaLinkView = view.findViewById(R.id.textEulaLink);
    SpannableString eulaString = new SpannableString(getString(R.string.kEULAConfirm_Str));
    // The span runs from index 4 to the end, so only the first four characters stay plain. For a
    // 20-character string, characters 4 to 19 are clickable.
    eulaString.setSpan(new LegalLinkSpan(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        LegalApi.instance.showEula(getActivity());
      }
    }), 4, eulaString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    // Without LinkMovementMethod the ClickableSpan never gets taps. The transparent highlight
    // removes the press tint.
    eulaLinkView.setMovementMethod(LinkMovementMethod.getInstance());
    eulaLinkView.setHighlightColor(Color.TRANSPARENT);
    eulaLinkView.setText(eulaString);

    privacyLinkView = view.findViewById(R.id.textPrivacyLink);
    SpannableString privacyString = new SpannableString(getString(R.string.kPrivacyConfirm_Str));
    privacyString.setSpan(new LegalLinkSpan(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        LegalApi.instance.showPrivacyPolicy(getActivity());
      }
    }), 4, privacyString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    privacyLinkView.setMovementMethod(LinkMovementMethod.getInstance());
    privacyLinkView.setHighlightColor(Color.TRANSPARENT);
    privacyLinkView.setText(privacyString);

    eulaButton = view.findViewById(R.id.txtEulaButton);
    eulaButton.setOnClickListener(new android.view.View.OnClickListener() {

      @Override
      public void onClick(View v) {

        if (bothAccepted) {
          // Handler() binds to the looper of the calling thread, the UI thread here. The 300 ms
          // delay comes before the preferences are written and the dialog closes.
          new Handler().postDelayed(new Runnable() {

            public void run() {
              // Both flags are written before dismiss and the listener call, so the listener sees
              // acceptance already stored.
              PrefsStore.putBooleanDefault("LEGAL_PERSIST", true);
              PrefsStore.putBooleanDefault("Has_Legal_First_Showed", true);
              dismiss();
              if (listener != null) {
                listener.onResult(0);
              }
            }
          }, 300L);
        }
      }
    });

    // getDialog() is already set here because DialogFragment creates the dialog before the view.
    // Returning true for back consumes both the key-down and key-up events.
    getDialog().setOnKeyListener(new Dialog.OnKeyListener() {

      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
          return true;
        }

        return false; // pass on to be processed as normal
      }
    });
    disableButton();
    return view;
  }

  /**
   * updateDrawState colours the link text and underlines it. It gets its context from the
   * application, so it does not depend on the fragment being attached.
   */
  class LegalLinkSpan extends ClickableSpan {

    private final View.OnClickListener clickListener;

    public LegalLinkSpan(View.OnClickListener clickListener) {

      this.clickListener = clickListener;
    }

    @Override
    public void onClick(View widget) {
      clickListener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {

      ds.setColor(ContextCompat.getColor(RemoteControlApplication.getContext(), R.color.colorMusicLifeBlue));
      ds.setUnderlineText(true);
    }
  }
}
