// Plays the Unity app's part with the plug-in, with Robolectric as the Android host:
//   mvn -B test -Dtest=UnityHostExample -Dbaidu.speech.input=<text file>
package com.daldarel.baidu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	/**
	 * Prints each callback instead of asserting, so it passes whatever the input and only shows
	 * the order a host app would receive.
	 */
	@Test
	public void Run() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Bundle metaData = new Bundle();
		metaData.putInt("com.baidu.speech.APP_ID", 12345);
		metaData.putString("com.baidu.speech.API_KEY", "example-api-key");
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.applicationInfo.metaData = metaData;

		ASR asr = ASR.GetInstance();
		asr.RegisterCallbackOnReady(() -> System.out.println("ready"));
		asr.RegisterCallbackOnRecognizedPartial(text -> System.out.println("partial: " + text));
		asr.RegisterCallbackOnRecognized(text -> System.out.println("recognized: " + text));
		asr.RegisterCallbackOnError(text -> System.out.println("error: " + text));
		asr.pid = 1537;
		asr.Initialize(activity);
		// If baidu.speech.input is unset, the stub reports an error instead of ready, and Stop
		// then emits nothing because no session started.
		asr.Start();
		asr.Stop();
	}
}
