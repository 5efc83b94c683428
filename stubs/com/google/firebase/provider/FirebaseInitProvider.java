// Stand-in for Firebase's FirebaseInitProvider (firebase-common, merged into an app's manifest):
// started with the app, before its Application.onCreate. With messaging's auto-init it hands the
// app's messaging service a new token once the app has started, as Firebase Cloud Messaging does
// on the first start of an install: the token is made here, kept in the app's preferences, and
// sent (action NEW_TOKEN, extra "token") to each of the app's services that takes that action.
package com.google.firebase.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.UUID;

public class FirebaseInitProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        final Context context = getContext();
        new Handler(Looper.getMainLooper()).post(() -> {
            SharedPreferences preferences = context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
            if (preferences.contains("token")) {
                return;
            }
            String token = UUID.randomUUID().toString();
            preferences.edit().putString("token", token).apply();
            Intent intent = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).setPackage(context.getPackageName()).putExtra("token", token);
            for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
                context.startService(new Intent(intent).setClassName(context, info.serviceInfo.name));
            }
        });
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
