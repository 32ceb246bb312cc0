// Stand-in for com.igexin.sdk.PushManager (Getui push SDK). initialize makes a client id (kept in this
// stand-in's own preferences) and hands it to the app's GTIntentService subclass declared in the manifest;
// deliverTransmitMessage plays the push server and delivers a payload to that service.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.Looper;

import com.igexin.sdk.message.GTTransmitMessage;

import java.lang.reflect.Modifier;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PushManager {
    private static final String PREFS_NAME = "igexin_push_stand_in";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final PushManager INSTANCE = new PushManager();

    private final List<String> mFeedbackMessages = new ArrayList<>();
    private Context mAppContext;
    private String mClientId;
    private GTIntentService mService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        setUp(context);
        final GTIntentService service = mService;
        final Context appContext = mAppContext;
        final String clientId = mClientId;
        if (service != null) {
            new Handler(Looper.getMainLooper()).post(() -> service.onReceiveClientId(appContext, clientId));
        }
    }

    /** Records the feedback "taskId,messageId,actionId". */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        synchronized (mFeedbackMessages) {
            mFeedbackMessages.add(taskId + "," + messageId + "," + actionId);
        }
        return true;
    }

    /** The feedback recorded by sendFeedbackMessage, oldest first, each "taskId,messageId,actionId". */
    public List<String> getFeedbackMessages() {
        synchronized (mFeedbackMessages) {
            return new ArrayList<>(mFeedbackMessages);
        }
    }

    /** What the push server does: sends a transmitted message with this payload to the app's service. */
    public void deliverTransmitMessage(Context context, byte[] payload) {
        setUp(context);
        final GTIntentService service = mService;
        if (service == null) {
            return;
        }
        final Context appContext = mAppContext;
        final GTTransmitMessage message = new GTTransmitMessage(appId(appContext), newId(), newId(), payload,
                appContext.getPackageName(), mClientId);
        new Handler(Looper.getMainLooper()).post(() -> service.onReceiveMessageData(appContext, message));
    }

    private synchronized void setUp(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (mAppContext == appContext && mService != null) {
            return;
        }
        mAppContext = appContext;
        SharedPreferences preferences = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String clientId = preferences.getString(KEY_CLIENT_ID, null);
        if (clientId == null) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                builder.append(String.format("%02x", b & 0xff));
            }
            clientId = builder.toString();
            preferences.edit().putString(KEY_CLIENT_ID, clientId).apply();
        }
        mClientId = clientId;
        mService = createService(appContext);
    }

    private static GTIntentService createService(Context appContext) {
        try {
            PackageInfo info = appContext.getPackageManager()
                    .getPackageInfo(appContext.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services == null) {
                return null;
            }
            for (ServiceInfo serviceInfo : info.services) {
                Class<?> cls;
                try {
                    cls = Class.forName(serviceInfo.name, true, appContext.getClassLoader());
                } catch (ClassNotFoundException e) {
                    continue;
                }
                if (GTIntentService.class.isAssignableFrom(cls) && !Modifier.isAbstract(cls.getModifiers())) {
                    GTIntentService service = (GTIntentService) cls.getDeclaredConstructor().newInstance();
                    service.attach(appContext);
                    return service;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String appId(Context appContext) {
        try {
            ApplicationInfo info = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("PUSH_APPID") != null) {
                return String.valueOf(info.metaData.get("PUSH_APPID"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
