// Stand-in for Firebase's FirebaseInstanceIdService of the support-library era (com.google.firebase:firebase-iid, no
// such version served): the service whose onTokenRefresh Firebase calls when the instance's token changes.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
