/*
 * Runs a DoCallback on a new thread after preparing a Looper for that thread; a null callback does
 * nothing.
 */
package com.quarilor.mkt.Interface;

import android.os.Looper;

public class DoCallbackThread extends  Thread{
    private DoCallback doCallback;
    public DoCallbackThread(DoCallback doCallback){
        this.doCallback=doCallback;
    }

    @Override
    public void run() {
        super.run();
        Looper.prepare();
        if (doCallback!=null){
            doCallback.doResult();
        }
    }
}
