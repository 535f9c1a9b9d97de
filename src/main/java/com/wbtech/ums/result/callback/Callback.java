package com.wbtech.ums.result.callback;

import com.wbtech.ums.model.VersionInfo;

/**
 * Receives the update check's VersionInfo (null when already the latest), or onComplete when no
 * result came.
 */
public interface Callback {

    /**
     * @param versionInfo 返回的VersionInfo
     */
    void onResult(VersionInfo versionInfo);

    void onComplete();

}
