/*
 * Adjusts decoding for very tall images. When the height is more than four times the width, it
 * replaces the sample size chosen by the base decoder with its own power-of-two value. Other
 * images keep the base decoder's options unchanged.
 */
package cn.com.belterix.sunreading.common;

import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

public class CustomDecoder extends BaseImageDecoder {

    private static final int RADIO = 4;

    public CustomDecoder(boolean loggingEnabled) {
        super(loggingEnabled);
    }


    @Override
    protected BitmapFactory.Options prepareDecodingOptions(ImageSize imageSize, ImageDecodingInfo decodingInfo) {
        BitmapFactory.Options decodingOptions = super.prepareDecodingOptions(imageSize, decodingInfo);

        ImageSize targetSize = decodingInfo.getTargetSize();

        if (imageSize.getHeight() > (RADIO * imageSize.getWidth())) { //长图
            int scale=1;
            int width = imageSize.getWidth() / RADIO;
            int height = imageSize.getHeight() / RADIO;

            // Doubles scale until the quartered dimensions fit the target. For example, a 400x4000
            // image with a 100x200 target becomes 100x1000. Scale then goes 2, 4, 8 until
            // 1000/8=125 fits, so inSampleSize is 8 and the bitmap decodes at about 50x500.
            while (true) {
                if (width/scale > targetSize.getWidth()
                        ||height/scale > targetSize.getHeight()) {
                    scale *= 2;
                } else {
                     break;
                }
            }
            decodingOptions.inSampleSize = scale;
            return decodingOptions;
        }
        return decodingOptions;
    }

}
