/*
 * Runnable that calls a message report request's execute on whichever executor thread runs it.
 */
package com.priravan.usercenter.sdk.control;

import com.priravan.usercenter.sdk.protocol.MsgReportRequest;

class MsgReportTask implements Runnable {
    private final MsgReportRequest request;

    MsgReportTask(MsgReportRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        request.execute();
    }

}
