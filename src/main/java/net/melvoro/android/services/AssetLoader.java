package net.melvoro.android.services;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import net.melvoro.android.CalJApp;

public class AssetLoader {

    /**
     * Reads a whole asset file as UTF-8 text. A missing or unreadable asset is logged and gives an
     * empty string.
     */
    public static String loadFromAssets(String fileName) {
        try (InputStream in = CalJApp.getInstance().getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
