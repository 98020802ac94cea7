/*
 * A delayed task that calls onExecute after a delay in milliseconds. Run, cancel and expire are
 * final, so subclasses supply only onExecute.
 */
package com.igexin.push.timer;

import com.igexin.base.core.task.DelayedTask;

import java.util.concurrent.TimeUnit;

public abstract class TimedTask extends DelayedTask {
    long delay;

    private TimedTask(long delayMillis) {
        super(5);
        // 0 > 0 is false, so delay always equals delayMillis; 3000 gives 3000 ms.
        this.delay = 0 > 0 ? (0 - System.currentTimeMillis()) + delayMillis : delayMillis;
        setDelay(this.delay, TimeUnit.MILLISECONDS);
    }

    /**
     * The marker byte is ignored.
     */
    public TimedTask(long delayMillis, byte marker) {
        this(delayMillis);
    }

    protected abstract void onExecute();

    @Override
    public final void onRun() {
        // The base run logic runs before onExecute.
        super.onRun();
        onExecute();
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onExpire() {
    }
}
