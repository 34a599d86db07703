/*
 * One worker thread drains a priority queue of EngineMessages and acts on each message's type: 0
 * releases the service, 1 closes all channels and releases the session, 3 and 4 drop the current
 * SecureElement and reconnect, and 2 runs the message's job on a connected service. Ordering puts
 * higher types first; between two type-2 messages the jobs' comparePriority decides, then the
 * later submission. A registered broadcast receiver queues type 3 when the service announces it is
 * up. Messages come from ApduManager's handler and from that receiver.
 */
package com.nearme.nfc.apdu.job;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import com.nearme.common.lib.BaseApplication;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.nfc.apdu.ServiceConnectException;
import com.nearme.nfc.oma.SecureElement;
import com.nearme.nfc.oma.SecureElementProxy;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public final class ApduCommandEngine extends Thread {

    private final Object lock = new Object();
    /**
     * Read and replaced only from run and waitForService, so only this thread touches it; set to
     * null by types 3 and 4 so a fresh proxy is built.
     */
    private SecureElement seService;
    private Handler handler;
    private SeServiceReceiver receiver;

    /**
     * Unbounded and thread-safe; ApduManager reads its size to decide whether the session can be
     * released.
     */
    public PriorityBlockingQueue<EngineMessage> queue = new PriorityBlockingQueue<>();

    /**
     * Building the receiver registers it with the application context, so reconnect broadcasts
     * start arriving before start is called.
     */
    public ApduCommandEngine(Handler handler) {
        this.handler = handler;
        //注册广播，为断开连接后重连做准备
        receiver = new SeServiceReceiver();
    }


    @Override
    public final void run() {
        while (true) {
            // Any exception from a message is printed and the loop goes on, so one failing job
            // does not stop the engine.
            try {
                EngineMessage msg = queue.take();
                switch (msg.type) {
                    case 0:
                        Log.d("foree", "run: release service");
                        seService.release();
                        break;
                    case 1:
                        //关闭会话和安全通道
                        Log.d("foree", "run: release session");
                        // Channels are closed before the session they belong to is released.
                        seService.closeAllChannels();
                        seService.releaseSession();
                        break;
                    // Both reconnect types wait up to 50 polls of 100 ms, about 5 seconds, without
                    // running any job.
                    case 3:
                    case 4:
                        LogUtil.w("ApduCommandEngine", "try connect se service");
                        //无论如何都会刷新service
                        seService = null;
                        waitForService(50);
                        break;
                    case 2:
                        if (msg.apduJob != null) {
                            // A job whose service never connects gets a ServiceConnectException
                            // through handleResult instead of being executed.
                            if (waitForService(50)) {
                                msg.apduJob.execute(seService);
                            } else {
                                if (msg != null && msg.apduJob != null) {
                                    msg.apduJob.handleResult(
                                            new ServiceConnectException("Se Service Connection Error!!!"));
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates a proxy when none is held and polls isConnected, sleeping 100 ms after each miss;
     * with times 50 that is at most 50 checks. Interrupts are printed and polling continues.
     */
    private boolean waitForService(int times) {
        while (times-- > 0) {
            if (seService == null) {
                seService = new SecureElementProxy();
            }
            if (seService.isConnected()) {
                Log.d("foree", "run: service connected");
                return true;
            }
            Log.d("foree", "waiting se service connect, count backwards " + times);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    public final void enqueue(EngineMessage msg) {
        this.queue.add(msg);
    }

    /**
     * Uses raw Comparable, so compareTo casts its argument and fails if given anything other than
     * an EngineMessage.
     */
    public static final class EngineMessage implements Comparable {
        BaseApduJob apduJob;
        public int type;
        /**
         * Shared by all messages, so every constructed message gets a larger seqNum than the one
         * before.
         */
        static final AtomicInteger seqCounter = new AtomicInteger(0);
        private int seqNum;

        @Override
        public final int compareTo(Object o) {
            EngineMessage thatMsg = (EngineMessage) o;
            // Example: seqNum 1 against 2 with equal priority gives 2 - 1 = 1, so the seq-2
            // message is taken first. For other types, 4 against 2 gives -2, so type 4 is taken
            // first.
            if (this.type == 2 && thatMsg.type == 2) {
                int comparedResult = 0;
                if(apduJob != null) {
                    if (thatMsg.apduJob != null) {
                        comparedResult = apduJob.comparePriority(thatMsg.apduJob);
                        if (comparedResult != 0) {
                            return comparedResult;
                        }
                        return thatMsg.seqNum - seqNum;
                    } else {
                        return 0;
                    }
                } else {
                    return 0;
                }
            } else {
                //确保具有最大wHat值的消息能够被首先选出并执行
                return thatMsg.type - this.type;
            }
        }

        public EngineMessage(BaseApduJob apduJob) {
            this.apduJob = apduJob;
            //+=1
            seqNum = seqCounter.incrementAndGet();
        }

        @Override
        public final String toString() {
            return "InnerMessage{"
                    + "apduJob="
                    + apduJob
                    + ", type="
                    + type
                    + ", seqNum="
                    + seqNum
                    + '}';
        }
    }


    /**
     * Listens only for the SERVICE_UP action and turns each broadcast into a type-3 reconnect
     * message.
     */
    final class SeServiceReceiver extends BroadcastReceiver {

        public SeServiceReceiver() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.nfc.seservice.intent.action.SERVICE_UP");
            BaseApplication.mContext.registerReceiver(this, intentFilter);
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            LogUtil.w("ApduCommandEngine", "onReceive: se service reconnect");
            EngineMessage internalMessage = new EngineMessage(null);
            internalMessage.type = 3;
            ApduCommandEngine.this.enqueue(internalMessage);
        }
    }
}
