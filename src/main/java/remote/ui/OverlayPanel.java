/*
 * A panel shown or hidden from a view stub, given a product model and a message handler.
 */
package remote.ui;

import android.os.Handler;
import android.view.ViewStub;

import app.model.ProductModel;

public interface OverlayPanel {

    void setStub(ViewStub viewStub);

    boolean isShown();

    void setHandler(Handler handler);

    void reset();

    void setModel(ProductModel currentModel);

    void show();

    void hide();

}
