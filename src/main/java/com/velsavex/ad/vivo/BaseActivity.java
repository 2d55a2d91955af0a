package com.velsavex.ad.vivo;

import android.app.Activity;

public class BaseActivity extends Activity {

	// Whether this activity counts for the foreground switch (started: true on start, false on stop).
	public boolean needStatistics(boolean started) {
		return true;
	}
}
