/*
 * Progress, error and completion hooks that DownloadTask calls while it transfers a file.
 */
package com.wbtech.ums.update;

public interface DownloadCallback
{
  void onProgress(long progress, long target);

  void onError();

  void onComplete();
}
