/*
 * Caches a start picture named after the last path segment of its URL. syncStartPic checks
 * FileHandler for that file and, when it is missing, starts a Connection task. That task downloads
 * the bytes on a background thread and hands them to FileHandler.stringToFile in onPostExecute.
 * isStartPicExist applies the same name derivation and only looks up the file.
 */
package com.dallero.sdk.inadvideo.Store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dallero.sdk.inadvideo.Base.MrLog;
import com.dallero.sdk.inadvideo.Connections.Network.MainConnection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class StoreHandler {
    private static final String TAG = "StoreHandler";

    public static File isStartPicExist(Context context, String url) {
        // Everything after the last "/" becomes the file name, so "a/b/pic.png" gives "pic.png". A
        // URL with no slash gives index -1, so the whole string is used.
        int index = url.lastIndexOf("/");
        String fileName = url.substring(index + 1);
        return FileHandler.canGetStartPicFile(context, fileName);
    }

    public static void syncStartPic(Context context, String url) {
        int index = url.lastIndexOf("/");
        String fileName = url.substring(index + 1);
        File file = FileHandler.canGetStartPicFile(context, fileName);
        if (file == null) {
            MrLog.printLog("downloading....", Log.VERBOSE);
            new Connection(context, url, fileName).execute();
        } else {
            MrLog.printLog("file already exist", Log.VERBOSE);
        }

    }

    /**
     * Reads the whole stream into memory in 1 KB chunks and always closes it. It returns null on a
     * read error, and the caller treats null as "nothing to save".
     */
    private static byte[] readResponse(InputStream is) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            int count;
            while ((count = is.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    MrLog.printLog(e.getMessage(), Log.WARN);
                }
            }
        }
        return output.toByteArray();
    }

    /**
     * One download per task. The Context is held until the task finishes, which the SuppressLint
     * annotation acknowledges.
     */
    private static class Connection extends AsyncTask<Void, Void, byte[]> {
        @SuppressLint("StaticFieldLeak")
        private Context mContext;
        private String mUrl;
        private String mFileName;

        Connection(Context context, String url, String fileName) {
            this.mContext = context;
            this.mUrl = url;
            this.mFileName = fileName;
        }

        @Override
        protected byte[] doInBackground(Void... voids) {
            InputStream is = MainConnection.download(mContext, mUrl);
            byte[] response = null;
            // MainConnection.download can yield null here, and then the task returns null.
            if (is != null) {
                response = readResponse(is);
            }

            return response;
        }

        @Override
        protected void onPostExecute(byte[] s) {
            super.onPostExecute(s);
            // onPostExecute runs on the main thread, so the file write happens there. A null
            // result writes nothing, and a later syncStartPic call will try the download again.
            if (s != null)
                FileHandler.stringToFile(mContext, mFileName, s);
        }
    }
}
