// Stand-in for Leanplum's LeanplumPushFirebaseMessagingService (com.leanplum:leanplum-fcm): the
// FCM service that Leanplum pushes come through; with no Leanplum server it adds nothing.
package com.leanplum;

import com.google.firebase.messaging.FirebaseMessagingService;

public class LeanplumPushFirebaseMessagingService extends FirebaseMessagingService {
}
