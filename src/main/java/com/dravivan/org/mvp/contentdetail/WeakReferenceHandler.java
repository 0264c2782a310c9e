/*
 * Whichever thread sends a message, it is delivered on the main looper's thread, so processMessage
 * always runs there. The processor is looked up only at delivery time, not when the message is
 * sent.
 */
package com.dravivan.org.mvp.contentdetail;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main thread handler that passes its messages to an IHandlerProcessor it holds weakly, so a
 * pending message keeps no view alive; once the processor is gone messages are dropped.
 */
public class WeakReferenceHandler extends Handler {

    private final WeakReference<IHandlerProcessor> processorRef;

    public WeakReferenceHandler(IHandlerProcessor processor) {
        super(Looper.getMainLooper());
        processorRef = new WeakReference<>(processor);
    }

    @Override
    public void handleMessage(Message msg) {
        IHandlerProcessor processor = processorRef.get();
        // get() gives null once the processor has been collected; the message is then consumed and
        // lost, not sent again.
        if (processor != null) {
            processor.processMessage(msg);
        }
    }
}
