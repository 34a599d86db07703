/*
 * Process-wide singleton that hands APDU jobs to one ApduCommandEngine worker thread through a
 * Handler running on its own "status" HandlerThread. Each submission becomes handler message 0,
 * which queues the job as engine type 2 and restarts an idle countdown of arg1 milliseconds. If
 * that countdown (message 3) fires with no engine messages pending, message 4 queues engine
 * command 1 to close channels and release the session; otherwise the countdown is re-armed.
 * Building the handler queues a first service connection and starts the engine.
 */
package com.nearme.nfc.apdu;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.nearme.nfc.apdu.job.ApduCommandEngine;
import com.nearme.nfc.apdu.job.BaseApduJob;
import com.nearme.nfc.apdu.job.ContentJob;
import com.nearme.nfc.bean.Content;
import com.nearme.nfc.bean.TaskResult;

public class ApduManager {

  private volatile static ApduManager instance = null;

  private StatusHandler statusHandler;

  /**
   * The first call builds the instance, which starts the handler thread and the engine; later
   * calls return that same object.
   */
  public static synchronized ApduManager getInstance() {
    if (instance == null) {
      synchronized (ApduManager.class) {
        if (instance == null) {
          instance = new ApduManager();
        }
      }
    }
    return instance;
  }

  /**
   * The thread is started before the handler is built because getLooper needs a running thread to
   * return its Looper.
   */
  private ApduManager() {
    HandlerThread handlerThread = new HandlerThread("status");
    handlerThread.start();
    statusHandler = new StatusHandler(handlerThread.getLooper());
  }

  public final void submitContent(Content content, ApduCallback<TaskResult> callback) {
    submitContentWithFlag(content, callback, false);
  }

  public final void submitContentWithFlag(
          Content content, ApduCallback<TaskResult> callback, boolean flag) {
    ContentJob job = new ContentJob(content, callback, flag);
    this.postJob(job);
  }

  /**
   * The callback is attached before posting, so the engine's outcome for this job reaches it.
   */
  public final <E extends BaseApduJob<T>, T> void submitJob(E job, ApduCallback<T> callback) {
    job.setCallback(callback);
    postJob(job);
  }

  /**
   * Returns at once; arg1 carries the 3000 ms idle timeout that message 0 passes on to message 3.
   */
  public final void postJob(final BaseApduJob job) {
    Log.d("NewApduManager", "postJob: job = " + job);
    //不等待
    Message msg = statusHandler.obtainMessage(0);
    msg.what = 0;
    msg.arg1 = 3000;
    msg.obj = job;
    msg.sendToTarget();
  }

  public final <E extends BaseApduJob> void enqueueJob(final E job) {
    postJob(job);
  }

  final class StatusHandler extends Handler {

    private ApduCommandEngine engine;

    public StatusHandler(Looper looper) {
      super(looper);
      engine = new ApduCommandEngine(this);
      //先连接一次 se 服务
      enqueueCommand(4);
      //开启引擎
      engine.start();
    }

    @Override
    public final void handleMessage(Message msg) {
      switch (msg.what) {
        // 0：提交任务
        case 0:
          ApduCommandEngine.EngineMessage internalMessage =
                  new ApduCommandEngine.EngineMessage((BaseApduJob) msg.obj);
          internalMessage.type = 2;
          //把真正需要的任务入队
          engine.enqueue(internalMessage);

          //任务入队后，开始倒计时
          statusHandler.removeMessages(3);
          // Removing any pending message 3 first keeps a single countdown, so each new job
          // restarts the full wait.
          statusHandler.sendMessageDelayed(
                  statusHandler.obtainMessage(3, msg.arg1, msg.arg2, null), msg.arg1);
          break;
        // 3：超时检查
        case 3:
          if (engine.queue.size() == 0) {
            //释放会话，关闭通道
            Log.d("NewApduManager", "handleMessage: time out, release session and channel");
            statusHandler.sendEmptyMessage(4);
          } else {
            // The re-armed message is sent empty, so its arg1 is 0 and the 3000 ms fallback
            // applies.
            Log.d("NewApduManager", "handleMessage: delay timeout");
            //已经在执行其他任务了，那么继续计时
            statusHandler.sendEmptyMessageDelayed(3, msg.arg1 != 0 ? msg.arg1 : 3000);
          }
          break;
        // 4：清理
        case 4:
          Log.d("NewApduManager", "handleMessage: clean");
          enqueueCommand(1);
          break;
      }
    }

    private void enqueueCommand(int type) {
      ApduCommandEngine.EngineMessage message =
              new ApduCommandEngine.EngineMessage(null);
      message.type = type;
      engine.enqueue(message);
    }
  }
}
