/*
 * Shows an error message passed in the starting intent and offers a close button. The button sends
 * the app's task to the background and finishes this screen.
 */
package com.priribex.gini_apps;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import kankan.wheel.R;

public class CloseAppActivity extends Activity{
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		LotterApp.trackPageView("/error_page");
		
		setContentView(R.layout.activity_close_app);
		
		// A missing extra gives null, and the TextView then shows empty text.
		String message = getIntent().getStringExtra(LotterApp.CLOSE_APP_MESSAGE);
		TextView tvMessage = (TextView) findViewById(R.id.tv_close_app);
		tvMessage.setText(message);
		
		Button btnClose = (Button) findViewById(R.id.btn_close_app);
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// send the task to the background and close this screen
				moveTaskToBack(true);
				// finish() removes this screen, so reopening the task does not land on the error
				// page again.
				finish();
			}
		});
	}
}
