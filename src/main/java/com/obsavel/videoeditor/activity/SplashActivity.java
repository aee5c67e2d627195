/*
 * Shows the splash layout for two seconds, then opens MainActivity with a fade and finishes
 * itself. A launch that only brings the existing task to the front closes it at once.
 */
package com.obsavel.videoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.obsavel.videocompress.R;

public class SplashActivity extends BaseActivity {
    public static boolean splashShown = false;
	private static boolean splashEnabled = true;
	/**
	 * Holds the delayed start so that onDestroy can cancel it.
	 */
	private final Handler handler = new Handler();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Brought-to-front launches skip both the splash and the delay.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
		} else {
			setContentView(R.layout.activity_splash);

			handler.postDelayed(new Runnable() {
				public void run() {
					ActivityLauncher.start(SplashActivity.this, MainActivity.class);
					overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
					finish();
				}
			}, 2000);
		}
    }

    @Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Back during the delay leaves the app: MainActivity is not opened then.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
