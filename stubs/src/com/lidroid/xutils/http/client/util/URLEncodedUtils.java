/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.http.client.util.URLEncodedUtils), written for this
 * app: splits the query of a URL into name/value pairs, handing the decoding on to httpclient's
 * org.apache.http.client.utils.URLEncodedUtils.
 */
package com.lidroid.xutils.http.client.util;

import org.apache.http.NameValuePair;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class URLEncodedUtils {

    private URLEncodedUtils() {
    }

    /**
     * Parameters of the query of {@code url} (the text after '?', or the whole text when there is
     * no '?'; a '#fragment' is dropped), decoded as UTF-8, in order of appearance.
     */
    public static List<NameValuePair> parse(String url) {
        if (url == null) {
            return new ArrayList<NameValuePair>();
        }
        String query = url;
        int q = query.indexOf('?');
        if (q >= 0) {
            query = query.substring(q + 1);
        }
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        return org.apache.http.client.utils.URLEncodedUtils.parse(query, Charset.forName("UTF-8"));
    }
}
