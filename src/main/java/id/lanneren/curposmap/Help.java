package id.lanneren.curposmap;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * Tells what the main screen shows and what each menu item does.
 */
public class Help extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
	}
}
