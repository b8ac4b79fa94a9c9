/*
 * Reads an incoming SMS broadcast's "pdus" extra and decodes each PDU. It joins the bodies in
 * order and hands the whole text to AfterReceive.autoFill. Nothing happens when no AfterReceive
 * was given, as with the no-argument constructor, or when the intent has no extras or no pdus.
 */
package com.sybelia.student.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

/**
 * 短信验证码接收：把收到的短信内容交给 AfterReceive 自动填写
 */
public class SMSCodeBroadcast extends BroadcastReceiver {
	private AfterReceive afterReceive;

	public SMSCodeBroadcast() {
	}

	public SMSCodeBroadcast(Context context, AfterReceive afterReceive) {
		this.afterReceive = afterReceive;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null || afterReceive == null) {
			return;
		}
		Object[] pdus = (Object[]) bundle.get("pdus");
		if (pdus == null) {
			return;
		}
		StringBuilder body = new StringBuilder();
		// A long message arrives in several PDUs; appending their bodies in order rebuilds the
		// full text.
		for (Object pdu : pdus) {
			body.append(SmsMessage.createFromPdu((byte[]) pdu).getMessageBody());
		}
		// The full message text is passed, not just a code, so the listener has to extract the
		// code itself.
		afterReceive.autoFill(body.toString());
	}

	public interface AfterReceive {
		void autoFill(String code);
	}
}
