/*
 * Reads a door tag card by checking only that the tech object from TechFactory is available; no
 * commands are sent to the tag. The door number is the tag UID, needVerify is not consulted, and
 * status stays 0; exceptions map to codes 4, 5 and 6 as in BusCardReadTask.
 */
package com.nearme.wallet.tagcard;

import android.nfc.TagLostException;

import com.nearme.wallet.tagcard.card.DoorTagcard;
import com.nearme.wallet.tagcard.reader.MifareClassicTech;
import com.nearme.wallet.tagcard.reader.TechFactory;

import java.io.IOException;

public final class DoorTagReader<T extends DoorTagcard> extends AbstractTagReader<T> {

    @Override
    public final ReadResult read(TagWrapper tag, boolean needVerify) {
        ReadResult retCode = new ReadResult();
        DoorTagcard card = new DoorTagcard();
        MifareClassicTech tech = (MifareClassicTech) TechFactory.getInstance().createTech(4, tag);

        try {
            boolean isSuccess = false;
            if (tech != null) {
                // A tag with no usable id gives a null UID, which then becomes the door number.
                card.setDoorNo(tag.getUid());
                if (tech != null && tech.isAvailable()) {
                    isSuccess = true;
                }
            }
            if (isSuccess) {
                retCode.card = card;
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

        return retCode;
    }
}
