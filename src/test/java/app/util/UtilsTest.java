/*
 * Checks that DeviceUtils.jitterColors, given a solid 8×8 bitmap, returns pixels whose channels
 * each stay near their input value.
 */
package app.util;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The utilities that stand apart from the screens. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void jitterColorsKeepsEachChannelNearItsOwnValue() {
        Bitmap green = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.rgb(60, 240, 60)); // green jitters above 128, and sometimes above 255
        Bitmap out = DeviceUtils.jitterColors(green);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                int pixel = out.getPixel(x, y);
                String seen = Integer.toHexString(pixel);
                // The input is 60/240/60. The bounds are loose: red and blue must stay below 128
                // and green above 180. On failure, the pixel's hex ARGB value is the assertion
                // message.
                assertTrue(seen, Color.red(pixel) < 128 && Color.blue(pixel) < 128 && Color.green(pixel) > 180);
            }
        }
    }
}
