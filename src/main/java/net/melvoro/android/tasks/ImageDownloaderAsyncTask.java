/*
 * Copies a URL's bytes into a given file on a background thread. Only if the whole copy finishes,
 * it sends an app-wide broadcast whose action is the given message.
 */
package net.melvoro.android.tasks;

import android.content.Intent;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import net.melvoro.android.CalJApp;

public class ImageDownloaderAsyncTask extends AsyncTask<Void, Void, Void> {

    public static final String filenameThumbnail = "CalJ-heroe";
    public static final String filenameFull = "CalJ-heroe-full";
    public static final String filenameCoeurPdf = "CalJ-coeur-pdf";

    private String imgUrl;
    private File file;
    private String broadcastMessage;

    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards.
     */
    private boolean success = false;

    public ImageDownloaderAsyncTask(String imgUrl, File file, String broadcastMessage) {
        this.imgUrl = imgUrl;
        this.file = file;
        this.broadcastMessage = broadcastMessage;
    }

    @Override
    protected Void doInBackground(Void... params) {
        URLConnection URLConn = null;
        URL url = null;
        byte[] b;
        int read;

        try {

            url = new URL(imgUrl);
            // The copy moves data in 10 KiB chunks through this one buffer.
            b = new byte[10 * 1024];
            URLConn = url.openConnection();
            // Try-with-resources closes both streams even when read or write throws, and opening
            // the output stream creates or truncates the target file.
            try (InputStream is = URLConn.getInputStream();
                 OutputStream os = new FileOutputStream(this.file)) {
                // read returns -1 at end of stream and may fill less than the buffer, so only the
                // bytes actually read are written.
                while (((read = is.read(b, 0, b.length)) != -1)) {
                    os.write(b, 0, read);
                }
            }

            // Reached only after the loop ends and both streams close without an IOException.
            this.success = true;

        } catch (IOException e) {
            // success stays false, so no broadcast is sent
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (this.success) {
            // The broadcast message string is used as the intent action that receivers filter on.
            Intent successfullyFinishedIntent = new Intent(this.broadcastMessage);
            CalJApp.getInstance().sendBroadcast(successfullyFinishedIntent);
        }
    }
}
