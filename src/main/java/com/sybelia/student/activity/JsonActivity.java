/*
 * Shows a single button that, when tapped, requests a fixed mid-school math explanation path
 * through MidMathHttpServer and, on success, toasts the stored "school_type" preference. Any
 * exception thrown while starting the request is logged and its message shown in a toast. The
 * activity registers with the default EventBus in onCreate and unregisters in onDestroy, so each
 * registration is paired with a removal.
 */
package com.sybelia.student.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.sybelia.student.R;
import com.sybelia.student.application.PreferencesManager;
import com.sybelia.student.math_mid.MidMathHttpServer;

import org.json.JSONException;
import org.simple.eventbus.EventBus;

public class JsonActivity extends Activity {
	private Button json_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.json);
		EventBus.getDefault().register(this);
		json_btn = (Button) findViewById(R.id.json_btn);
		json_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					queryMenuMidWorkData();
				} catch (Exception e) {
					Log.e("JsonActivity", "queryMenuMidWorkData failed", e);
					Toast.makeText(JsonActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});

	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void queryMenuMidWorkData() throws JSONException{
		String url="/math/test/1545610/explain/?type=0";
		// The two trailing true flags are passed to getJsontest unchanged.
		MidMathHttpServer.getJsontest(this, url, new MidMathHttpServer.Callback(){

			@Override
			public void onSuccess(Object object) {
				// The success payload is not read; only the saved school type is shown, or an
				// empty toast when none is stored.
				String schoolType = PreferencesManager.getInstance().getString(
						"school_type", "");
				Toast.makeText(JsonActivity.this, schoolType, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFail(String result) {

			}
			
		}, true, true);
	}
}
