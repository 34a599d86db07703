/*
 * Shared logic for stage behaviors built around a list of card-type strings. tryHandle first
 * checks isEligible against the cards stored in the database. When the types fold into one
 * StageCardType, it hands off to a behavior from SingleTypeBehaviorFactory; otherwise it runs a
 * chain of request handlers. navigate does the reverse hand-off, and the current stage is one
 * static string shared by every instance.
 */
package com.nearme.wallet.nfc.ui.stagebehavior;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.ListUtils;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.CardDbHelper;
import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.nfc.ui.cardaction.SingleTypeBehaviorFactory;
import com.nearme.wallet.nfc.ui.request.CardPackageNavHandler;
import com.nearme.wallet.nfc.ui.request.Request;
import com.nearme.wallet.nfc.ui.request.RequestChain;
import com.nearme.wallet.nfc.ui.request.Result;
import com.nearme.wallet.nfc.ui.request.Type123Handler;
import com.nearme.wallet.nfc.ui.request.TypeFiveHandler;
import com.nearme.wallet.nfc.ui.request.TypeSevenHandler;
import com.nearme.wallet.nfc.ui.request.TypeSixNineHandler;
import com.nearme.wallet.utils.Navigator;

import java.util.List;

public abstract class AbsStageBehavior implements StageBehavior {

    private List<String> cardTypes;
    /**
     * Static, so every behavior instance and subclass reads and writes the same value. It starts
     * as the empty string.
     */
    private static String currentStage = "";

    public static String getCurrentStage() {
        return currentStage;
    }

    public static void setCurrentStage(String currentStage) {
        AbsStageBehavior.currentStage = currentStage;
    }

    public AbsStageBehavior(List<String> cardTypes) {
        this.cardTypes = cardTypes;
    }


    @Override
    public final void navigate(BaseActivityEx context) {
        // A single category passes the call to that category's behavior through tryHandle. Mixed,
        // unrecognized or empty types open the card package list route instead.
        StageCardType singleType = StageCardType.getSingleType(cardTypes);
        if (singleType != null) {
            StageBehavior stageBehavior = SingleTypeBehaviorFactory.createBehavior(singleType);
            stageBehavior.tryHandle(context);
        } else {
            Navigator.navigate(context, "/main/cardPackageList");
        }
    }

    @Override
    public final boolean isEligible() {
        // 没有卡片，或只有一张类型为 "4" 的卡片
        List<NfcCard> cards = CardDbHelper.getNfcCardsByTypes(cardTypes);
        // Example: no stored cards of these types, or exactly one card of type "4", gives true.
        // One card of type "5", or any two cards, gives false. A list holding one null entry also
        // gives false.
        if (!ListUtils.isNullOrEmpty(cards) && !(cards.size() == 1 && cards.get(0) != null && "4".equalsIgnoreCase(cards.get(0).getCardType()))) {
            return false;
        }
        return true;
    }

    @Override
    public final boolean tryHandle(BaseActivityEx context) {
        if (isEligible()) {
            StageCardType singleType = StageCardType.getSingleType(cardTypes);
            if (singleType != null) {

                StageBehavior stageBehavior = SingleTypeBehaviorFactory.createBehavior(singleType);
                // The single-type behavior is entered through navigate here, not tryHandle.
                stageBehavior.navigate(context);
            } else {
                Request request = new Request(context, cardTypes);
                RequestChain requestChain = new RequestChain();
                requestChain.request = request;
                // Handlers are tried in the order passed and the result is cast to Result. A null
                // or unhandled result logs the types and makes tryHandle return false.
                Result execute = (Result) requestChain.execute(new Type123Handler(),
                        new TypeFiveHandler(),
                        new TypeSixNineHandler(),
                        new TypeSevenHandler(),
                        new CardPackageNavHandler());

                if (execute == null || !execute.handled) {
                    LogUtil.w("AbsStageBehavior", " not found interceptor deal with types:  " + cardTypes);
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

}
