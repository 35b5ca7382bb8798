/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.http.RequestParams), written for this app: the query
 * string, body (text and file) parameters and headers of an HttpUtils request, and the charset
 * they are encoded with.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RequestParams {

    /** A text parameter, or a file part when file is set. */
    static final class Param {
        final String name;
        final String value;
        final File file;
        final String fileName;
        final String mimeType;
        final String charset;

        Param(String name, String value) {
            this(name, value, null, null, null, null);
        }

        Param(String name, String value, File file, String fileName, String mimeType, String charset) {
            this.name = name;
            this.value = value;
            this.file = file;
            this.fileName = fileName;
            this.mimeType = mimeType;
            this.charset = charset;
        }
    }

    private final String charset;
    final List<Param> queryParams = new ArrayList<Param>();
    final List<Param> bodyParams = new ArrayList<Param>();
    /** Header name/value pairs in the order they were added. */
    final List<String[]> headers = new ArrayList<String[]>();

    public RequestParams() {
        this("UTF-8");
    }

    public RequestParams(String charset) {
        this.charset = charset == null || charset.length() == 0 ? "UTF-8" : charset;
    }

    String getCharset() {
        return charset;
    }

    boolean hasFiles() {
        for (Param p : bodyParams) {
            if (p.file != null) {
                return true;
            }
        }
        return false;
    }

    /** Adds a header; an earlier header of the same name is kept. */
    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    /** Sets a header, replacing earlier headers of the same name. */
    public void setHeader(String name, String value) {
        for (Iterator<String[]> it = headers.iterator(); it.hasNext(); ) {
            if (it.next()[0].equalsIgnoreCase(name)) {
                it.remove();
            }
        }
        headers.add(new String[]{name, value});
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new Param(name, value));
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Param(name, value));
    }

    /** A file part: the request is then sent as multipart/form-data. */
    public void addBodyParameter(String name, File file, String fileName, String mimeType, String charset) {
        bodyParams.add(new Param(name, null, file, fileName, mimeType, charset));
    }
}
