/*
 * Fetches each URL asynchronously into the folder, naming the file after the text after the last
 * slash. Both results are only logged.
 */
package us.melretix.biketicket.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import org.apache.http.Header;

import java.io.File;

/** Downloads menu icons into a folder, each under the last part of its URL. */
public class IconDownloader {

    private final File dir;
    private final AsyncHttpClient client = new AsyncHttpClient();

    public IconDownloader(File dir) {
        this.dir = dir;
    }

    public void download(String url) {
        // A URL with no slash is used whole as the file name, and two URLs with the same last part
        // write the same file.
        final File target = new File(dir, url.substring(url.lastIndexOf('/') + 1));
        client.get(url, new FileAsyncHttpResponseHandler(target) {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                Logger.debug("IconDownloader", "icon download failed > " + target);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                Logger.debug("IconDownloader", "icon > " + file);
            }
        });
    }
}
