// Stand-in for Baidu's speech SDK, which no registry serves: receives the recognizer's events.
package com.baidu.speech;

public interface EventListener {
	void onEvent(String name, String params, byte[] data, int offset, int length);
}
