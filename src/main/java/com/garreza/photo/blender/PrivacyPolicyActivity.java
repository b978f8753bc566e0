/*
 * Shows the privacy policy screen and lets both of its text views react to taps on links in their
 * text, so link markup from the layout can be opened.
 */
package com.garreza.photo.blender;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class PrivacyPolicyActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_policy);

		TextView body = (TextView) findViewById(R.id.txtPrivacyPolicyBody);
		body.setMovementMethod(LinkMovementMethod.getInstance());
		
		TextView body2 = (TextView) findViewById(R.id.txtPrivacyPolicyLink);
		body2.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
