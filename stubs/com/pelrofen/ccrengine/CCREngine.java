// Stand-in for the bank card recognition SDK (vendor library no registry serves): only its result
// type, which the app reads from a scan screen's answer.
package com.pelrofen.ccrengine;

import java.io.Serializable;

public class CCREngine {

    public static class ResultData implements Serializable {
        private int code;
        private String cardNumber;
        private String cardHolderName;
        private String cardValidThru;
        private String cardInsId;
        private String cardInsName;
        private String cardType;
        private String bankCardType;
        private String creditCardType;
        private String bankShotsPath;
        private String oriImagePath;
        private String regtimeString;
        private int[] cardNumPos;
        private int rotateAngle;

        public int getCode() {
            return code;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public String getCardHolderName() {
            return cardHolderName;
        }

        public String getCardValidThru() {
            return cardValidThru;
        }

        public String getCardInsId() {
            return cardInsId;
        }

        public String getCardInsName() {
            return cardInsName;
        }

        public String getCardType() {
            return cardType;
        }

        public String getBankCardType() {
            return bankCardType;
        }

        public String getCreditCardType() {
            return creditCardType;
        }

        public String getBankShotsPath() {
            return bankShotsPath;
        }

        public String getOriImagePath() {
            return oriImagePath;
        }

        public String getRegtimeString() {
            return regtimeString;
        }

        public int[] getCardNumPos() {
            return cardNumPos;
        }

        public int getRotateAngle() {
            return rotateAngle;
        }
    }
}
