/*
 * Holds one process-wide CommandSender. selectDispatcher stores HandlerDispatcher for the four
 * listed models and TimerPollService for any other model. getDispatcher returns whatever was
 * stored last, which is TimerPollService before any selection.
 */
package device.command;

import app.model.DeviceDetails2;
import app.model.ProductModel;
import app.util.DeviceUtils;

/**
 * Selects the command sender for a device by its model and keeps the last selection.
 */
public class CommandRouter {
    private static CommandSender dispatcher = TimerPollService.getInstance();

    public static CommandSender getDispatcher() {
        return dispatcher;
    }

    public static CommandSender selectDispatcher(DeviceDetails2 device) {
        if (DeviceUtils.getDeviceModel(device) == ProductModel.No5802
                || DeviceUtils.getDeviceModel(device) == ProductModel.No5805
                || DeviceUtils.getDeviceModel(device) == ProductModel.No5203
                || DeviceUtils.getDeviceModel(device) == ProductModel.No5206) {
            dispatcher = HandlerDispatcher.getInstance();
        } else {
            dispatcher = TimerPollService.getInstance();
        }
        return dispatcher;
    }
}
