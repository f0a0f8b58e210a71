// Stand-in for Firebase Crashlytics (the real one needs a Firebase project): its log lines go to DTLog.
package com.google.firebase.crashlytics;

import me.elrania.app.im.log.DTLog;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        DTLog.i("Crashlytics", message);
    }
}
