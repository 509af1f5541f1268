package com.cyleto.generalminetwellnessdoctorvideocallapp.loginPages;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Fetches a page from the server with a GET request.
 */
public class HttpHandler {

    /**
     * Returns the response body, or null when the server cannot be reached.
     */
    public String makeServiceCall(String reqUrl) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            conn.setRequestMethod("GET");
            InputStream in = conn.getInputStream();
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            String response = scanner.hasNext() ? scanner.next() : "";
            in.close();
            return response;
        } catch (IOException e) {
            return null;
        }
    }
}
