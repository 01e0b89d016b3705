package com.dallero.sdk.inadvideo.Connections.System;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.dallero.sdk.inadvideo.Base.MrLog;
import com.dallero.sdk.inadvideo.Store.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common response fields, parcelable so they can be passed between components.
 */
public class PublicResponse implements Parcelable
{
	private String time;
	private String date;
	private int responseCode;
	private String responseMessage;

	public PublicResponse()
	{

	}

	public PublicResponse(String time, String date, int responseCode, String responseMessage)
	{
		this.time = time;
		this.date = date;
		this.responseCode = responseCode;
		this.responseMessage = responseMessage;
	}

	/**
	 * Reads in the same order writeToParcel writes (time, date, code, message), so both must
	 * change together.
	 */
	protected PublicResponse(Parcel in) {
		time = in.readString();
		date = in.readString();
		responseCode = in.readInt();
		responseMessage = in.readString();
	}

	public static final Creator<PublicResponse> CREATOR = new Creator<PublicResponse>() {
		@Override
		public PublicResponse createFromParcel(Parcel in) {
			return new PublicResponse(in);
		}

		@Override
		public PublicResponse[] newArray(int size) {
			return new PublicResponse[size];
		}
	};

	public String getTime()
	{
		return time;
	}

	public void setTime(String time)
	{
		this.time = time;
	}

	public String getDate()
	{
		return date;
	}

	public void setDate(String date)
	{
		this.date = date;
	}

	public int getResponseCode()
	{
		return responseCode;
	}

	protected void setResponseCode(int responseCode)
	{
		this.responseCode = responseCode;
	}

	public String getResponseMessage()
	{
		return responseMessage;
	}

	protected void setResponseMessage(String responseMessage)
	{
		this.responseMessage = responseMessage;
	}

	@Override
	public String toString()
	{
		return "PublicResponse{" +
				"time='" + time + '\'' +
				", date='" + date + '\'' +
				", responseCode=" + responseCode +
				", responseMessage='" + responseMessage + '\'' +
				'}';
	}

	@Override
	public int describeContents() {
		// No file descriptors are written to the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(time);
		parcel.writeString(date);
		parcel.writeInt(responseCode);
		parcel.writeString(responseMessage);
	}

	/**
	 * Returns a new object and leaves this one untouched. Each key is read separately, so a
	 * missing key leaves only that field null or 0. Unparseable input returns all defaults. Errors
	 * are logged and reported, not thrown.
	 */
	public PublicResponse parse(Context context, String input)
	{
		PublicResponse response = new PublicResponse();

		try
		{
			JSONObject object = new JSONObject(input);
			try
			{
				response.setTime(object.getString("time"));
			} catch (JSONException e)
			{
				MrLog.dalleroLog("<<<------ Exception on Ad : Error 11125 ------>>>",Log.WARN);
				Utils.registerErrors(context,e);
			}
			try
			{
				response.setDate(object.getString("date"));

			} catch (JSONException e)
			{
				MrLog.dalleroLog("<<<------ Exception on Ad : Error 11126 ------>>>",Log.WARN);
				Utils.registerErrors(context,e);
			}
			try
			{
				response.setResponseCode(object.getInt("responseCode"));
			} catch (JSONException e)
			{
				MrLog.dalleroLog("<<<------ Exception on Ad : Error 11127 ------>>>",Log.WARN);
				Utils.registerErrors(context,e);
			}
			try
			{
				response.setResponseMessage(object.getString("responseMessage"));
			} catch (JSONException e)
			{
				MrLog.dalleroLog("<<<------ Exception on Ad : Error 11128 ------>>>",Log.WARN);
				Utils.registerErrors(context,e);
			}

		} catch (JSONException e)
		{
			MrLog.dalleroLog("<<<------ Exception on Ad : Error 11129 ------>>>",Log.WARN);
			Utils.registerErrors(context,e);
		}

		return response;
	}
}
