package com.dallero.sdk.inadvideo.Connections.System;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dallero.sdk.inadvideo.ADView.ADUtils.ErrorCodes;
import com.dallero.sdk.inadvideo.Connections.Network.CheckInternetAccess;
import com.dallero.sdk.inadvideo.Connections.Network.MainConnection;
import com.dallero.sdk.inadvideo.Connections.Network.NetworkStateListener;
import com.dallero.sdk.inadvideo.Store.FileHandler;

import java.io.IOException;
import java.io.InputStream;

public class DownloadHandler
{
	/**
	 * Downloads only when the connectivity check reports internet access. Any other code drops the
	 * request without notice.
	 */
	public static void getIcons(final Context context, final String url)
	{
		CheckInternetAccess.checkInternetAccess(context, new NetworkStateListener()
		{
			@Override
			public void onInternetResponse(int internetCode)
			{
				if(internetCode == ErrorCodes.CODE_HAS_INTERNET_ACCESS)
					downloadIcons(context,url);
			}
		});
	}

	/**
	 * A failed download or decode leaves the image view untouched. The progress bar is hidden
	 * either way.
	 */
	public static void loadImage(final Context context, final String url, final ImageView destination, boolean isStore, final ProgressBar progressBar, boolean isImageLoaded)
	{
		final boolean[] isLoaded = {isImageLoaded};

		@SuppressWarnings("deprecation") AsyncTask<Void,Void,Bitmap> requestTask = new AsyncTask<Void, Void, Bitmap>()
			{
				@Override
				protected Bitmap doInBackground(Void... voids)
				{
					Bitmap bitmap = null;
					InputStream stream = MainConnection.download(context,url);
					if(stream != null)
					{
						BitmapFactory.Options option = new BitmapFactory.Options();
						// Decodes at a quarter of each side, one sixteenth of the pixels, so a
						// 2000 x 1000 image becomes 500 x 250.
						option.inSampleSize = 4;
						bitmap = BitmapFactory.decodeStream(stream,null,option);
						try
						{
							stream.close();
						} catch (IOException ignored)
						{
						}
					}
					return bitmap;
				}

				@Override
				protected void onPostExecute(Bitmap result)
				{
					super.onPostExecute(result);
					if(progressBar != null)
						progressBar.setVisibility(View.GONE);
					if(result != null)
					{
						destination.setImageBitmap(result);
						destination.setEnabled(true);
						isLoaded[0] = true;
					}
				}
			};
			requestTask.execute();
	}

	/**
	 * Runs in the background and hands the stream to the file writer. A null stream leaves any
	 * stored file as it was.
	 */
	private static void downloadIcons(final Context context, final String url)
	{
		AsyncTask<Void, Void, String> requestTask = new AsyncTask<Void, Void, String>()
		{
			@Override
			protected String doInBackground(Void... voids)
			{
				InputStream stream = MainConnection.download(context,url);
				if(stream != null)
				{
					FileHandler.writeFile(context,stream);
				}
				return null;
			}
		};
		requestTask.execute();
	}
}
