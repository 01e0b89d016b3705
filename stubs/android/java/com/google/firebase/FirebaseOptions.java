// Stand-in for Firebase's FirebaseOptions of the support-library era (com.google.firebase:firebase-common, no such
// version served): the sender id and application id an app is initialised with.
package com.google.firebase;

public final class FirebaseOptions {
    private final String gcmSenderId;
    private final String applicationId;

    private FirebaseOptions(String gcmSenderId, String applicationId) {
        this.gcmSenderId = gcmSenderId;
        this.applicationId = applicationId;
    }

    public static final class Builder {
        private String gcmSenderId;
        private String applicationId;

        public Builder setGcmSenderId(String gcmSenderId) {
            this.gcmSenderId = gcmSenderId;
            return this;
        }

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public FirebaseOptions build() {
            // Firebase throws here when no application id is set.
            return new FirebaseOptions(gcmSenderId, applicationId);
        }
    }
}
