package com.wbtech.ums.update;

public abstract interface DownloadCallback
{
  public abstract void onProgress(long progress, long target);

  public abstract void onError();

  public abstract void onComplete();
}
