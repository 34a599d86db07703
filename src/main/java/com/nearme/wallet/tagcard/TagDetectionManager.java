/*
 * Reads an NFC tag on a background thread by offering it to a fixed list of readers, then reports
 * a result code back on the main thread. Each reader's code decides the next step: 2 means skip to
 * the next reader, 1 means a card was accepted and the loop stops, and any other code is
 * remembered as a failure while the remaining readers are still tried. The callback's techType
 * parameter receives this result code. Its success flag is true only when some reader returned 1.
 */
package com.nearme.wallet.tagcard;

import com.nearme.wallet.tagcard.card.standard.BusCardReader;
import com.nearme.wallet.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public final class TagDetectionManager {

    /**
     * Receives the result of {@link #detect}.
     */
    public interface DetectCallback {
        void onDetectResult(boolean success, int techType, TagcardBean tagcardBean);
    }

    public final void detect(final TagWrapper tag, final DetectCallback callback) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // A null tag reports code 3 at once without trying any reader.
                if (tag == null) {
                    if(callback != null){
                        notifyResult(false, 3, "unsupported teck", null,callback);
                    }
                    return;
                }
                int resultState = 0;
                String resultMessage = null;
                boolean success = false;
                TagcardBean resultBean = null;

                int result = 0;
                try {
                    boolean hasValidCard = false;
                    boolean hasInvalidCard = false;
                    ReadResult valueResult = null;
                    // Example: if BusCardReader returns 2 and DoorTagReader returns 1, the result
                    // is success, code 1, with the door reader's card. If the bus reader returns 4
                    // and the door reader returns 2, the result is failure with code 4. A null
                    // ReadResult throws here and ends as code 6.
                    for (AbstractTagReader tagReader : getDetectors()) {
                        valueResult = tagReader.read(tag, true);
                        if (2 == valueResult.code) {
                            continue;
                        }
                        if (1 == valueResult.code) {
                            hasValidCard = true;
                            resultBean = valueResult.card;
                            resultState = valueResult.code;
                            resultMessage = valueResult.message;
                            break;
                        } else {
                            hasInvalidCard = true;
                            resultState = valueResult.code;
                            resultMessage = valueResult.message;
                        }
                    }
                    // Reached when every reader returned 2, or when the list is empty; this
                    // reports failure with code 2.
                    if (!hasValidCard && !hasInvalidCard) {
                        success = false;
                        result = 2;
                        resultMessage = "cant find";
                    }else {
                        success = hasValidCard;
                        result = resultState;
                    }
                }  catch (Exception e) {
                    result = 6;
                    resultMessage = "exp error2";
                }
                if(callback != null){
                    notifyResult(success, result,resultMessage, resultBean,callback);
                }
            }
        });
    }
    /**
     * Posts the callback to the main thread so that it may touch views. The message argument is
     * not forwarded.
     */
    final void notifyResult(final boolean success, final int techType, final String resultMessage, final TagcardBean bean, final DetectCallback callback){
       ThreadUtils.runOnMain(new Runnable() {
           @Override
           public void run() {
               callback.onDetectResult(success,techType,bean);
           }
       });
    }
    /**
     * Fresh reader instances are built on each call. The order matters because the first reader to
     * return 1 wins.
     */
    public final synchronized List<AbstractTagReader> getDetectors() {
        List<AbstractTagReader> list = new ArrayList<>();
        list.add(new BusCardReader());
        list.add(new DoorTagReader());
        return list;
    }

}
