package com.dallero.sdk.inadvideo.Connections.System;

import android.content.Context;
import android.util.Log;

import com.dallero.sdk.inadvideo.Base.MrLog;
import com.dallero.sdk.inadvideo.Store.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration response that adds the device id to the common response fields.
 */
public class InitResponse extends PublicResponse
{
	private int deviceId;

	public InitResponse()
	{
		super();
	}

	public InitResponse(String time, String date, int responseCode, String responseMessage, int deviceId)
	{
		super(time, date, responseCode, responseMessage);
		this.deviceId = deviceId;
	}

	public int getDeviceId()
	{
		return deviceId;
	}

	private void setDeviceId(int deviceId)
	{
		this.deviceId = deviceId;
	}

	@Override
	public String toString()
	{
		return "InitResponse{" +
				"time='" + super.getTime() + '\'' +
				", date='" + super.getDate() + '\'' +
				", responseCode=" + super.getResponseCode() +
				", responseMessage='" + super.getResponseMessage() + '\'' +
				", deviceId=" + deviceId +
				'}';
	}

	@Override
	public InitResponse parse(Context context, String input)
	{
		// The common fields come from the base parser, then the input is parsed a second time for
		// deviceId.
		PublicResponse publicResponse = super.parse(context, input);
		InitResponse response = new InitResponse();
		response.setTime(publicResponse.getTime());
		response.setDate(publicResponse.getDate());
		response.setResponseCode(publicResponse.getResponseCode());
		response.setResponseMessage(publicResponse.getResponseMessage());

		try
		{
			JSONObject jsonObject = new JSONObject(input);
			try
			{
				// A missing or non-numeric deviceId is reported and leaves the id at 0.
				response.setDeviceId(jsonObject.getInt("deviceId"));
			} catch (JSONException e)
			{
				MrLog.dalleroLog("<<<------ Exception on Ad : Error 11123 ------>>>", Log.WARN);
				Utils.registerErrors(context, e);
			}

		} catch (JSONException e)
		{
			MrLog.dalleroLog("<<<------ Exception on Ad : Error 11124 ------>>>", Log.WARN);
			Utils.registerErrors(context, e);
		}

		return response;
	}
}
