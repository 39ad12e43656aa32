/*
 * Single-argument callback that ASR uses to deliver error messages and recognized text.
 */
package com.daldarel.baidu;

public interface PluginCallbackGeneric<T> {
    void Invoke(T arg);
}
