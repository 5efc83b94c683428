/*
 * Opens the device's messaging app with a prefilled text to a phone number: either a join message
 * carrying the configured link, or an invitation naming the requestor.
 */
package app.audio.aac;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.text.MessageFormat;

import live.hatch.R;

import app.presenter.RequestPresenter;
import app.util.RxUtils;

import rx.Observable;

public class SmsInviteSender implements RequestPresenter {
    public static final String EXTRA_SMS_BODY = "sms_body";

    public final Context context;

    public SmsInviteSender(Context context) {
        this.context = context;
    }

    private Observable<?> sendSms(String phone, String message) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A plus is always prepended, so 4412345 becomes sms:+4412345.
        intent.setData(Uri.parse("sms:+" + phone));
        intent.putExtra(EXTRA_SMS_BODY, message);

        // NEW_TASK lets a non-activity context start the activity; the clear flags replace any
        // existing task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        context.startActivity(intent);
        // Emits once right after launching and says nothing about whether the text was sent.
        return Observable.just(RxUtils.NO_VALUE);
    }

    private String formatInviteMessage(String requestor) {
        return MessageFormat.format(
                context.getString(R.string.invitation_sms_message), requestor);
    }

    @Override
    public Observable<?> loadRequest(String phone) {
        return sendSms(phone, MessageFormat.format(context.getString(R.string.join_hatch_sms_message),
                context.getString(R.string.config_join_hatch_link)));
    }

    @Override
    public Observable<?> loadRequestWithArgs(String phone, String requestor) {
        return sendSms(phone, formatInviteMessage(requestor));
    }
}
