// Stand-in for the docomo ID app's service (com.nttdocomo.android.idmanager, another app on docomo
// devices, not served): the device's docomo account, made on the first ask and kept in this
// service's preferences. It accepts any service key; a registration hands out a one-time password
// "<docomo id>.<6 digits>" (the backend stand-in's auth/daccount reads the account from it); the ID
// check answers the account's id.
package com.nttdocomo.android.idmanager;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import java.security.SecureRandom;
import java.util.UUID;

import ipc.idmanager.IDimServiceAppCallbacks;
import ipc.idmanager.IDimServiceAppCallbacksCustomStb;
import ipc.idmanager.IDimServiceAppService;
import ipc.idmanager.IDimServiceAppServiceCustomStb;
import ipc.idmanager.IDimServiceAppServiceCustomStbStep2;

public class DimServiceAppService extends Service {

    private String docomoId() {
        SharedPreferences preferences = getSharedPreferences("com.nttdocomo.android.idmanager", Context.MODE_PRIVATE);
        String id = preferences.getString("id", null);
        if (id == null) {
            id = "d" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            preferences.edit().putString("id", id).apply();
        }
        return id;
    }

    @Override
    public IBinder onBind(Intent intent) {
        String action = intent.getAction() == null ? "" : intent.getAction();
        if (action.equals("DimServiceAppServiceCustomStbStep2")) {
            return new Step2();
        }
        if (action.equals("DimServiceAppServiceCustomStb")) {
            return new IdCheck();
        }
        return new Main();
    }

    private class Step2 extends Binder implements IDimServiceAppServiceCustomStbStep2 {
        Step2() {
            attachInterface(this, "com.nttdocomo.android.idmanager.IDimServiceAppServiceCustomStbStep2");
        }

        @Override
        public int requestCustomRegistration(int requestCode, String key, String p2, String p3, String p4, String p5, String p6, String p7, IDimServiceAppCallbacks callbacks) throws RemoteException {
            callbacks.notifyStatus(requestCode, 0);
            return 0;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    private class Main extends Binder implements IDimServiceAppService {
        Main() {
            attachInterface(this, "com.nttdocomo.android.idmanager.IDimServiceAppService");
        }

        @Override
        public int requestToken(int requestCode, String key, IDimServiceAppCallbacks callbacks) throws RemoteException {
            callbacks.notifyAppInfo(requestCode, 1, docomoId(), "docomo");
            return 0;
        }

        @Override
        public int requestRegistration(int requestCode, String p1, String key, int p2, String p3, IDimServiceAppCallbacks callbacks) throws RemoteException {
            String id = docomoId();
            callbacks.notifyAlert(requestCode, 0, id, id + "." + (100000 + new SecureRandom().nextInt(900000)), null);
            return 0;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    private class IdCheck extends Binder implements IDimServiceAppServiceCustomStb {
        IdCheck() {
            attachInterface(this, "com.nttdocomo.android.idmanager.IDimServiceAppServiceCustomStb");
        }

        @Override
        public int requestCustomToken(int requestCode, String p1, String key, IDimServiceAppCallbacksCustomStb callbacks) throws RemoteException {
            callbacks.notifyCustomStb(requestCode, 3, docomoId(), false);
            return 0;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
