/*
 * Chooses the main activity to open for the current product model, picking the tablet variant when
 * DisplayUtils reports a tablet. Simulate mode skips the model lookup and opens the CDS27 screens.
 * Models are grouped so that several share one activity pair.
 */
package ui;

import android.content.Context;
import android.content.Intent;

import app.model.ProductModel;
import app.remote.RemoteConstants;
import app.util.DeviceUtils;
import app.util.DisplayUtils;

import com.quavorio.remotecontrolcore.ui.activity.AVR390MainActivity;
import com.quavorio.remotecontrolcore.ui.activity.AVR390PadMainActivity;
import com.quavorio.remotecontrolcore.ui.activity.CDS27MainActivity;
import com.quavorio.remotecontrolcore.ui.activity.CDS27PadMainActivity;
import com.quavorio.remotecontrolcore.ui.activity.No5805MainActivity;
import com.quavorio.remotecontrolcore.ui.activity.No5805PadMainActivity;
import com.quavorio.remotecontrolcore.ui.activity.SA1020MainActivity;
import com.quavorio.remotecontrolcore.ui.activity.SA1020PadMainActivity;
import com.quavorio.remotecontrolcore.ui.activity.SoloMainActivity;
import com.quavorio.remotecontrolcore.ui.activity.SoloPadMainActivity;

public class ActivityIntentFactory {

    public ActivityIntentFactory() {

    }

    public static Intent getActivityIntent(Context context) {

        Intent intent = null;

        // Worked out once and used by every branch to choose between the tablet and phone
        // activity.
        boolean isPad = DisplayUtils.isTablet(context);

        // Returns before DeviceUtils is asked for a model, so no connected device is needed in
        // this mode.
        if (RemoteConstants.SIMULATE_MODE) {

            if (isPad) {
                intent = new Intent(context, CDS27PadMainActivity.class);
            } else {
                intent = new Intent(context, CDS27MainActivity.class);
            }
            return intent;
        }

        ProductModel model = DeviceUtils.getCurrentDevice();

        // AVR380 and AVR450_750 reuse the AVR390 screens.
        if (model == ProductModel.AVR390 || model == ProductModel.AVR380 || model == ProductModel.AVR450_750) {
            if (isPad) {
                intent = new Intent(context, AVR390PadMainActivity.class);
            } else {
                intent = new Intent(context, AVR390MainActivity.class);
            }
        } else if (model == ProductModel.CDS27 || model == ProductModel.UDP411 || model == ProductModel.CDS50 || model == ProductModel.No5101) {

            if (isPad) {
                intent = new Intent(context, CDS27PadMainActivity.class);
            } else {
                intent = new Intent(context, CDS27MainActivity.class);
            }

        } else if (model == ProductModel.SOLO_MOVIE || model == ProductModel.SOLO_MUSIC) {

            if (isPad) {
                intent = new Intent(context, SoloPadMainActivity.class);
            } else {
                intent = new Intent(context, SoloMainActivity.class);
            }

        } else if (model == ProductModel.SA10 || model == ProductModel.SA20) {

            if (isPad) {
                intent = new Intent(context, SA1020PadMainActivity.class);
            } else {
                intent = new Intent(context, SA1020MainActivity.class);
            }
        } else if (model == ProductModel.No5805 || model == ProductModel.No5802 || model == ProductModel.No5203 || model == ProductModel.No5206) {
            if (isPad) {
                intent = new Intent(context, No5805PadMainActivity.class);
            } else {
                intent = new Intent(context, No5805MainActivity.class);
            }
        }

        // The five groups cover all fifteen ProductModel values, so only a null model reaches here
        // with intent still null; callers need to handle that null.
        return intent;
    }
}
