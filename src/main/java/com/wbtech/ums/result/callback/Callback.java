package com.wbtech.ums.result.callback;

import com.wbtech.ums.model.ReportEvent;

/**
 * Receives the update check's ReportEvent (null when already the latest), or onComplete when no
 * result came.
 */
public interface Callback {

    /**
     * @param reportEvent 返回的ReportEvent
     */
    void onResult(ReportEvent reportEvent);

    void onComplete();

}
