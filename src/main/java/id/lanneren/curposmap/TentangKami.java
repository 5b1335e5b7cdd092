package id.lanneren.curposmap;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * About us: what the application is and who makes it.
 */
public class TentangKami extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tentangkami);
	}
}
