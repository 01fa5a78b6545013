/*
 * A no-argument callback that DoCallbackThread and UpdateAppThread run from their worker thread.
 */
package com.quarilor.mkt.Interface;

public interface DoCallback{
    public void doResult();
}
