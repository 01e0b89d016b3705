package com.dallero.sdk.inadvideo.Store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.dallero.sdk.inadvideo.Base.MrLog;
import com.dallero.sdk.inadvideo.Connections.Network.MainConnection;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StoreHandler {
    private static final String TAG = "StoreHandler";

    public static File isStartPicExist(Context context, String url) {
        int index = url.lastIndexOf("/");
        String fileName = url.substring(index + 1);
        File file = FileHandler.canGetStartPicFile(context, fileName);
        return file;
    }

    public static void syncStartPic(Context context, String url) {
        int index = url.lastIndexOf("/");
        String fileName = url.substring(index + 1);
        File file = FileHandler.canGetStartPicFile(context, fileName);
        if (file == null) {
            MrLog.printLog("downloading....", 2);
            new Connection(context, url, fileName).execute();
        } else {
            MrLog.printLog("file already exist", 2);
        }

    }

    private static String readResponse(InputStream is) {
        StringBuilder barcode = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = br.readLine()) != null) {
                barcode = barcode.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    MrLog.printLog(e.getMessage(), 5);
                }
            }
        }
        return barcode.toString();
    }

    private static class Connection extends AsyncTask<Void, Void, String> {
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
        protected String doInBackground(Void... voids) {
            InputStream is = MainConnection.download(mContext, mUrl);
            String response = "";
            if (is != null) {
                response = readResponse(is);
            }

            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            FileHandler.stringToFile(mContext, mFileName, s);
        }
    }
}
