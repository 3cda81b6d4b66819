/*
 * Provides the shared shell for remote screens. It inflates a base layout holding a toolbar, a
 * title that shows the selected device's name and acts as a back button, and a content container.
 * A subclass's setContentView layout is added into that container. From onCreate until onDestroy
 * it listens for "HEART_BEAT_ERROR" broadcasts and answers with a dialog whose confirm backs out.
 * Backing out plays a slide-down transition and disconnects the shared command dispatcher. On
 * non-tablets, portrait is requested before super.onCreate.
 */
package com.quavorio.remotecontrolcore.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.remote.R;
import app.remote.RemoteConstants;
import device.command.CommandRouter;
import remote.ui.DefaultOverlayPanel;
import app.util.DebugLog;
import app.util.DeviceUtils;
import app.util.DisplayUtils;
import com.quavorio.remotecontrolcore.ui.views.ConnectionExceptionDialog;
import com.quavorio.remotecontrolcore.ui.views.RenameDialog;

/**
 * Base class for all Activities.
 * 
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Fills a screen-sized ARGB bitmap with a vertical gradient from the first colour at the top
     * to the second at half the screen height. CLAMP repeats the end colour below that, so on a
     * 1920 px tall screen every row from 960 down is the second colour.
     */
    private Bitmap createGradientBackground() {
        Bitmap bitmap = Bitmap.createBitmap(DisplayUtils.getScreenWidthPx(this), DisplayUtils.getScreenHeightPx(this),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0, 0, 0, DisplayUtils.getScreenHeightPx(this) / 2, 0xff303333, 0xff111416,
                Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);

        return bitmap;
    }
    
    /**
     * When callSuper is true the layout replaces the whole window through the framework method;
     * otherwise it goes into the content container.
     */
    public void setContentViewWithOption(int layoutResID, boolean callSuper) {
        if(callSuper) {
            super.setContentView(layoutResID);
        } else {
            setContentView(layoutResID);
        }
    }

    protected void showExitDialog(int msgId) {
        // The dialog is built once, so later calls reuse the first message id and ignore a
        // different msgId; confirming finishes the activity.
        if (null == exitDialog) {
            exitDialog = new ConnectionExceptionDialog();
            exitDialog.setListener(new ConnectionExceptionDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    finish();
                }
            });
            exitDialog.setMessageResId(msgId);
        }
        exitDialog.show(getFragmentManager(), ConnectionExceptionDialog.TAG);
    }
    
    private ViewGroup contentContainer;

    @Override
    public void onBackPressed() {
        // The transition is set after super so it applies to this finishing activity, and every
        // back press disconnects, including those from the title and the heartbeat dialog.
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_nothing_anim, R.anim.activity_bottom_down);

        CommandRouter.getDispatcher().disconnect();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Orientation is requested before super.onCreate.
        if (!DisplayUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);

        // Calls the framework method directly because the overridden setContentView needs
        // contentContainer, which only exists once this layout is inflated.
        super.setContentView(R.layout.activity_base);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        titleView = findViewById(R.id.close);
        // INVISIBLE keeps the title's space in the toolbar when no device is selected or its
        // friendly name is empty.
        if (null != RemoteConstants.selectedDevice && !RemoteConstants.selectedDevice.getFriendlyName2().isEmpty()) {
            titleView.setText(RemoteConstants.selectedDevice.getFriendlyName2());
        } else {
            titleView.setVisibility(View.INVISIBLE);
        }
        titleView.setOnClickListener(clickListener);
        // The dashboard shortcut is only shown when the logging flag is on.
        findViewById(R.id.close_layout).setVisibility(RemoteConstants.LOGGING_ENABLED ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.close_layout).setOnClickListener(clickListener);
        contentContainer = findViewById(R.id.conn);
        
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("HEART_BEAT_ERROR");
        registerReceiver(heartbeatReceiver, intentFilter);
    }
    
    private RenameDialog messageDialog;

    private ConnectionExceptionDialog exitDialog;
    
    private TextView titleView;

    protected void showMessageDialog(int msgId, RenameDialog.ConfirmListener listener) {
        // Does nothing once the activity is finishing or destroyed. Later calls only reshow the
        // first dialog, so its listener and message stay those of the first call.
        if (isFinishing() || isDestroyed()) return;
        if (null == messageDialog) {
            messageDialog = new RenameDialog(this);
            messageDialog.setConfirmListener(listener);
            messageDialog.setRules(msgId);
            messageDialog.show();
        } else if (!messageDialog.isShowing()) {
            messageDialog.show();
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.close) {
                onBackPressed();
            } else if (view.getId() == R.id.close_layout) {
                Intent intent = new Intent();
                intent.setClassName(BaseActivity.this, "com.quavorio.musiclife.ui.activity.DashboardActivity");
                // SINGLE_TOP with CLEAR_TOP brings an existing dashboard instance forward and
                // clears the activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(heartbeatReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DefaultOverlayPanel.getInstance().setModel(DeviceUtils.getCurrentDevice());
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with a null parent, so the layout root's own layout params are dropped. Each
        // call appends another child to the container, and a call before onCreate finds
        // contentContainer null.
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        contentContainer.addView(view);
    }

    /**
     * Only calls through to the parent.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    public void setTitleText(String text) {
        // Ignored for empty text or before onCreate has set titleView; otherwise it also renames
        // the selected device.
        if (!TextUtils.isEmpty(text) && null != titleView) {
            titleView.setText(text);
            RemoteConstants.selectedDevice.setFriendlyName(text);
        }
    }
    
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Uses the drawable's intrinsic size, which must be positive. Opaque drawables get RGB_565
        // at 2 bytes per pixel; all others get ARGB_8888 at 4 bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }
    
    BroadcastReceiver heartbeatReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            DebugLog.logWarning("", "actioin:" + action);
            // A heartbeat error shows the socket-closed dialog, and confirming it backs out
            // through onBackPressed.
            if ("HEART_BEAT_ERROR".equals(action)) {
                showMessageDialog(R.string.socket_closed, new RenameDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        BaseActivity.this.onBackPressed();
                    }
                });
            }
        }
    };
}
