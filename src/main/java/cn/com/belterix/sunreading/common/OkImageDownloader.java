/*
 * Replaces the image loader's network fetch with a blocking OkHttp GET, optionally adding request
 * headers. It hands the response body back as a buffered stream that also reports its length to
 * the loader.
 */
package cn.com.belterix.sunreading.common;

import android.content.Context;

import cn.com.belterix.sunreading.utils.http.OkHttpUtils;
import cn.com.belterix.sunreading.utils.http.request.OkRequestBuilder;

import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Response;

public class OkImageDownloader extends BaseImageDownloader {

    public OkImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        Response response;
        // A non-null extra is cast to a map of header names to values, so any other type fails
        // here with ClassCastException.
        if (extra != null) {
            Map<String,String> headers = (Map<String,String>)extra;
            OkRequestBuilder builder = OkHttpUtils.get(headers).url(imageUri);
            response = builder.build().synExecute();
        }else {
            response = OkHttpUtils.get()
                    .url(imageUri)
                    .build()
                    .synExecute();
        }

        // Only 200 counts as success. Any other code, including other 2xx codes, closes the body
        // before throwing so the connection is released.
        if (response.code() != 200) {
            response.body().close();
            throw new IOException("Image request failed with response code " + response.code());
        }
        InputStream inputStream = response.body().byteStream();
        // The stream stays open for the image loader to read and close. contentLength is -1 when
        // the server sends no length.
        return new ContentLengthInputStream(new BufferedInputStream(inputStream, BUFFER_SIZE), (int) response.body().contentLength());

    }
}
