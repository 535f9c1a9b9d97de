package com.wbtech.ums.result.callback;

import com.wbtech.ums.model.ReportEvent;

/**
 * Receives ReportEvent results, then a final completion signal.
 */
public interface Callback {

    /**
     * @param reportEvent 返回的ReportEvent
     */
    void onResult(ReportEvent reportEvent);

    void onComplete();

}
