/*
 * Forwards Aria download callbacks to a MainActivity: failed, running and finished tasks go to its
 * onError, running and taskComplete methods. setListener must store the activity before any
 * callback arrives, because each override calls through obj.
 */
package com.velvafen.bohaowang.ui;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class MainActivity$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {

  /**
   * Target activity set by setListener; the cast there requires a MainActivity.
   */
  private MainActivity obj;

  @Override
  public void onTaskFail(DownloadTask task, Exception e) {
    obj.onError(task);
  }

  @Override
  public void onTaskComplete(DownloadTask task) {
    obj.taskComplete(task);
  }

  @Override
  public void onTaskRunning(DownloadTask task) {
    obj.running(task);
  }

  @Override
  public void setListener(Object targetObj) {
    this.obj = (MainActivity) targetObj;
  }
}
