// Stand-in for Baidu's speech SDK, which no registry serves: a recognizer that hears text in place
// of speech. The system property baidu.speech.input names a UTF-8 file, one utterance a line.
package com.baidu.speech;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.json.JSONObject;

public class EventManager {

	private EventListener _listener;
	private boolean _running = false;

	public void registerListener(EventListener listener) {
		_listener = listener;
	}

	public void send(String name, String params, byte[] data, int offset, int length) {
		if (name.equals("asr.start")) {
			Start(params);
		} else if ((name.equals("asr.stop") || name.equals("asr.cancel")) && _running) {
			_running = false;
			Emit("asr.finish", "{}");
		}
	}

	private void Start(String params) {
		List<String> lines;
		try {
			JSONObject json = new JSONObject(params);
			for (String key : new String[] { "appid", "apikey" }) {
				if (json.isNull(key) || json.getString(key).isEmpty()) {
					throw new IllegalArgumentException("no " + key);
				}
			}
			String input = System.getProperty("baidu.speech.input");
			if (input == null) {
				throw new IllegalArgumentException("baidu.speech.input is not set");
			}
			lines = Files.readAllLines(Paths.get(input), StandardCharsets.UTF_8);
		} catch (Exception e) {
			Emit("asr.error", "{\"desc\":" + JSONObject.quote(e.toString()) + "}");
			return;
		}
		// This stub emits every event of a session inside the one send call, before it returns;
		// the real SDK reports results as audio arrives, after asr.start returns.
		Emit("asr.ready", "{}");
		for (String line : lines) {
			if (line.isBlank()) {
				continue;
			}
			for (int i = 1; i <= line.length(); i++) {
				Partial("partial_result", line.substring(0, i));
			}
			Partial("final_result", line);
		}
		_running = true;
	}

	private void Partial(String type, String text) {
		Emit("asr.partial", "{\"result_type\":\"" + type + "\",\"results_recognition\":["
				+ JSONObject.quote(text) + "]}");
	}

	private void Emit(String name, String params) {
		if (_listener != null) {
			_listener.onEvent(name, params, null, 0, 0);
		}
	}
}
