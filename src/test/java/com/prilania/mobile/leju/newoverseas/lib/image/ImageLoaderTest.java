/*
 * Serves a 3×2 PNG from the JDK's built-in HTTP server on a free local port. It then checks that
 * ImageLoader.load decodes the image, reports it through the listener and sets the same bitmap on
 * the ImageView. The server is stopped in a finally block whatever the outcome.
 */
package com.prilania.mobile.leju.newoverseas.lib.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.prilania.mobile.leju.newoverseas.lib.R;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void loadsAnImageFromAUrlIntoTheView() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // ImageIO encodes a black 3×2 RGB image on the JVM side, and its width of 3 is checked
        // after decoding.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        final byte[] body = png.toByteArray();
        // Port 0 lets the system pick a free port, which is read back with getAddress().getPort()
        // when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/house.png", exchange -> {
            // The body length is sent in the headers, so the response has a fixed length.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            ImageView view = new ImageView(RuntimeEnvironment.getApplication());
            final Bitmap[] loaded = new Bitmap[1];
            // LejuApplication.onCreate has initialised the loader
            ImageLoader.load(view, "http://127.0.0.1:" + server.getAddress().getPort() + "/house.png",
                    R.drawable.ic_launcher, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                            loaded[0] = loadedImage;
                        }
                    });
            // The test polls for up to 200 rounds of 25 ms and idles the main looper each round,
            // so callbacks posted there can run.
            for (int i = 0; i < 200 && loaded[0] == null; i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(3, loaded[0].getWidth());
            // The view must show the very bitmap delivered to the listener, not the placeholder
            // drawable.
            assertSame(loaded[0], ((BitmapDrawable) view.getDrawable()).getBitmap());
        } finally {
            // stop(0) closes the server without waiting for open exchanges.
            server.stop(0);
        }
    }
}
