/*
 * Reports exposure statistics for list items that newly came into view after scrolling stops. It
 * runs on a background thread with a copy of the activity's messages and compares the visible
 * range it was given with the range stored on the activity. It exposes only the items added at one
 * edge, then stores the new range for the next comparison.
 */
package com.nearme.wallet.bank.message;

import com.nearme.wallet.domain.rsp.MessageVo;

import java.util.List;

final class ExposureRangeTask
        implements Runnable {
    final int end;
    final MessageListScrollListener listener;
    final int start;
    final List<MessageVo> messages;

    ExposureRangeTask(MessageListScrollListener listener , int start,int end, List<MessageVo> messages) {
        this.listener = listener;
        this.start=start;
        this.end=end;
        this.messages=messages;
    }

    @Override
    public void run() {
        // Nothing is reported unless both ends differ from the stored range. Example: stored 0..4
        // and new 2..7 exposes 5, 6 and 7; stored 3..8 and new 1..6 exposes 1 and 2.
        if((this.listener.activity.exposureStart!= start)&&(this.listener.activity.exposureEnd!= end)){
            if(end>this.listener.activity.exposureEnd){
                for(int i = this.listener.activity.exposureEnd+1; i<= end; ++i){
                    this.listener.activity.exposeItem(messages, i);
                }
            }else if(this.listener.activity.exposureStart> start){
                for(int i = start; i<this.listener.activity.exposureStart; ++i){
                    this.listener.activity.exposeItem(messages, i);
                }
            }
            this.listener.activity.exposureStart= start;
            this.listener.activity.exposureEnd=end;
        }
    }
}
