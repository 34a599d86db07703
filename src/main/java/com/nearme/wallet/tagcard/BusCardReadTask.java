/*
 * Reads a bus card in two phases through the tech object that TechFactory creates, with subclasses
 * supplying the card, both command batches and the checks on each response. read first sends the
 * buildContent batch and passes the response to verify(result), which sets code. Only when that
 * succeeds and the caller asked for verification does it send the buildContentAfter batch and pass
 * that response with the same card to verify(result, card), which sets status and decides whether
 * the card is attached. Both phases share one tech object and connect it only when it is not
 * already connected.
 */
package com.nearme.wallet.tagcard;

import android.nfc.TagLostException;

import com.nearme.nfc.bean.Content;
import com.nearme.nfc.bean.TaskResult;
import com.nearme.wallet.tagcard.card.BusCard;
import com.nearme.wallet.tagcard.reader.IsoDepTech;
import com.nearme.wallet.tagcard.reader.TechFactory;

import java.io.IOException;

public abstract class BusCardReadTask<T extends BusCard> extends AbstractTagReader<T> {
    public abstract T getCard();

    public abstract Content buildContent();

    public abstract boolean verify(TaskResult result);

    public abstract boolean verify(TaskResult result, T busCard);

    public abstract Content buildContentAfter();

    @Override
    public final ReadResult read(TagWrapper tag, boolean needVerify) {
        boolean isSuccess = false;
        ReadResult retCode = new ReadResult();
        // getCard must return a card: it is dereferenced inside the try, so a null ends as code 6
        // with message "exp error".
        T busCard = getCard();
        IsoDepTech tech = (IsoDepTech) TechFactory.getInstance().createTech(2, tag);
        try {
            //开始处理
            if (tech != null) {
                busCard.setCardType(tag.getUid());
                if (tech != null && tech.isAvailable()) {
                    Content content = buildContent();
                    new Content();
                    if (!tech.isConnected()) {
                        tech.connect();
                    }
                    // An invalid Content skips the exchange entirely, leaving isSuccess false and
                    // therefore code 2.
                    if (tech.isConnected() && content.isValid()) {
                        TaskResult busResult = tech.transceiveCommands(content);
                        isSuccess = verify(busResult);
                    }
                }
            }
            if (isSuccess) {
                retCode.code = 1;
            } else {
                retCode.code = 2;
            }
        } catch (TagLostException tle) {
            retCode.code = 4;
            retCode.message = "tag lost";
        } catch (IOException ioe) {
            retCode.code = 5;
            retCode.message = "io error";
        } catch (Exception e) {
            retCode.code = 6;
            retCode.message = "exp error";
        }

        // With needVerify false the card is never attached, so a successful read returns code 1
        // with card null and status 0.
        if (isSuccess && needVerify) {
            try {
                boolean signStatus = false;
                if (tech != null && tech.isAvailable()) {
                    Content content = buildContentAfter();
                    new Content();

                    if (!tech.isConnected()) {
                        tech.connect();
                    }
                    if (tech.isConnected() && content.isValid()) {
                        TaskResult busResult = tech.transceiveCommands(content);
                        signStatus = verify(busResult, busCard);
                    }
                }
                if (signStatus) {
                    retCode.card = busCard;
                    retCode.status = 1;
                } else {
                    retCode.status = 7;
                }
            } catch (Exception e) {
                retCode.status = 7;
            }
        }

        return retCode;
    }

}
