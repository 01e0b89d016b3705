/*
 * Performs the SDK's blocking HTTP calls with HttpURLConnection. It offers a GET that returns the
 * body as text, a POST that sends a JSONObject as a form-encoded body, and a GET that hands back
 * the raw response stream. On a non-200 status each method reads the error stream into a
 * description string, passes it to Utils.registerErrors and the log, and returns null. Exceptions
 * are logged and registered rather than thrown. The calls block on the network, so callers run
 * them off the main thread, as CheckInternetAccess does with an AsyncTask.
 */
package com.dallero.sdk.inadvideo.Connections.Network;

import android.content.Context;
import android.util.Log;

import com.dallero.sdk.inadvideo.Base.MrLog;
import com.dallero.sdk.inadvideo.Store.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

public class MainConnection {

    /**
     * tryToGetConnect
     *
     * @param context:Context, urlString:String
     * @return String
     * <p>
     * This method is used to get network response from server by Get method
     */

    public static String tryToGetConnect(Context context, String urlString) {
        // Stays null unless a 200 response is being read. It becomes "" before the first line, so
        // an empty 200 body returns an empty string, and an IOException partway through returns
        // the lines read so far.
        String result = null;
        MrLog.printLog("GET->" + urlString);
        try {
            URL url = new URL(urlString);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            // Only a 15-second read timeout is set; the connect phase uses the connection's
            // default timeout.
            urlConnection.setReadTimeout(15000);
            urlConnection.connect();


            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String inputString;
                result = "";
                // readLine strips line terminators and each line gets a newline appended, so a
                // non-empty result always ends with a newline and CRLF bodies come back with plain
                // LF.
                while ((inputString = bufferedReader.readLine()) != null) {
                    result += inputString + "\n";
                }
                bufferedReader.close();
            } else {
                InputStream errorStream = urlConnection.getErrorStream();
                // For a 404 this gives something like Code:404,message:Not Found,url: followed by
                // the requested URL, then ,error: and the error body if the server sent one.
                String response = "Code:" + urlConnection.getResponseCode() + ",message:" + urlConnection.getResponseMessage() + ",url:" + urlString + ",error:";
                if (errorStream != null) {
                    response += convertStreamToString(context, errorStream);
                }

                Utils.registerErrors(context, response);

                MrLog.printLog(response, Log.WARN);

                // Returning here skips the final GET result log.
                return null;
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();

            MrLog.dalleroLog("<<<------ Exception on Ad : Error 12101 ------>>>", Log.WARN);

            Utils.registerErrors(context, e);
        } catch (IOException e) {
            e.printStackTrace();

            MrLog.dalleroLog("<<<------ Exception on Ad : Error 13101 ------>>>", Log.WARN);

            Utils.registerErrors(context, e);
        } catch (Exception ex) {
            ex.printStackTrace();

            Utils.registerErrors(context, ex);
        }
        MrLog.printLog("GET result->" + result, Log.WARN);
        return result;
    }

