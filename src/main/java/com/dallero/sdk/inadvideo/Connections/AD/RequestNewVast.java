/*
 * Fetches a VAST document for an ad unit on a background task, then either passes a parsed
 * VastModel to VodController or clears the processor's running state. The constructor casts the
 * context to Activity, so callers must pass an Activity. setmProcessor must be called before
 * requestNew, because onPostExecute uses mProcessor on every branch.
 */
package com.dallero.sdk.inadvideo.Connections.AD;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dallero.sdk.inadvideo.ADView.VodController;
import com.dallero.sdk.inadvideo.Base.MainProcessor;
import com.dallero.sdk.inadvideo.Base.MrLog;
import com.dallero.sdk.inadvideo.Connections.Network.MainConnection;
import com.dallero.sdk.inadvideo.Connections.System.Handler.RequestHandler;
import com.dallero.sdk.inadvideo.Connections.System.LocationService;

public class RequestNewVast {

    private Activity mContext;
    private String mAdUnit;
    private MainProcessor mProcessor;

    RequestNewVast(Context context, String unitCode) {
        this.mContext = (Activity) context;
        this.mAdUnit = unitCode;
    }

    /**
     * The unit in the argument is the one requested, while the constructor's mAdUnit is attached
     * to the model; UnitHandler passes the same value for both.
     */
    void requestNew(String adUnit) {
        runRequest(adUnit);
    }

    private void runRequest(String unitId) {

        MrLog.printLog("runRequest", Log.INFO);

        Request request = new Request(unitId);
        request.execute();
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Activity mContext) {
        this.mContext = mContext;
    }

    public void setmProcessor(MainProcessor mProcessor) {
        this.mProcessor = mProcessor;
    }

    class Request extends AsyncTask<Void, Void, String> {

        private String mUnitId;

        public Request(String mUnitId) {
            this.mUnitId = mUnitId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background work starts.
            LocationService.getLocation(mContext);
        }

        @Override
        protected String doInBackground(Void... voids) {

            // Built and fetched off the main thread; the false and "3" arguments are passed to
            // RequestHandler as they stand.
            String url = RequestHandler.generateVastURL(mContext, mUnitId, false, "3");
            MrLog.printLog("request Ad->" + url);
            return MainConnection.tryToGetConnect(mContext, url);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            // A null body means the connection gave no response; changeAdState(false) removes the
            // view and clears the busy flag.
            if (response == null) {
                mProcessor.changeAdState(false);
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 231 ------>>>", Log.WARN);
            } else {
                // Checking for the closing VAST tag is the only validation before parsing; any
                // body without it counts as a failure.
                if (response.contains("</VAST>")) {
                    Log.i("dallero", "before contain");
                    VastModel vastModel = new VastModel(response);
                    vastModel.setAdUnitId(mAdUnit);
                    VodController vodController = new VodController();
                    vodController.load(mContext, mProcessor, vastModel);
                } else {
                    mProcessor.changeAdState(false);
                }
            }
        }
    }
}
