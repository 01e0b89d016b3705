// Stand-in for Firebase Instance ID of the support-library era (com.google.firebase:firebase-iid, no such version
// served; Google's service can't run here): each app's instance hands out a token for each sender id.
package com.google.firebase.iid;

import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseInstanceId {
    private static final Map<FirebaseApp, FirebaseInstanceId> instances = new HashMap<>();
    private final String id = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static synchronized FirebaseInstanceId getInstance(FirebaseApp app) {
        FirebaseInstanceId instance = instances.get(app);
        if (instance == null) instances.put(app, instance = new FirebaseInstanceId());
        return instance;
    }

    public String getToken(String authorizedEntity, String scope) throws IOException {
        // Built locally; Firebase fetches tokens from its servers instead.
        return id + ":" + scope + ":" + authorizedEntity;
    }
}
