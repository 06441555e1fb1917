/*
 * Activity that inflates the library_screen layout when created; its onClick handler has an empty
 * body.
 */
package com.fendavik.library;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.renmelia.R;

public class Library extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		UI();

	}

	private void UI() {
		setContentView(R.layout.library_screen);
	}

	@Override
	public void onClick(View v) {

	}

}
