/*
 * Decides whether an ad should be shown for a unit code. run posts app and device parameters to
 * the ad-unit endpoint in the background, and onPostExecute parses the reply into an AdUnit for
 * checkResponse. A code other than 2001 ends the attempt; rewarded and VOD units always request
 * VAST. Interstitials are rate-limited by a stored SQLite row, either every Nth call or at most
 * once per N minutes, before RequestNewVast runs. Every path that does not start a VAST request
 * calls changeAdState(false), which clears the processor's busy flag and removes the view.
 */
package com.dallero.sdk.inadvideo.Connections.AD;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dallero.sdk.inadvideo.Base.MainProcessor;
import com.dallero.sdk.inadvideo.Base.MrLog;
import com.dallero.sdk.inadvideo.Connections.Network.MainConnection;
import com.dallero.sdk.inadvideo.Connections.System.Handler.NetworkAddresses;
import com.dallero.sdk.inadvideo.Connections.System.LocationService;
import com.dallero.sdk.inadvideo.Store.Configs;
import com.dallero.sdk.inadvideo.Store.DataStore;
import com.dallero.sdk.inadvideo.Store.MySqliteHandler;
import com.dallero.sdk.inadvideo.Store.Utils;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UnitHandler {

    private Context mContext;
    private String mAdUnit;
    private MainProcessor mProcessor;

    /**
     * The processor is needed by every result path, including the RequestNewVast it creates.
     */
    public UnitHandler(Context context, String adUnit, MainProcessor processor) {
        mContext = context;
        mAdUnit = adUnit;
        mProcessor = processor;
    }

    public void run() {
        Request request = new Request();
        request.execute();
    }

    private void checkResponse(AdUnit object) {
        if (object.getResponseCode() == 2001) {
            handleAdUnit(object);
        } else {
            mProcessor.changeAdState(false);
        }
    }

    private void handleAdUnit(AdUnit object) {
        int interval;

        mProcessor.setmAdunit(object);
        // These types skip the frequency cap entirely.
        if (AdUnitTypes.REWARD.equals(object.getType()) || AdUnitTypes.VOD.equals(object.getType())) {
            generateNewAdRequest(object);
        } else {
            MySqliteHandler handler = new MySqliteHandler(mContext);
            AdUnit response = handler.getAdUnit(object.getUnitId());
            // The first time a unit is seen it is stored with count 1 and no ad is shown, so the
            // first call for a new interstitial never shows an ad.
            if (response == null) {
                object.setCount(1);
                handler.insertToAdUnitTable(object);
                mProcessor.changeAdState(false);
            } else {
                // value must be an integer string, or parseInt throws; in count mode it must be
                // non-zero for the modulo below.
                interval = Integer.parseInt(object.getValue());
                MrLog.dalleroLog("interval-->" + interval, Log.DEBUG);
                if (!object.isTimeSet()) {
                    // With interval 3 and a stored count of 1, count becomes 2 and mod is 2, so no
                    // ad; the next call gives 3, mod 0 and an ad. The count is saved before the
                    // decision and never reset, so ads fall on calls 3, 6, 9 and so on.
                    int count = response.getCount() + 1;
                    int mod = count % interval;
                    handler.updateAdUnit(count, object.getName(), object.getType(), response.getUnitId(), object.isTimeSet());
                    if (mod == 0) {
                        generateNewAdRequest(object);
                    } else {
                        mProcessor.changeAdState(false);
                    }
                } else {
                    // The stored date must hold date and time separated by three spaces, the same
                    // format written below; otherwise index 1 is out of range.
                    String[] previousDateTime = response.getDate().split("   ");
                    Date previousDate = convertStringToDate(previousDateTime[0], previousDateTime[1]);
                    Date currentDate = convertStringToDate(object.getDate(), object.getTime());
                    long diff = Utils.dateDiffInMin(previousDate, currentDate);
                    // With interval 30, a previous time of 10:00:00 and a current time of
                    // 10:45:00, the minute difference from Utils.dateDiffInMin is 45, so an ad is
                    // requested. The stored time is updated only on this branch, so the interval
                    // is measured from the last request.
                    if (diff >= interval) {
                        String newDate = object.getDate() + "   " + object.getTime();
                        handler.updateAdUnit(newDate, object.getName(), object.getType(), response.getUnitId(), object.isTimeSet());
                        generateNewAdRequest(object);
                    } else {
                        mProcessor.changeAdState(false);
                    }
                }
            }
        }
    }

    /**
     * The processor is attached before requestNew because RequestNewVast's onPostExecute relies on
     * it.
     */
    private void generateNewAdRequest(AdUnit unit) {
        RequestNewVast requestAds = new RequestNewVast(mContext, unit.getUnitId());
        requestAds.setmProcessor(mProcessor);
        requestAds.requestNew(unit.getUnitId());
    }

    /**
     * Expects the date as year-month-day and the time as hour:minute:second, all numeric; the
     * 1-based month is shifted to Calendar's 0-based month.
     */
    private Date convertStringToDate(String date, String time) {
        String[] dateString = date.split("-");
        String[] timeString = time.split(":");
        int year = Integer.parseInt(dateString[0]);
        int month = Integer.parseInt(dateString[1]);
        int day = Integer.parseInt(dateString[2]);
        int hour = Integer.parseInt(timeString[0]);
        int minutes = Integer.parseInt(timeString[1]);
        int seconds = Integer.parseInt(timeString[2]);
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DATE, day);
        cal.set(Calendar.HOUR, hour);
        cal.set(Calendar.MINUTE, minutes);
        cal.set(Calendar.SECOND, seconds);
        return cal.getTime();
    }

    /**
     * parameters is created before the puts, so if a put throws, the partly filled object is still
     * returned.
     */
    private JSONObject createUnitParams(Context context, String unitId) {
        String token = DataStore.getToken(context);
        int deviceId = DataStore.getDeviceId(context);
        boolean testMode = DataStore.getTestMode(context);
        JSONObject parameters = null;
        try {
            parameters = new JSONObject();
            parameters.put("unitCode", unitId);
            parameters.put("token", token);
            parameters.put("packageName", context.getPackageName());
            parameters.put("isTestMode", testMode);
            parameters.put("deviceId", deviceId);
            parameters.put("sdkVersion", Configs.DalleroSDKVersion);
            parameters.put("lat", DataStore.getLastLatRead(context));
            parameters.put("lon", DataStore.getLastLonRead(context));
        } catch (JSONException e) {
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 11114 ------>>>", Log.WARN);
            Utils.registerErrors(context, e);
        } catch (Exception e) {
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 15101 ------>>>", Log.WARN);
            Utils.registerErrors(context, e);
        }
        return parameters;
    }

    class Request extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LocationService.getLocation(mContext);
        }

        @Override
        protected String doInBackground(Void... voids) {
            JSONObject parameters = createUnitParams(mContext, mAdUnit);
            // Runs off the main thread; the endpoint address comes from NetworkAddresses.
            return MainConnection.tryToPostConnect(mContext, parameters, NetworkAddresses.getAdUnit(mContext));
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            AdUnit unit;
            MrLog.printLog("Unit Response");
            // No body means no unit to check, so the attempt ends here.
            if (response == null) {
                mProcessor.changeAdState(false);
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 231 ------>>>", Log.WARN);
            } else {
                unit = new AdUnit();
                // parse returns a new object, so the result is reassigned; the first instance only
                // serves to call parse.
                unit = unit.parse(mContext, response);
                checkResponse(unit);
            }
        }

    }

}
