/*
 * Posts a request object as JSON to a service URL and turns the response bytes back into a result
 * object. sendRequest puts the object into one form parameter and adds headers: the ticket, a
 * random stan, an RSA signature over param, ticket and stan, and the caller's package name. It
 * then runs the request into a stream. callService wraps that path and turns thrown failures into
 * a fresh instance of the return class carrying an error code. Gson and the date format are
 * created lazily and reused by later calls on the same instance.
 */
package net.melsafen.jhub.webservice;

import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.melsafen.http.FormParam;
import net.melsafen.http.HttpRequest;
import net.melsafen.http.HttpRequestTask;
import net.melsafen.http.RequestListener;
import net.melsafen.http.RequestState;
import net.melsafen.http.RequestTask;
import net.melsafen.jhub.CharkhoneSdkApp;
import net.melsafen.jhub.exception.ServiceException;
import net.melsafen.jhub.json.SonSuccess;

public class JsonService {
	private SimpleDateFormat dateFormat;

	private Gson gson;
	/**
	 * Loaded from CharkhoneSdkApp on the first sign call and reused after that.
	 */
	private RSAPrivateKey privateKey;

	/**
	 * Signs the UTF-8 bytes of data, ticket and stan in that order with SHA256withRSA, skipping
	 * null parts, and returns Base64 without line breaks. Any exception leaves the initial empty
	 * string as the result.
	 */
	private String sign(String data,String ticket,String stan){
		String sign = "";
		try {
			if(privateKey == null)
				privateKey = CharkhoneSdkApp.privateKey;
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initSign(privateKey);
			if (data!=null)
				signature.update(data.getBytes("UTF8"));
			if(ticket!=null) signature.update(ticket.getBytes("UTF8"));
			if(stan!=null) signature.update(stan.getBytes("UTF8"));
			sign = Base64.encodeToString(signature.sign(),Base64.NO_WRAP  );
		} catch (Exception e) {
		}
		return sign;
	}
	
	/**
	 * returnClass needs a no-argument constructor and must be a SonSuccess subtype, because every
	 * error path instantiates it and casts it to SonSuccess to set the code. Otherwise a
	 * RuntimeException is thrown.
	 */
	public Object callService(String url, final String servicePath,
			Object jsonObject, Class returnClass, String ticket) {
		try {
			byte[] result = requestBytes(url, servicePath, jsonObject, ticket);

			String resultStr = null;
			try {
				resultStr = new String(result, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
			// An empty body is reported as error code 99 rather than parsed.
			if (resultStr == null || resultStr.length() == 0) {
				try {
					Object object = returnClass.newInstance();
					((SonSuccess) object).setErrorCode(99);
					return object;
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
			return getGson().fromJson(resultStr, returnClass);
		} catch (ServiceException e) {
			try {
				Object object = returnClass.newInstance();
				((SonSuccess) object).setErrorCode(e.getCode());
				return object;
			} catch (Exception e1) {
				throw new RuntimeException(e1);
			}
		} catch (Throwable t) {
			Log.e (CharkhoneSdkApp.TAG, "JSonService#JsonSyntaxException and other unknown exception", t);
			try {
				Object object = returnClass.newInstance();
				((SonSuccess) object).setErrorCode(99);
				return object;
			} catch (Exception e1) {
				throw new RuntimeException(e1);				
			}
		}
	}

	public void sendRequest(String url, final String servicePath,
			Object jsonObject, OutputStream stream, String ticket) throws ServiceException {
		
		Map<String, FormParam> params = null;
		// With no request object, no form parameter is sent, and the signature covers only ticket
		// and stan.
		if (jsonObject != null) {
			params = new HashMap<String, FormParam>();
			params.put("param", new FormParam(null, getGson().toJson(
					jsonObject)));
		}

		HttpRequest httpRequest = new HttpRequest(url + servicePath,
				params, HttpRequest.Method.POST);
		httpRequest.headers =  new HashMap<String, String>();
		// A ticket that is blank after trimming is not sent as a header, though sign still
		// receives it.
		if(ticket!=null && ticket.trim().length()>0 )
			httpRequest.headers.put("ticket", ticket);
		// A new random UUID is both sent and signed on each request, so two requests with the same
		// body get different signatures.
		String stan = UUID.randomUUID().toString();
		httpRequest.headers.put("stan", stan);
		String param = null;
		if (params!=null && params.get("param")!=null)
			param = params.get("param").getValue();
		httpRequest.headers.put("sign", sign(param,ticket,stan) );
		httpRequest.headers.put("callerId", CharkhoneSdkApp.getContext().getPackageName());
		httpRequest.setOutputStream(stream);
		httpRequest.enabled = isRequestEnabled();

		// A FAILED state makes the listener throw a RuntimeException carrying request.error.
		RequestTask requestTask = new HttpRequestTask(httpRequest,
				new RequestListener() {
					@Override
					public void onStateChanged(final HttpRequest request,
							RequestState state) {
						if (RequestState.FAILED.equals(state))
							throw new RuntimeException(request.error);
					}
				});

		try {
			requestTask.execute();
		} catch (Exception e) {
			// Failures are rethrown as ServiceException with the HTTP status code, or with 98 when
			// statusCode is still 0.
			throw new ServiceException(httpRequest.statusCode != 0 ? httpRequest.statusCode : 98);
		}
	}
	
	public byte[] requestBytes(String url, String servicePath, Object jsonObject, String ticket)
			throws ServiceException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		sendRequest(url, servicePath, jsonObject, baos, ticket);
		return baos.toByteArray();
	}
	
	/**
	 * Lazily created US-locale pattern used both to parse and to format every Date field in the
	 * JSON.
	 */
	public SimpleDateFormat getDateFormat() {
		if (dateFormat == null)
			dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);

		return dateFormat;
	}

	public Gson getGson() {

		// Registers a Date deserializer and a Date serializer that share getDateFormat(), then
		// caches the built Gson.
		if (gson == null) {
			GsonBuilder gsonBuilder = new GsonBuilder();
			gsonBuilder.registerTypeAdapter(Date.class,
					new JsonDeserializer<Date>() {

						public Date parseDate(JsonElement json, Type type,
								JsonDeserializationContext context)
								throws JsonParseException {
							// A string that does not match the pattern yields a null Date instead
							// of an error.
							Date returnDate = null;
							try {
								returnDate = getDateFormat().parse(
										json.getAsString());
							} catch (ParseException e) {
							}
							return returnDate;
						}

						public Date deserialize(JsonElement jelement, Type type,
								JsonDeserializationContext context)
								throws JsonParseException {
							return parseDate(jelement, type, context);
						}

					});
			gsonBuilder.registerTypeAdapter(Date.class,
					new JsonSerializer() {

						public JsonElement toJsonDate(Date d, Type t,
								JsonSerializationContext jsc) {
							// A null Date serializes to JSON null.
							return d == null ? null : new JsonPrimitive(
									getDateFormat().format(d));
						}

						public JsonElement serialize(Object d, Type type,
								JsonSerializationContext jsc) {
							return toJsonDate((Date) d, type, jsc);
						}
					});

			gson = gsonBuilder.create();
		}
		return gson;
	}

	/**
	 * Returns true here, and sendRequest copies this value into each request's enabled flag.
	 */
	public boolean isRequestEnabled() {
		return true;
	}
}
