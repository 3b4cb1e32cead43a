/*
 * Screen that shows the actpg layout and, in init, attaches click listeners to its two buttons.
 */
package com.galdara.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class ActPgActivity extends AppActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actpg);
		// init must run after setContentView, because its findViewById calls look up buttons in
		// that layout; before it, they would return null and setting a listener would throw.
		init();
	
	}

	@Override
	protected void init() {
		super.init();
		
		Button bttn = (Button)findViewById(R.id.pssath_submt_id);
		bttn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		Button bttn1 = (Button)findViewById(R.id.regt_pssath_id);
		bttn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}

}
