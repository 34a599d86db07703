package com.nearme.wallet.nfc.ui.cardaction;

import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.CardDbHelper;
import com.nearme.wallet.nfc.ui.stagebehavior.StageCardType;

import java.util.Arrays;
import java.util.List;

/**
 * The stage behavior of one card category, for a stage whose cards all belong to it: navigating
 * starts the category's stage (its add-card flow), and handling, while the phone holds none of its cards,
 * checks its cards first.
 */
public final class SingleTypeBehaviorFactory {

    private SingleTypeBehaviorFactory() {
    }

    public static com.nearme.wallet.nfc.ui.stagebehavior.StageBehavior createBehavior(final StageCardType type) {
        final StageBehavior behavior = StageBehaviorFactory.createBehavior(type);
        return new com.nearme.wallet.nfc.ui.stagebehavior.StageBehavior() {
            @Override
            public List<String> getSupportedCardTypes() {
                switch (type) {
                    case BANK:
                        return Arrays.asList("1", "2", "3");
                    case TRAFFIC:
                        return Arrays.asList("5");
                    case DOOR:
                        return Arrays.asList("6", "9");
                    default:
                        return Arrays.asList("7");
                }
            }

            @Override
            public void navigate(BaseActivityEx context) {
                behavior.startStage(context);
            }

            @Override
            public boolean isEligible() {
                // as the stage's own: eligible while the phone holds no card of the category
                return CardDbHelper.getNfcCardsByTypes(getSupportedCardTypes()).isEmpty();
            }

            @Override
            public boolean tryHandle(BaseActivityEx context) {
                if (!isEligible()) {
                    return false;
                }
                behavior.checkCard(context);
                return true;
            }
        };
    }
}
