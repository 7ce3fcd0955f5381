package com.zenveto.shaaladarpan;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Asks the server for a download's headers and returns the file name its Content-Disposition
 * header gives, or null when it gives none or the request fails.
 */
public class getFileNameAsync extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... urls) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setRequestMethod("HEAD");
            String contentDisposition = connection.getHeaderField("Content-Disposition");
            connection.disconnect();
            if (contentDisposition != null) {
                Matcher matcher = Pattern.compile("filename=\"?([^\";]+)\"?").matcher(contentDisposition);
                if (matcher.find()) {
                    return matcher.group(1);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
