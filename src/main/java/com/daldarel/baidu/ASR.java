/*
 * Wraps the Baidu speech EventManager in one shared instance so a host can run speech recognition
 * and receive results through registered callbacks. Initialize must run before Start, Stop or
 * Cancel, because it creates the manager they send to. Its listener turns recognizer events into
 * ready, error, partial-text and final-text callbacks. Start reads app credentials from the
 * manifest metadata and adds the public tuning fields as start parameters.
 */
package com.daldarel.baidu;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ASR {

	static ASR _instance = null;
	boolean _isInitialized = false;

	private Activity _mainActivity;

	// CALLBACKS
	private PluginCallback _onReady;
	private PluginCallbackGeneric<String> _onError;
	private PluginCallbackGeneric<String> _onRecognized;
	private PluginCallbackGeneric<String> _onRecognizedPartial;
	
	// VARIABLES
	public int decType = -1;
	public int logLevel = -1;
	public int decoder = -1;
	public int timeout = -1;
	public String vad = null;
	public int pid = -1;
	public int appId = -1;
	public String apiKey = null;
	public String secretKey = null;
	
	// BAIDU ASR
	private EventManager asr;

	public static ASR GetInstance() {
		if (_instance == null) {
			_instance = new ASR();
		}
		return _instance;
	}

	public boolean IsInitialized() {
		return _isInitialized;
	}

	public void RegisterCallbackOnReady(PluginCallback callback) {
		_onReady = callback;
	}

	public void RegisterCallbackOnError(PluginCallbackGeneric<String> callback) {
		_onError = callback;
	}

	public void RegisterCallbackOnRecognized(PluginCallbackGeneric<String> callback) {
		_onRecognized = callback;
	}

	public void RegisterCallbackOnRecognizedPartial(PluginCallbackGeneric<String> callback) {
		_onRecognizedPartial = callback;
	}

	private void OnReady() {
		if (_onReady != null) {
			_onReady.Invoke();
		}
	}

	private void OnRecognized(String text) {
		if (_onRecognized != null) {
			_onRecognized.Invoke(text);
		}
	}

	private void OnRecognizedPartial(String text) {
		if (_onRecognizedPartial != null) {
			_onRecognizedPartial.Invoke(text);
		}
	}

	private void OnError(String text) {
		if (_onError != null) {
			_onError.Invoke(text);
		}
	}

	public void Initialize(Activity mainActivity) {
		_mainActivity = mainActivity;
		_isInitialized = true;
		asr = EventManagerFactory.create(_mainActivity, "asr");
		asr.registerListener(new EventListener() {
			
			// mAsrResult collects finalized segments until asr.finish, and mAsrTemp holds the
			// segment still being refined.
			String mAsrResult = "";
			String mAsrTemp = "";
			
			@Override
			public void onEvent(String name, String params, byte[] data, int offset, int length) {
				if (name.equals("asr.ready")) {
					OnReady();
				}
				if (name.equals("asr.partial")) {
					try {
						JSONObject json = new JSONObject(params);
						
						String result_type = json.getString("result_type");
						String best_result = json.getJSONArray("results_recognition").getString(0);
						// A partial "hel" sets mAsrTemp to "hel" and reports "hel". A later final
						// "hello" appends "hello" to mAsrResult and clears mAsrTemp.
						if ("partial_result".equals(result_type)) {
							mAsrTemp = best_result;
						} else if ("final_result".equals(result_type)) {
							mAsrTemp = best_result;
							mAsrResult += mAsrTemp;
							mAsrTemp = "";
						}
						
						String tmp = mAsrResult + mAsrTemp;
						// Only the newest 100 characters are reported, so a 130-character text
						// becomes substring(30).
						if (tmp.length() > 100) {
							tmp = tmp.substring(tmp.length() - 100);
						}
						OnRecognizedPartial(tmp);
					} 
					catch(Exception e) {
						e.printStackTrace();
						OnError(e.getMessage());
					}
				}
				// This chain is separate from the asr.partial check above, so each event name is
				// matched independently.
				if (name.equals("asr.error")) {
					try {
						JSONObject json = new JSONObject(params);
						OnError("Error: " + json.toString());
					} catch (Exception e) {
						OnError("Exception: " + e.getMessage());
					}
				} else if (name.equals("asr.finish")) {
					// Delivers every finalized segment joined together, then clears it so the next
					// session starts empty.
					OnRecognized(mAsrResult);
					mAsrResult = "";
				}
			}
        });
	}
	
	public void Start() {
        Map<String, Object> params = new HashMap<String, Object>();
        try {
			ApplicationInfo appInfo = _mainActivity
					.getPackageManager()
					.getApplicationInfo(_mainActivity.getPackageName(), PackageManager.GET_META_DATA);
			
			// Read as Object so a numeric or string manifest value passes through. If the metadata
			// is missing, an exception reaches the catch, which reports OnError and starts
			// nothing.
			Object configAppId = appInfo.metaData.get("com.baidu.speech.APP_ID");
			String configKey = appInfo.metaData.getString("com.baidu.speech.API_KEY");
			
			params.put("appid", configAppId);
	        params.put("apikey", configKey);
        } catch (Exception e) {
        	e.printStackTrace();
        	OnError(e.getMessage());
        	return;
        }
        params.put("dec-type", decType);
        params.put("log_level", logLevel);
        params.put("decoder", decoder);
        params.put("vad.endpoint-timeout", timeout);
        params.put("vad", vad);
        params.put("pid", pid);

        // Cancels any running session before the new start request is sent.
        Cancel();
        asr.send("asr.start", new JSONObject(params).toString(), null, 0, 0);
	}
	
	public void Stop() {
		asr.send("asr.stop", "{}", null, 0, 0);
	}
	
	public void Cancel() {
		asr.send("asr.cancel", "{}", null, 0, 0);
	}
}
