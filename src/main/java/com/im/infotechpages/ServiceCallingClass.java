package com.im.infotechpages;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ServiceCallingClass {

    /**
     * GETs the URL and returns the first line of the body, or null on a network failure.
     */
    public static String GET(String url) {
        try {
            HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
            BufferedReader streamReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            return streamReader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
