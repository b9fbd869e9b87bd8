/*
 * Streams a URL's content into a file on a one-shot worker thread and, only if the whole copy
 * succeeds, broadcasts an intent with the given action from the main thread. The three public
 * constants are file names that the copy itself does not use.
 */
package net.melvoro.android.tasks;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.melvoro.android.CalJApp;

/**
 * Downloads to File, schedules notification via handler
 ****************************************************************/
public class ImageDownloaderAsync {
  public static final String filenameThumbnail = "CalJ-heroe";
  public static final String filenameFull = "CalJ-heroe-full";
  public static final String filenameCoeurPdf = "CalJ-coeur-pdf";

  public static void play(String url, File file, String notifyAction) {

    ExecutorService executor = Executors.newSingleThreadExecutor();
    Handler handler = new Handler(Looper.getMainLooper());

    executor.execute(() -> {
      backgroundWork(url, file, notifyAction, handler);
    });
    executor.shutdown();
  }

  protected static void backgroundWork(String url, File file, String notifyAction, Handler handler) {
    // A malformed URL or any I/O error returns early, so no broadcast is sent, and the file may be
    // left partly written.
    try {
      URL url_ = new URL(url);
      URLConnection connection = url_.openConnection();
      // try-with-resources closes both streams even when a read or write throws.
      try (InputStream input = connection.getInputStream();
           FileOutputStream output = new FileOutputStream(file)) {
        byte[] buffer = new byte[10240];

        int bytesRead;
        // Copies in 10 KB chunks; read returns -1 at end of stream, and only the bytesRead bytes
        // filled each time are written.
        while ((bytesRead = input.read(buffer, 0, buffer.length)) != -1) {
          output.write(buffer, 0, bytesRead);
        }
      }
    } catch (MalformedURLException e) {
      return;
    } catch (IOException e) {
      return;
    }

    // The broadcast is posted only after both streams are closed.
    handler.post(() -> {
      CalJApp.getInstance().sendBroadcast(CalJApp.packagedIntent(new Intent(notifyAction)));
    });

  }

}
