/*
 * Stand-in for the app's own backend (see Backend.java): subscriptions, feedback and the other client-api calls.
 * The subscriptions on offer are the data file's "plans" (one object per store platform, as the app's
 * AvailableSubscription reads them). A purchase is verified only by the store it was made in, and no
 * store's answer reaches this stand-in, so every purchase sent is kept as unverified and refused.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Routes of this area; see Backend.route. */
final class PremiumRoutes {
    private PremiumRoutes() {
    }

    static void register(Backend b) {
        b.route("GET", "client/subscriptions/available", call -> {
            JsonArray plans = new JsonArray();
            for (JsonObject plan : b.store.all("plans")) {
                JsonObject copy = plan.deepCopy();
                copy.remove("_id");
                plans.add(copy);
            }
            return plans;
        });
        for (String store : new String[] {"google", "amazon", "samsung", "sprint", "verizon", "vodafone"}) {
            b.route("POST", "client/subscriptions/" + store, call -> verify(b, call, store));
        }
        b.route("POST", "client/subscriptions/cancel", call -> {
            JsonObject profile = b.store.get("profiles", call.user());
            JsonElement subscriptions = profile == null ? null : profile.get("subscriptions");
            if (subscriptions != null && subscriptions.isJsonArray()) {
                for (JsonElement subscription : subscriptions.getAsJsonArray()) {
                    subscription.getAsJsonObject().addProperty("autoRenewing", false);
                }
            }
            return new JsonObject();
        });
        b.route("PUT", "client/subscriptions/external-pricing", call -> {
            JsonObject pricing = call.json();
            pricing.addProperty("_id", call.user());
            b.store.put("externalPricing", pricing);
            return new JsonObject();
        });
        b.route("POST", "client-api/1/feedback", call -> {
            JsonObject feedback = call.json();
            feedback.addProperty("message", call.required("message"));
            feedback.addProperty("profileId", call.userId);
            b.store.put("feedback", feedback);
            return new JsonObject();
        });
        b.route("POST", "public/invitation-requests", call -> {
            JsonObject request = call.json();
            request.addProperty("msisdn", call.required("msisdn"));
            b.store.put("invitationRequests", request);
            return new JsonObject();
        });
    }

    /** Keeps the purchase the app sent and refuses it: no store confirmed it (400, as for an invalid subscription). */
    private static Object verify(Backend b, Backend.Call call, String store) {
        JsonObject purchase = call.json();
        if (!purchase.has("purchaseToken") && !purchase.has("receiptId")) {
            throw new Backend.HttpError(400, "missing purchaseToken or receiptId");
        }
        purchase.addProperty("profileId", call.user());
        purchase.addProperty("store", store);
        purchase.addProperty("verified", false);
        b.store.put("purchases", purchase);
        throw new Backend.HttpError(400, store + " did not confirm this purchase");
    }
}
