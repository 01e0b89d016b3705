/*
 * Holds an ad unit's server configuration, parsed from a JSON response body and passable between
 * Android components as a Parcelable. parse first delegates to PublicResponse.parse for the
 * response code, message, date and time. Only when the code is 2001 does it read the unit fields,
 * each in its own try, so a missing or mistyped key leaves just that field at its default while
 * the others are still filled. The parcel carries style_id, name, unitId, type, sub_type, value,
 * isTimeSet and closeEnable in a fixed order; date, count and id are not parcelled.
 */
package com.dallero.sdk.inadvideo.Connections.AD;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.dallero.sdk.inadvideo.Base.MrLog;
import com.dallero.sdk.inadvideo.Connections.System.PublicResponse;
import com.dallero.sdk.inadvideo.Store.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class AdUnit extends PublicResponse {
    /**
     * Parcelable requires this; createFromParcel delegates to the private Parcel constructor.
     */
    public static final Parcelable.Creator<AdUnit> CREATOR = new Parcelable.Creator<AdUnit>() {
        @Override
        public AdUnit createFromParcel(Parcel in) {
            return new AdUnit(in);
        }

        @Override
        public AdUnit[] newArray(int size) {
            return new AdUnit[size];
        }
    };
    /**
     * For units read back from storage, UnitHandler splits this value on three spaces into a date
     * part and a time part.
     */
    private String date;
    /**
     * Number of times the unit has been requested; UnitHandler stores 1 on first sight and
     * increments it afterwards.
     */
    private int count;
    private int id;
    private int style_id;
    private String name;
    private String unitId;
    private boolean closeEnable;
    private AdUnitTypes type;
    private String sub_type;
    /**
     * Interval parsed as an int by UnitHandler: a call count when isTimeSet is false, minutes when
     * it is true.
     */
    private String value;
    private boolean isTimeSet = false;

    public AdUnit() {
        super();
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; valueOf throws if the stored
     * name is not an AdUnitTypes constant.
     */
    private AdUnit(Parcel in) {
        this.style_id = in.readInt();
        this.name = in.readString();
        this.unitId = in.readString();
        this.type = AdUnitTypes.valueOf(in.readString());
        this.sub_type = in.readString();
        this.value = in.readString();
        this.isTimeSet = in.readByte() != 0;
        this.closeEnable = in.readByte() != 0;
    }

    public int getStyle_id() {
        return style_id;
    }

    public void setStyle_id(int style_id) {
        this.style_id = style_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public AdUnitTypes getType() {
        return type;
    }

    public void setType(AdUnitTypes type) {
        this.type = type;
    }

    public String getSub_type() {
        return sub_type;
    }

    public void setSub_type(String sub_type) {
        this.sub_type = sub_type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isTimeSet() {
        return isTimeSet;
    }

    public void setTimeSet(boolean timeSet) {
        isTimeSet = timeSet;
    }

    @Override
    public String getDate() {
        return date;
    }

    @Override
    public void setDate(String date) {
        this.date = date;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public AdUnit parse(Context context, String output) {
        PublicResponse publicResponse = super.parse(context, output);
        AdUnit unit = new AdUnit();
        unit.setResponseCode(publicResponse.getResponseCode());
        unit.setResponseMessage(publicResponse.getResponseMessage());
        unit.setDate(publicResponse.getDate());
        unit.setTime(publicResponse.getTime());

        // Any other code returns a unit that carries only the base response fields.
        if (unit.getResponseCode() == 2001) {
            try {
                // The outer catch is reached only when the whole body is not a JSON object; the
                // unit then keeps just the base fields.
                JSONObject result = new JSONObject(output);
                try {
                    unit.setId(result.getInt("id"));
                } catch (JSONException e1) {
                    MrLog.dalleroLog("<<<------ Exception on Ad : Error 11130 ------>>>", Log.WARN);
                    Utils.registerErrors(context, e1);
                }
                try {
                    unit.setStyle_id(result.getInt("style_id"));
                } catch (JSONException e1) {
                    MrLog.dalleroLog("<<<------ Exception on Ad : Error 11131 ------>>>", Log.WARN);
                    Utils.registerErrors(context, e1);
                }
                try {
                    unit.setName(result.getString("name"));
                } catch (JSONException e1) {
                    MrLog.dalleroLog("<<<------ Exception on Ad : Error 11132 ------>>>", Log.WARN);
                    Utils.registerErrors(context, e1);
                }
                try {
                    unit.setUnitId(result.getString("unitCode"));
                } catch (JSONException e1) {
                    MrLog.dalleroLog("<<<------ Exception on Ad : Error 11133 ------>>>", Log.WARN);
                    Utils.registerErrors(context, e1);
                }
                try {
                    // Only "rewarded" (in any case) maps to REWARD, and every other string maps to
                    // INTERSTITIAL, so parse never yields VOD.
                    String type = result.getString("type");
                    if ("rewarded".equalsIgnoreCase(type)) {
                        unit.setType(AdUnitTypes.REWARD);
                    } else {
                        unit.setType(AdUnitTypes.INTERSTITIAL);
                    }
                } catch (JSONException e1) {
                    MrLog.dalleroLog("<<<------ Exception on Ad : Error 11134 ------>>>", Log.WARN);
                    Utils.registerErrors(context, e1);
                }
                try {
                    // Must be an integer: 1 gives true and any other number gives false.
                    unit.setCloseEnable(result.getInt("close_enable") == 1);
                } catch (JSONException e1) {
                    MrLog.dalleroLog("<<<------ Exception on Ad : Error 11135 ------>>>", Log.WARN);
                    Utils.registerErrors(context, e1);
                }
                try {
                    unit.setSub_type(result.getString("sub_type"));
                } catch (JSONException e1) {
                    MrLog.dalleroLog("<<<------ Exception on Ad : Error 11136 ------>>>", Log.WARN);
                    Utils.registerErrors(context, e1);
                }
                try {
                    // The nested object looks like {"type":"time","value":"30"}; on an
                    // interstitial that gives isTimeSet true and value "30". This block depends on
                    // type having been set above. If the inner type key is missing, value is
                    // skipped too, because both reads share this try.
                    JSONObject temp = result.getJSONObject("value");
                    if (AdUnitTypes.INTERSTITIAL.equals(unit.getType())) {
                        unit.setTimeSet("time".equals(temp.getString("type")));
                    }
                    unit.setValue(temp.getString("value"));
                } catch (JSONException e1) {
                    MrLog.dalleroLog("<<<------ Exception on Ad : Error 11137 ------>>>", Log.WARN);
                    Utils.registerErrors(context, e1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return unit;
    }

    @Override
    public String toString() {
        return "AdUnit{" +
                "date='" + date + '\'' +
                ", count=" + count +
                ", id=" + id +
                ", style_id=" + style_id +
                ", name='" + name + '\'' +
                ", unitId='" + unitId + '\'' +
                ", closeEnable=" + closeEnable +
                ", type=" + type +
                ", sub_type='" + sub_type + '\'' +
                ", value='" + value + '\'' +
                ", isTimeSet=" + isTimeSet +
                '}';
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * type must be set before parcelling, because name() is called on it; the order must match the
     * Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.style_id);
        parcel.writeString(this.name);
        parcel.writeString(this.unitId);
        parcel.writeString(this.type.name());
        parcel.writeString(this.sub_type);
        parcel.writeString(this.value);
        parcel.writeByte((byte) (this.isTimeSet ? 1 : 0));
        parcel.writeByte((byte) (this.closeEnable ? 1 : 0));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isCloseEnable() {
        return closeEnable;
    }

    public void setCloseEnable(boolean closeEnable) {
        this.closeEnable = closeEnable;
    }
}
