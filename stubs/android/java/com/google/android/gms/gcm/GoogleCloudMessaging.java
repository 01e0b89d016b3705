// Stand-in for Play services GCM (com.google.android.gms:play-services-gcm, no such version served; GCM is shut down):
// only looked up by name (AHelp.Builder checks that the library is there).
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
}
