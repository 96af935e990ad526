/*
 * Shows the help screen: when the activity is created it only loads the help layout.
 */
package com.example.hqbproject;

import android.app.Activity;
import android.os.Bundle;

/*帮助界面*/
public class help extends Activity {
	public static final String PUBLISHER_ID = "YOUR_PUBLISHER_ID";

	@Override
	//加载帮助界面
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
	}
	
}
