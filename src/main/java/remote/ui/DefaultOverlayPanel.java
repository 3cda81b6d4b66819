/*
 * Shows a single, lazily inflated standby panel; when it is tapped, it sends the power command for
 * the current product model and hides again. Every show or hide posts EVENT_STANDBY with the new
 * shown flag to the handler given to setHandler. Hiding a panel that was shown also points the
 * dispatcher at a do-nothing handler and re-adds the selected device's callback as a listener.
 * setStub must be called before show, which inflates the stub on its first call.
 */
package remote.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;

import app.remote.RemoteConstants;
import device.command.CommandBuilder;
import device.command.TextCommandBuilder;
import device.command.CommandRouter;
import device.command.CommandSender;
import app.model.ProductModel;

public class DefaultOverlayPanel implements OverlayPanel, View.OnClickListener {
    private View panelView;
    private ViewStub viewStub;
    /**
     * volatile so the double-checked lazy creation in getInstance publishes a fully built object.
     */
    private static volatile DefaultOverlayPanel instance = null;
    private Handler handler;
    private boolean shown = false;
    /**
     * An empty Handler subclass, so messages sent to it are handled by nothing; Handler() binds to
     * the creating thread's Looper, so getInstance must first run on a thread that has one.
     */
    private Handler clearHandler = new Handler() {

    };
    private ProductModel model;
    private CommandSender sender;
    private StandbyListener listener;

    public interface StandbyListener {
        void onStandby();
    }

    /**
     * Captures the dispatcher at creation; a tap sends through the one current then.
     */
    private DefaultOverlayPanel() {
        if (sender == null)
            sender = CommandRouter.getDispatcher();
    }

    private void notifyHidden() {
        shown = false;
        if (handler != null) {
            Message msg = new Message();
            // panel visibility changed
            msg.what = RemoteConstants.EVENT_STANDBY;
            msg.obj = shown;
            handler.sendMessage(msg);
        }
    }

    private void notifyShown() {
        shown = true;
        if (handler != null) {
            Message msg = new Message();
            // panel visibility changed
            msg.what = RemoteConstants.EVENT_STANDBY;
            msg.obj = shown;
            handler.sendMessage(msg);
        }
    }

    public static DefaultOverlayPanel getInstance() {
        if (instance == null) {
            synchronized (DefaultOverlayPanel.class) {
                if (instance == null) {
                    instance = new DefaultOverlayPanel();
                }
            }
        }
        return instance;
    }

    @Override
    public void setStub(ViewStub viewStub) {
        this.viewStub = viewStub;
    }

    @Override
    public boolean isShown() {
        // Not a plain query: each call shows or hides the panel again and posts the standby
        // message.
        if (shown) {
            show();
        } else {
            hide();
        }
        return shown;
    }

    /**
     * Re-applies the current shown state, as isShown does.
     */
    public void refresh() {
        isShown();
    }

    @Override
    public void show() {
        // The stub has a parent only until it is inflated; after that, the inflated view is what
        // is shown again.
        if (viewStub.getParent() != null) {
            panelView = viewStub.inflate();
            panelView.setOnClickListener(this);
        } else {
            panelView.setVisibility(View.VISIBLE);
        }
        notifyShown();
    }

    @Override
    public void hide() {

        if (panelView != null) {
            panelView.setVisibility(View.GONE);
        }

        // Runs only when leaving the shown state; reset clears shown first, so this rewiring is
        // skipped there.
        if (shown) {
            CommandRouter.getDispatcher().setHandler(clearHandler);
            if (RemoteConstants.selectedDevice != null)
                CommandRouter.getDispatcher().addListener(RemoteConstants.selectedDevice.getCallback());
        }
        notifyHidden();
    }

    @Override
    public void onClick(View v) {
        if (v == panelView) {
            // The dispatcher is read again at each tap, so the command goes through the one
            // current at the tap, not the constructor's.
            sender = CommandRouter.getDispatcher();

            if (listener != null) {
                listener.onStandby();
            }

            // With no model set, nothing is sent and the panel just hides.
            if (model == null) {
                hide();
                return;
            }

            switch (model) {
                case UDP411:
                    sender.sendBytes(CommandBuilder.buildUdp411Power());
                    break;
                case CDS27:
                case CDS50:
                case No5101:
                    sender.sendBytes(CommandBuilder.buildPower());
                    break;
                case SA20:
                case SA10:
                    sender.sendBytes(CommandBuilder.buildPowerOn());
                    break;
                case SOLO_MUSIC:
                case SOLO_MOVIE:
                case AVR450_750:
                case AVR380:
                case AVR390:
                    sender.sendBytes(CommandBuilder.buildPowerOn());
                    break;
                case No5805:
                case No5802:
                case No5203:
                case No5206:
                    sender.sendBytes(TextCommandBuilder.cmdPowerToggle());
                    break;
                // Any other model sends nothing but still hides.
                default:
                    break;
            }
            hide();
        }

    }

    @Override
    public void setHandler(Handler h) {
        this.handler = h;
    }

    @Override
    public void reset() {
        shown = false;
        hide();
    }

    @Override
    public void setModel(ProductModel currentModel) {
        model = currentModel;
    }

    public void setStandbyListener(StandbyListener listener) {
        this.listener = listener;
    }
}
