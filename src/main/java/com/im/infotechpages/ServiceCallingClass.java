package com.im.infotechpages;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ServiceCallingClass {

    /**
     * GETs the URL and returns the body, or null on a network failure.
     */
    public static String GET(String url) {
        try {
            // Any status, an error page included, returns its body; only an I/O failure gives
            // null.
            HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
            // UTF-8 is used only when the response names no charset of its own.
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
