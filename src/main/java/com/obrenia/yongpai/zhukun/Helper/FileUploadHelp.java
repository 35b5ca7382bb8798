/*
 * Sends one local file to a server as a multipart/form-data POST over HttpURLConnection and hands
 * the result to a listener. upload builds the body in a fixed order: one part per extra field,
 * then the file part, then the closing boundary. It then reads the whole answer, parses it with
 * Gson and passes each entry's dest to onUploadCompelete. Every failure goes through notifyError
 * instead, from a missing file to a bad status or answer. Set the listener before calling upload,
 * or results are dropped.
 */
package com.obrenia.yongpai.zhukun.Helper;

import android.content.Context;
import android.os.Environment;

import com.google.gson.Gson;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.zhukun.BeanJson.UploadJson;
import com.obrenia.yongpai.zhukun.Model.UploadFile;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads a file (its path is under the external storage, where ImageHelper saves it) as a
 * multipart form (field "file", plus any extra fields) and reports the stored
 * urls of the answer (UploadJson: error 0 and filelist[].dest). It blocks, so call it off the main
 * thread; the listener is called on that thread.
 */
public class FileUploadHelp {

    public interface OnUploadListener {
        void onUploadCompelete(List<String> paths);

        void onUploadError(String error);
    }

    private static final String LINE_END = "\r\n";
    private static final String PREFIX = "--";

    /**
     * One listener serves both callbacks; while it is null, results and errors are discarded.
     */
    private OnUploadListener mOnUploadListener;

    public void setmOnUploadListener(OnUploadListener onUploadListener) {
        this.mOnUploadListener = onUploadListener;
    }

    public void upload(Context context, String requestURL, String filePath, Map<String, String> params) {
        // filePath is relative to the external storage root, so "a/b.jpg" resolves beneath it. A
        // null path or absent file ends the call here, with no network use.
        File file = filePath == null ? null : new File(Environment.getExternalStorageDirectory(), filePath);
        if (file == null || !file.exists()) {
            notifyError("文件不存在");
            return;
        }
        // A fresh random boundary is made for each request. It separates the parts, so it must not
        // appear inside them.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(requestURL).openConnection();
            // Waits up to 15 s to connect and 30 s between reads of the answer.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "utf-8");
            conn.setRequestProperty("User-Agent", YongpaiUtils.getUserAgent(context));
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each field part is "--" plus the boundary, a Content-Disposition header
                    // naming the field, a blank line, then the value and CRLF. For example, key
                    // uid with value 7 sends a part named "uid" whose body is 7.
                    out.write((PREFIX + boundary + LINE_END).getBytes("UTF-8"));
                    out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                            + LINE_END + entry.getValue() + LINE_END).getBytes("UTF-8"));
                }
            }
            out.write((PREFIX + boundary + LINE_END).getBytes("UTF-8"));
            // The file part carries the file's own name and is labelled as generic binary.
            out.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\""
                    + LINE_END + "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            int len;
            // Copies the file in 4096-byte chunks; the finally block closes the file even when a
            // write to the connection fails.
            try {
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            // A CRLF ends the file bytes, then "--" plus the boundary plus "--" marks the last
            // part. Without it, the server cannot tell that the body is complete.
            out.write((LINE_END + PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
            out.flush();
            out.close();

            // Reading the status sends the request. Any status other than 200 is reported with its
            // number, and the answer is not read.
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                notifyError("上传失败：" + code);
                return;
            }
            InputStream resp = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Reuses the same buffer and len to gather the whole answer before parsing.
            while ((len = resp.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            resp.close();
            UploadJson json = new Gson().fromJson(bytes.toString("UTF-8"), UploadJson.class);
            // Gson returns null for an empty answer. A non-zero error or a missing filelist also
            // counts as failure.
            if (json == null || json.getError() != 0 || json.getFilelist() == null) {
                notifyError("上传失败");
                return;
            }
            List<String> paths = new ArrayList<>();
            // Destinations keep the order of the answer; a null dest is passed on as null.
            for (UploadFile uploadFile : json.getFilelist()) {
                paths.add(uploadFile.getDest());
            }
            if (mOnUploadListener != null) {
                mOnUploadListener.onUploadCompelete(paths);
            }
        } catch (Exception e) {
            // Also catches I/O and JSON syntax failures; the message passed on may be null.
            e.printStackTrace();
            notifyError(e.getMessage());
        } finally {
            // Runs on every path, including the early returns, so the connection is always
            // released.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void notifyError(String error) {
        // Without a listener, the error is silently dropped.
        if (mOnUploadListener != null) {
            mOnUploadListener.onUploadError(error);
        }
    }
}