    /**
     * tryToPostConnect
     *
     * @param context:Context, jo:JSONObject, urlString:String
     * @return String
     * <p>
     * This method is used to get network response from server by Post method
     */
    public static String tryToPostConnect(Context context, JSONObject jo, String urlString) {
        // Follows the same contract as tryToGetConnect (text on 200, null otherwise), except that
        // the request body is written before the status is read.
        String result = null;

        try {
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            // Sets a 20-second connect timeout and a 15-second read timeout; setDoOutput(true) is
            // what allows getOutputStream below.
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(15000);
            conn.setDoInput(true);
            conn.setDoOutput(true);

            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // The body must be written and the writer closed before getResponseCode, which
            // completes the request and waits for the reply.
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            // getPostDataString can throw; that lands in the generic catch, and the method returns
            // null.
            writer.write(getPostDataString(jo));
            writer.flush();
            writer.close();
            os.close();

            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                InputStream errorStream = conn.getErrorStream();
                String response = "Code:" + conn.getResponseCode() + ",message:" + conn.getResponseMessage() + ",url:" + urlString + ",error:";
                if (errorStream != null) {
                    response += convertStreamToString(context, errorStream);
                }
                Utils.registerErrors(context, response);
                MrLog.printLog(response, Log.WARN);
                return null;
            } else {
                InputStream inputStream = conn.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String inputString;
                result = "";

                while ((inputString = bufferedReader.readLine()) != null)
                    result += inputString + "\n";
                bufferedReader.close();
                MrLog.printLog("result->" + result, Log.WARN);
            }
        } catch (ProtocolException e) {
            e.printStackTrace();
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 14101 ------>>>", Log.WARN);
            Utils.registerErrors(context, e);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 12102 ------>>>", Log.WARN);
            Utils.registerErrors(context, e);
        } catch (IOException e) {
            e.printStackTrace();
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 13102 ------>>>", Log.WARN);
            Utils.registerErrors(context, e);
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 15103 ------>>>", Log.WARN);
            Utils.registerErrors(context, ex);
        }
        MrLog.printLog("POST result->" + result, Log.WARN);
        return result;
    }

    /**
     * download
     *
     * @param context:Context, urlString:String
     * @return InputStream
     * <p>
     * This method opens a GET connection and returns its input stream, or null on failure
     */
    public static InputStream download(Context context, String urlString) {
        // On success the caller owns the returned stream and must close it; the connection is not
        // disconnected here. No timeouts are set, so the defaults apply.
        InputStream stream = null;
        try {
            URL url = new URL(urlString);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoOutput(false);

            urlConnection.connect();

            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                stream = urlConnection.getInputStream();
            } else {
                // The error body is read only to build the log message; the stream is then dropped
                // and null is returned.
                stream = urlConnection.getErrorStream();
                String response = "Code:" + urlConnection.getResponseCode() + ",message:" + urlConnection.getResponseMessage() + ",url:" + urlString + ",error:";
                if (stream != null) {
                    response += convertStreamToString(context, stream);
                }
                Utils.registerErrors(context, response);

                MrLog.printLog(response, Log.WARN);

                stream = null;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 12100 ------>>>", Log.WARN);
            Utils.registerErrors(context, e);
        } catch (ProtocolException e) {
            e.printStackTrace();
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 14100 ------>>>", Log.WARN);
            Utils.registerErrors(context, e);
        } catch (IOException e) {
            e.printStackTrace();
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 13100 ------>>>", Log.WARN);
            Utils.registerErrors(context, e);
        } catch (Exception ex) {
            ex.printStackTrace();
            Utils.registerErrors(context, ex);
        }
        return stream;
    }

    /**
     * getPostDataString
     *
     * @param params:JSONObject
     * @return String
     * <p>
     * This method is used get post parameters and return as String
     */
    private static String getPostDataString(JSONObject params) throws Exception {

        // Builds key=value pairs joined by &, with both sides URL-encoded as UTF-8, in whatever
        // order params.keys() yields. For example {"id":5,"q":"a b"} could give id=5&q=a+b, and an
        // empty object gives an empty string.
        StringBuilder result = new StringBuilder();
        boolean first = true;

        Iterator<String> itr = params.keys();

        while (itr.hasNext()) {

            String key = itr.next();
            Object value = params.get(key);

            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(value.toString(), "UTF-8"));

        }
        MrLog.printLog("items->" + result.toString(), 1);
        return result.toString();
    }

    /**
     * Reads the whole stream line by line with the platform default charset and joins the lines
     * with newlines. On a read error it registers the error and returns what was read so far. The
     * finally block always closes the stream, so callers cannot reuse it afterwards.
     */
    private static String convertStreamToString(Context context, InputStream is) {

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            Utils.registerErrors(context, e);
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Utils.registerErrors(context, e);
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
