/*
 * Maps device model names and numbers to ProductModel values, and applies random colour effects to
 * bitmaps. Model lookup always runs through getModelFromNames. getDeviceModel and getCurrentDevice
 * feed it from a DeviceDetails2; getCurrentDevice takes that from the shared
 * RemoteConstants.selectedDevice. isKnownModel and isLegacyModel feed it from a Cling
 * RemoteDevice's ModelDetails. The bitmap methods copy the pixels into an int array, change each
 * entry and write the array into a new bitmap, so the input bitmap is not modified. Smaller
 * helpers check text with regular expressions, draw bounded random integers and join arrays.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import app.model.DeviceDetails2;
import app.model.ProductModel;
import app.remote.RemoteConstants;

import java.util.Arrays;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.ModelDetails;
import org.fourthline.cling.model.meta.RemoteDevice;

public class DeviceUtils {

    /**
     * Returns null when no device is selected. Otherwise it returns the model resolved from the
     * selected device's details, which is also null for an unrecognised model.
     */
    public static ProductModel getCurrentDevice() {

        DeviceDetails2 device = RemoteConstants.selectedDevice;

        if (device == null) return null;

        return getDeviceModel(device);


    }

    /**
     * ORs a random RGB value, 0..254 per channel, into every pixel, so channels can only rise; for
     * example, channel 0x40 ORed with 0x81 gives 0xC1. Color.rgb sets alpha to 0xFF, so every
     * result pixel is opaque. The result keeps the source bitmap's config.
     */
    public static Bitmap addRandomColorNoise(Bitmap image){
        int width = image.getWidth();
        int height = image.getHeight();
        int[] baseColors = new int[width * height];
        image.getPixels(baseColors, 0, width, 0, 0, width, height);
        Random random = new Random();
        for (int i = 0; i < height; ++i) {
            for (int j = 0; j < width; ++j) {
                int position = i * width + j;
                baseColors[position] = baseColors[position] |
                        Color.rgb(random.nextInt(255),
                                random.nextInt(255) ,random.nextInt(255));
            }
        }
        Bitmap resultImage = Bitmap.createBitmap(width, height, image.getConfig());
        resultImage.setPixels(baseColors, 0, width, 0, 0, width, height);
        return resultImage;
    }

    /**
     * Shifts each channel by its own random offset of about ±51, clamps it to 0..255 and writes
     * into a new RGB_565 bitmap, which holds no alpha channel.
     */
    public static Bitmap jitterColors(Bitmap original) {
        final int w = original.getWidth();
        final int h = original.getHeight();

        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);

        int roffset = 255;
        int goffset = 255;
        int boffset = 255;

        int[] inPixels = new int[w*h];
        int[] outPixels = new int[w*h];

        original.getPixels(inPixels, 0, w, 0, 0, w, h);

        for (int x = 0; x < w; x++) { // go by columns
            for (int y = 0; y < h; y++) {
                int position = x * h + y;
                final int pixel = inPixels[position];
                final int r = Color.red(pixel);
                final int g = Color.green(pixel);
                final int b = Color.blue(pixel);

                // Multiplying by 6553 and shifting right by 15 scales the draw by about 0.2: 255
                // gives 1671015 >> 15 = 50, and -255 gives -51, because the arithmetic shift
                // rounds toward negative infinity.
                int roffset2 = randomInRange(-roffset, roffset) * 6553;
                int goffset2 = randomInRange(-goffset, goffset) * 6553;
                int boffset2 = randomInRange(-boffset, boffset) * 6553;

                int newR = r + (roffset2>>15);
                int newG = g + (goffset2>>15);
                int newB = b + (boffset2>>15);

                // in-range values are narrowed to a signed byte
                if(newR >MAX_CHANNEL){
                    // A value above 255 becomes all ones, which the & 0xff at the pixel write
                    // turns into 255; a value below 0 becomes 0.
                    newR=0xffffffff;
                }else if(newR<MIN_CHANNEL){
                    newR=0x00000000;
                }else{
                    // For example, 200 narrows to -56, and -56 & 0xff restores 200, so in-range
                    // values reach Color.rgb unchanged.
                    newR=(byte) newR;
                }
                if(newG >MAX_CHANNEL){
                    newG=0xffffffff;
                }else if(newG<MIN_CHANNEL){
                    newG=0x00000000;
                }else{
                    newG=(byte) newG;
                }
                if(newB >MAX_CHANNEL){
                    newB=0xffffffff;
                }else if(newB<MIN_CHANNEL){
                    newB=0x00000000;
                }else{
                    newB=(byte) newB;
                }

                outPixels[position] = Color.rgb(newR & 0xff, newG & 0xff, newB & 0xff);

            }
        }

        result.setPixels(outPixels, 0, w, 0, 0, w, h);

        return result;
    }


    /**
     * Resolves a model by substring match on the upper-cased name, and falls back to the model
     * number only when the name is null or blank. Checks run in order and the first hit wins; null
     * means that no rule matched.
     */
    public static ProductModel getModelFromNames(String model_name, String model_number){
        ProductModel result = null;

        if( model_name == null || TextUtils.isEmpty(model_name.trim())){
            // With no usable name, a null or empty number gives null at once.
            if(TextUtils.isEmpty(model_number)){
                return null;
            }
            String modelNumber2Upper = model_number.toUpperCase().toUpperCase();

            // AVR450 and AVR750 both map to AVR450_750; for example, "avr450-eu" upper-cases to
            // "AVR450-EU" and matches here.
            if (modelNumber2Upper.contains("AVR390")) {
                result = ProductModel.AVR390;
            } else if (modelNumber2Upper.contains("AVR380")) {
                result = ProductModel.AVR380;
            } else if (modelNumber2Upper.contains("AVR450")) {
                result = ProductModel.AVR450_750;
            } else if (modelNumber2Upper.contains("AVR750")) {
                result = ProductModel.AVR450_750;
            } else if(modelNumber2Upper.contains("NO5802".toUpperCase())){
                result = ProductModel.No5802;
            } else if(modelNumber2Upper.contains("NO5805".toUpperCase())){
                result = ProductModel.No5805;
            }
            else if(modelNumber2Upper.contains("NO5203".toUpperCase())){
                result = ProductModel.No5203;
            }
            else if(modelNumber2Upper.contains("NO5206".toUpperCase())){
                result = ProductModel.No5206;
            }else if(modelNumber2Upper.contains("NO5101".toUpperCase())){
                result = ProductModel.No5101;
            }

            return result;
        }

        // The name path has no AVR450 rule, and the number is ignored whenever a name is present,
        // so a name that contains only AVR450 returns null.
        String modelName2Upper = model_name.toUpperCase();
        if (modelName2Upper.contains("AVR380")) {
            result = ProductModel.AVR380;
        } else if (modelName2Upper.contains("CDS27")) {
            result = ProductModel.CDS27;
        } else if (modelName2Upper.contains("CDS50")) {
            result = ProductModel.CDS50;
        } else if (modelName2Upper.contains("SA10")) {
            result = ProductModel.SA10;
        } else if (modelName2Upper.contains("SA20")) {
            result = ProductModel.SA20;
        } else if (modelName2Upper.contains("SOLO MOVIE")) {
            result = ProductModel.SOLO_MOVIE;
        } else if (modelName2Upper.contains("SOLO MUSIC")) {
            result = ProductModel.SOLO_MUSIC;
        } else if (modelName2Upper.contains("AVR390")) {
            result = ProductModel.AVR390;
        } else if (modelName2Upper.contains("UDP411")) {
            result = ProductModel.UDP411;
        } else if(modelName2Upper.contains("AVR750")){
            result = ProductModel.AVR450_750;
        } else if(modelName2Upper.contains("NO5802".toUpperCase())){
            result = ProductModel.No5802;
        } else if(modelName2Upper.contains("NO5805".toUpperCase())){
            result = ProductModel.No5805;
        }
        else if(modelName2Upper.contains("NO5203".toUpperCase())){
            result = ProductModel.No5203;
        }
        else if(modelName2Upper.contains("NO5206".toUpperCase())){
            result = ProductModel.No5206;
        }
        else if(modelName2Upper.contains("NO5101".toUpperCase())){
            result = ProductModel.No5101;
        }
        return result;
    }
    
    /**
     * Passes the DeviceDetails2 name and number accessors to getModelFromNames; a null details
     * argument throws NullPointerException.
     */
    public static ProductModel getDeviceModel(DeviceDetails2 details) {
        return getModelFromNames(details.getModelName2(), details.getModelNumber2());
    }

    
    /**
     * Matches when the whole string is uppercase ASCII letters, digits, spaces or '|' characters,
     * since the character class lists those literally. Null and empty strings both return false.
     */
    public static boolean isUpperAlphanumeric(String  text) {
        if(text == null) return false;
        Pattern pattern = Pattern.compile("^[A-Z | \\d]+$");
        Matcher matcher = pattern.matcher(text);
        return matcher.matches();
    }

    /**
     * Works like isUpperAlphanumeric but also admits lowercase letters; for example, "Solo Movie
     * 2" matches, while "AVR-390" fails because of the hyphen.
     */
    public static boolean isAlphanumeric(String  text) {
        if(text == null) return false;
        Pattern pattern = Pattern.compile("^[A-Z|a-z| \\d]+$");
        Matcher matcher = pattern.matcher(text);
        return matcher.matches();
    }

    /**
     * Walks from RemoteDevice to DeviceDetails to ModelDetails and returns false at the first
     * null, then reports whether getModelFromNames recognises the name or number.
     */
    public static boolean isKnownModel(RemoteDevice device) {
        if(device == null) return false;
        DeviceDetails details = device.getDetails();
        if(details == null) return false;
        ModelDetails modelDetails = details.getModelDetails();
        if(modelDetails == null) return false;

        return getModelFromNames(modelDetails.getModelName(), modelDetails.getModelNumber()) != null;
    }

    /**
     * Uses the same null walk as isKnownModel, and returns true only for No5101, No5802, No5805,
     * No5203 and No5206.
     */
    public static boolean isLegacyModel(RemoteDevice device) {
        if(device == null) return false;
        DeviceDetails details = device.getDetails();
        if(details == null) return false;
        ModelDetails modelDetails = details.getModelDetails();
        if(modelDetails == null) return false;

        ProductModel model = getModelFromNames(modelDetails.getModelName(), modelDetails.getModelNumber());

        return model == ProductModel.No5101 || model == ProductModel.No5802 || model == ProductModel.No5805 || model == ProductModel.No5203 || model == ProductModel.No5206;
    }

    /**
     * Checks the selected device against No5802, No5805, No5203 and No5206; No5101 is not in this
     * set, and having no selected device gives false.
     */
    public static boolean isCurrentLegacyModel() {
        ProductModel model = getCurrentDevice();
        return model == ProductModel.No5802 || model == ProductModel.No5805 || model == ProductModel.No5203 || model == ProductModel.No5206;
    }

    /**
     * @return pick a random number beetween two integers
     */
    static int randomInRange(int min, int max){
        int min2, max2;

        // Orders the bounds so that reversed arguments give the same range.
        min2 = Math.min(min, max);
        max2 = Math.max(min, max);

        // Both bounds are inclusive: Math.random() stays below 1 and the cast truncates, so (-255,
        // 255) gives 511 equally likely results.
        return min2 + (int)(Math.random() * ((max2 - min2) + 1));

    }

    /**
     * These are the per-channel clamp bounds used by jitterColors.
     */
    public static final int MAX_CHANNEL = 255;
    public static final int MIN_CHANNEL = 0;

    /**
     * Applies the same per-pixel OR of a random RGB value as addRandomColorNoise, giving opaque
     * pixels whose channels never drop.
     */
    public static Bitmap addRandomNoise(Bitmap image){
        int width = image.getWidth();
        int height = image.getHeight();
        int[] baseColors = new int[width * height];
        image.getPixels(baseColors, 0, width, 0, 0, width, height);
        Random random = new Random();
        for (int i = 0; i < height; ++i) {
            for (int j = 0; j < width; ++j) {
                int position = i * width + j;
                baseColors[position] = baseColors[position] |
                        Color.rgb(random.nextInt(255),
                                random.nextInt(255) ,random.nextInt(255));
            }
        }
        Bitmap resultImage = Bitmap.createBitmap(width, height, image.getConfig());
        resultImage.setPixels(baseColors, 0, width, 0, 0, width, height);
        return resultImage;
    }

    /**
     * Draws a number from 0..100 for each pixel and adds noise only when it is at least ratio.
     * Ratio 0 touches every pixel, ratio 90 touches about 11 in 101, and 101 or more touches none.
     */
    public static Bitmap addSparseNoise(Bitmap image, int ratio){
        int width = image.getWidth();
        int height = image.getHeight();
        int[] baseColors = new int[width * height];
        image.getPixels(baseColors, 0, width, 0, 0, width, height);
        Random random = new Random();
        for (int i = 0; i < height; ++i) {
            for (int j = 0; j < width; ++j) {
                int rand = random.nextInt(101);
                if(rand >= ratio){
                    int position = i * width + j;
                    // One grey level is used for all three channels and ORed in, so the pixel
                    // brightens toward white and becomes opaque.
                    int color = random.nextInt(255);
                    baseColors[position] = baseColors[position] | Color.rgb(color, color, color);
                }

            }
        }
        Bitmap resultImage = Bitmap.createBitmap(width, height, image.getConfig());
        resultImage.setPixels(baseColors, 0, width, 0, 0, width, height);
        return resultImage;
    }

    /**
     * Concatenates 2 arrays. The first array goes first, the second array goes last.
     * @return a new array that contains all the element from firstArray and secondArray
     */
    public static <T> T[] concatArrays(T[] firstArray, T[] secondArray) {
        // Arrays.copyOf keeps firstArray's runtime component type and pads the copy with nulls,
        // which System.arraycopy then overwrites. Elements of secondArray that cannot be stored in
        // that type raise ArrayStoreException.
        T[] result = Arrays.copyOf(firstArray, firstArray.length + secondArray.length);
        System.arraycopy(secondArray, 0, result, firstArray.length, secondArray.length);
        return result;
    }


}
