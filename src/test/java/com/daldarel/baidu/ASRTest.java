/*
 * Tests the speech-recognizer wrapper under Robolectric against the text-driven recognizer stub.
 * SetUp fakes the manifest meta-data, registers callbacks that log events or keep the latest
 * partial, initializes the recognizer and sets a two-line input; each test drives Start, Stop and
 * Cancel and checks what the callbacks saw.
 */
package com.daldarel.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ASRTest {

	/**
	 * Callback log in arrival order; partials go to _partial instead, so only the latest one is
	 * kept.
	 */
	private final List<String> _events = new ArrayList<>();
	private String _partial;
	/**
	 * Kept so a test can change the meta-data after initialization and see the effect on the next
	 * Start.
	 */
	private ApplicationInfo _app;
	private ASR _asr;

	// Gives the app its meta-data, as its manifest would, and the recognizer what it hears.
	@Before
	public void SetUp() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		_app = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
		_app.metaData = new Bundle();
		_app.metaData.putInt("com.baidu.speech.APP_ID", 42);
		_app.metaData.putString("com.baidu.speech.API_KEY", "key");
		_asr = ASR.GetInstance();
		_asr.RegisterCallbackOnReady(() -> _events.add("ready"));
		_asr.RegisterCallbackOnError(text -> _events.add("error: " + text));
		_asr.RegisterCallbackOnRecognized(text -> _events.add("recognized: " + text));
		_asr.RegisterCallbackOnRecognizedPartial(text -> _partial = text);
		_asr.Initialize(activity);
		// The stub skips the blank middle line, so this input yields the final results one and
		// two.
		Hear("one\n\ntwo\n");
	}

	private void Hear(String speech) throws Exception {
		File file = File.createTempFile("speech", ".txt");
		file.deleteOnExit();
		System.setProperty("baidu.speech.input", Files.writeString(file.toPath(), speech).toString());
	}

	@Test
	public void SessionGivesPartialThenWholeTextAndNextStartsEmpty() {
		assertTrue(_asr.IsInitialized());
		_asr.Start();
		// The expected onetwo means the first line's final text stays ahead of the second line's
		// partials.
		assertEquals("onetwo", _partial);
		_asr.Stop();
		_asr.Start();
		_asr.Stop();
		// The second session reports onetwo again, not onetwoonetwo, so no text may carry over
		// between sessions.
		assertEquals(List.of("ready", "recognized: onetwo", "ready", "recognized: onetwo"), _events);
	}

	@Test
	public void PartialKeepsLast100Characters() throws Exception {
		String line = "0123456789".repeat(13);
		Hear(line);
		_asr.Start();
		// 13 repeats give 130 characters; dropping the first 30 leaves the last 100.
		assertEquals(line.substring(30), _partial);
	}

	@Test
	public void ErrorsReachOnError() {
		_app.metaData.remove("com.baidu.speech.API_KEY");
		_asr.Start();
		// Without an API key the stub rejects asr.start and puts the exception text in desc, which
		// arrives after an Error: prefix.
		assertTrue(_events.get(0).startsWith("error: Error: {\"desc\":"));
		_app.metaData = null;
		_asr.Start();
		// With no meta-data at all, the second Start must add exactly one event, and neither
		// attempt may report ready.
		assertEquals(2, _events.size());
		assertFalse(_events.contains("ready"));
	}

	@Test
	public void CancelEndsSession() {
		_asr.Start();
		_asr.Cancel();
		// Cancel already ended the stub's session, so this Stop emits no second finish.
		_asr.Stop();
		assertEquals(List.of("ready", "recognized: onetwo"), _events);
	}
}
