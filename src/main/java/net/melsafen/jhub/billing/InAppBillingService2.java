/*
 * Binds a client to an InAppBillingServiceImpl only when a fixed external package is not installed
 * or CharkhoneSdkApp.forceToUseSDK is set. Otherwise binding throws a SecurityException.
 */
package net.melsafen.jhub.billing;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import net.melsafen.jhub.CharkhoneSdkApp;

public class InAppBillingService2 extends Service {

    /**
     * Returns true only when getPackageInfo throws NameNotFoundException for the fixed package
     * name. Flags 0 asks for no extra package details.
     */
    private boolean isCharkhoneMissing() {
        boolean retVal = false;
        try {
            PackageManager pm = CharkhoneSdkApp.getContext().getPackageManager();
            pm.getPackageInfo("net.melsafen.jhub.charkhune", 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            retVal = true;
        }
        return retVal;
    }	
	
	@Override
	public IBinder onBind(Intent intent) {
		
		if(isCharkhoneMissing() || CharkhoneSdkApp.forceToUseSDK)
			return new InAppBillingServiceImpl(this);
		else
			throw new SecurityException("Invalid use of internal InApp Sdk when Charkhone already installed. ");
	}

}
