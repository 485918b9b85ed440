/*
 * Reads the whole image into memory before Glide decodes it. getResourceFetcher makes one
 * ProgressDataFetcher per request; its loadData opens an HTTP connection or a file, copies it
 * through an 8 KB buffer into a byte array, posts progress to the shared handler after each chunk,
 * and returns the bytes as a ByteArrayInputStream. cleanup then closes the source stream and
 * connection, while cancel may run on another thread and is seen by loadData through a volatile
 * flag.
 */
package com.lanvoro.android.tool.glide;

import android.os.Handler;
import android.os.Message;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Glide loader for image addresses (http/https URLs or local file paths) that reports how far the
 * download has got: while reading it sends the handler messages with what = 1, arg1 = bytes read
 * and arg2 = total bytes, the last one with arg1 == arg2. When the server gives no length, only
 * that last message is sent.
 */
public class ProgressModelLoader implements StreamModelLoader<String> {

    /**
     * Used as Message.what so a handler can tell progress messages from its other messages.
     */
    private static final int MSG_PROGRESS = 1;

    private final Handler handler;

    public ProgressModelLoader(Handler handler) {
        this.handler = handler;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(String model, int width, int height) {
        return new ProgressDataFetcher(model, handler);
    }

    private static class ProgressDataFetcher implements DataFetcher<InputStream> {

        private final String url;
        private final Handler handler;
        private HttpURLConnection connection;
        private InputStream stream;
        /**
         * Volatile because cancel and loadData can run on different threads.
         */
        private volatile boolean cancelled;

        ProgressDataFetcher(String url, Handler handler) {
            this.url = url;
            this.handler = handler;
        }

        @Override
        public InputStream loadData(Priority priority) throws Exception {
            long total;
            if (url.startsWith("http://") || url.startsWith("https://")) {
                connection = (HttpURLConnection) new URL(url).openConnection();
                // getContentLength gives -1 when the server sends no length, which turns off the
                // intermediate progress messages below.
                total = connection.getContentLength();
                stream = connection.getInputStream();
            } else {
                File file = new File(url.startsWith("file://") ? url.substring("file://".length()) : url);
                total = file.length();
                stream = new FileInputStream(file);
            }
            // Presizes the buffer to the known length, or to 8192 bytes when the length is unknown
            // (-1) or the file is empty (0).
            ByteArrayOutputStream out = new ByteArrayOutputStream(total > 0 ? (int) total : 8192);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                // Cancel is noticed only between chunks, after a read has returned.
                if (cancelled) {
                    return null;
                }
                out.write(buffer, 0, read);
                // Sends only while bytes remain: total 20000 gives 8192/20000 and 16384/20000
                // here, and the closing 20000/20000 comes from the call after the loop.
                if (total > 0 && out.size() < total) {
                    sendProgress(out.size(), (int) total);
                }
            }
            // An empty source sends nothing, so a zero-byte image never reports completion.
            if (out.size() > 0) {
                sendProgress(out.size(), out.size());
            }
            return new ByteArrayInputStream(out.toByteArray());
        }

        private void sendProgress(int read, int total) {
            // Message arg1 and arg2 are ints, which is why the long total is cast before it gets
            // here.
            Message message = handler.obtainMessage(MSG_PROGRESS, read, total);
            handler.sendMessage(message);
        }

        @Override
        public void cleanup() {
            // Either may still be null when loadData threw before opening it.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        @Override
        public String getId() {
            // The address is the cache id, so two requests for the same URL or path share one
            // cached result.
            return url;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }
}
