// Stand-in for the NearMe pay SDK (com.nearme.platform.opensdk.pay), a billing SDK that hands the
// order to the pay app. The order handed to the pay app.
package com.nearme.platform.opensdk.pay;

public class PayRequest {
    public double mAmount;
    public String mAppVersion;
    public String mProductName;
    public String mPartnerOrder;
    public String mNotifyUrl;
    public String mChannelId;
    public String mProductDesc;
    public String mSource;
    public String mAttach;
    public int mCount;
    public int mType;
    public String mCurrencyName;
    public float mExchangeRatio;
    public float mChargeLimit;
    public String mAppCode;
    public String mPartnerId;
    public boolean mIsSinglePay;
    public String mPackageName;
    public String mToken;
    public String mCountryCode;
    public String mCurrencyCode;
    public String mSign;
    public String mAppKey;
    public int mAutoRenew;
    public String renewalExtra;
    public String signAgreementNotifyUrl;
    public String mFactor;
    public String mAutoOrderChannel;
}
