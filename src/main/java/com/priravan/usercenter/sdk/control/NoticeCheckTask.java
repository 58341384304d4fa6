/*
 * Runnable that executes a notice request and sets the global NoticeContentInfo.ISSHOWNOTICE flag
 * only when execute returns 200; any other result leaves the flag as it was.
 */
package com.priravan.usercenter.sdk.control;

import com.priravan.usercenter.sdk.item.NoticeContentInfo;
import com.priravan.usercenter.sdk.protocol.NoticeProtocol;

class NoticeCheckTask implements Runnable {
    private final NoticeProtocol request;
    
    NoticeCheckTask(NoticeProtocol request) {
        this.request = request;
    }

    @Override
    public void run() {
        if(request.execute() == 200){
            NoticeContentInfo.ISSHOWNOTICE = true;
        }
    }

}
