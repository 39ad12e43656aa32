/*
 * Parameterless callback that ASR invokes when the recognizer reports ready.
 */
package com.daldarel.baidu;

public interface PluginCallback {
    void Invoke();
}
