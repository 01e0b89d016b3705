// Stand-in for Firebase Cloud Messaging of the support-library era (com.google.firebase:firebase-messaging, no such
// version served): only looked up by name (AHelp.Builder checks that the library is there).
package com.google.firebase.messaging;

public class FirebaseMessaging {
}
