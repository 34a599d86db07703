/*
 * Job that sends one Content through executeContent on the given service, passing the force flag,
 * and reports whatever TaskResult comes back through notifySuccess to the callback set at
 * construction.
 */
package com.nearme.nfc.apdu.job;

import com.nearme.nfc.apdu.ApduCallback;
import com.nearme.nfc.bean.Content;
import com.nearme.nfc.bean.TaskResult;
import com.nearme.nfc.oma.SecureElement;

public final class ContentJob extends ApduJob<TaskResult> {
  protected boolean force;
  protected Content content;

  public ContentJob(Content content, ApduCallback<TaskResult> callback, boolean force) {
    this.content = content;
    this.force = force;
    setCallback(callback);
  }

  @Override
  public final void execute(SecureElement seService) {
    TaskResult result = executeContent(seService, content, force);
    notifySuccess(result);
  }
}
