/*
 * Builds the wallet's H5 page addresses once, when the class first loads, by putting a host chosen
 * from EnvConfig in front of each page path. Most pages take their host from getHostUrl, which
 * gives debug, dev and test their own hosts and every other environment the production host. The
 * qb agreement, qb privacy and eID pages use getOpayHostUrl instead, which only separates release
 * from non-release. extractBaseUrl and replaceBaseUrl work as a pair: the first finds which known
 * host a stored URL starts with, and the second swaps that host for the current environment's
 * host.
 */
package com.nearme.wallet.common.util;

import com.jalrovik.envswitch.EnvConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * wallet H5 页面地址
 */
public final class WalletH5Urls {
    /**
     * Every URL field is computed during static initialization, so it uses the environment
     * EnvConfig reports at first class load; later environment switches leave these strings
     * unchanged.
     */
    public static final String serviceAgreementUrl = getHostUrl() + "static/html/walletServiceAgreement.html?isTranslucentBar=false&onBackRefresh=true";//钱包服务协议
    
    /**
     * The host comes from getOpayHostUrl, so every environment EnvConfig reports as not release
     * shares one host for these qb and eID pages.
     */
    public static final String qbServiceAgreementUrl = getOpayHostUrl() + "wallet/qbServiceAgreement/index.html"; // qb钱包服务协议
    
    public static final String paymentManageUrl = getHostUrl() + "views/paymentManage.html?isTranslucentBar=false&onBackRefresh=true&interruptbackkey=false&k_n_o_a=1";//我的支付 列表
    public static final String unsubscribeUrl = getHostUrl() + "views/newUnsubscribe.html?isTranslucentBar=false&onBackRefresh=true&interruptbackkey=false";//我的支付 注销
    public static final String idEntityUrl = getHostUrl() + "views/idEntity.html?isTranslucentBar=false&onBackRefresh=true&interruptbackkey=false";//我的支付 添加证件
    public static final String tradeDetailUrl = getHostUrl() + "views/tradeDetial.html?isTranslucentBar=false&onBackRefresh=true&interruptbackkey=false";//交易明细
    public static final String bindBankCardUrl = getHostUrl() + "views/bindBankCard.html?isTranslucentBar=false&onBackRefresh=true&interruptbackkey=false";//快捷绑卡
    public static final String bankCardListUrl = getHostUrl() + "views/bankCardList.html?isTranslucentBar=false&onBackRefresh=true&interruptbackkey=false&stage=4";//卡列表直接绑卡
    public static final String bankCardListStage2Url = getHostUrl() + "views/bankCardList.html?isTranslucentBar=false&onBackRefresh=true&interruptbackkey=false&stage=2";//管理存款卡
    public static final String bankCardListStage1Url = getHostUrl() + "views/bankCardList.html?isTranslucentBar=false&onBackRefresh=true&interruptbackkey=false&stage=1";//管理信用卡
    public static final String qrCodeAgreementUrl = getHostUrl() + "static/html/qrCodeAgreement.html?isTranslucentBar=false&onBackRefresh=true&interruptbackkey=false";//交易码开通协议
    public static final String directDistributionBankUrl = getHostUrl() + "static/html/gfDirectDistributionBank.html?isTranslucentBar=false&onBackRefresh=true";//直销银行页面
    public static final String privacyStatementUrl = getHostUrl() + "static/html/walletPrivacyStatement.html?isTranslucentBar=false&onBackRefresh=true";//隐私声明
    
    public static final String qbPrivacyStatementUrl = getOpayHostUrl() + "wallet/qbwalletPrivacyStatement/index.html"; // qb钱包隐私声明
    
    public static final String creditCardAssistUrl = getHostUrl() + "views/creditCardAssist.html?target=_blank&isTranslucentBar=false&onBackRefresh=true";//信用卡助手页面
    public static final String bindBankInfoUrl = getHostUrl() + "views/bindBankInfo.html?target=_blank&mnhm=goback&isTranslucentBar=false&onBackRefresh=true&interruptbackkey=false";//信用卡/储蓄卡 新版绑卡流程
    public static final String resetPaymentPwdUrl = getHostUrl() + "views/resetPaymentPwd.html?target=_blank&mnhm=goback&isTranslucentBar=false&onBackRefresh=true";//重置支付密码页面跳转到h5界面
    public static final String realnameAuthEntryUrl = getHostUrl() + "platform-front/wallet/realname_auth/entry/?target=_blank&isTranslucentBar=false&onBackRefresh=true&interruptbackkey=false";
    public static final String realnameAuthInfoUrl = getHostUrl() + "platform-front/wallet/realname_auth/auth_info/?target=_blank&isTranslucentBar=false&onBackRefresh=true&interruptbackkey=false";
    public static final String paymentPasswordEntryUrl = getHostUrl() + "platform-front/wallet/payment_password/entry/?target=_blank&isTranslucentBar=false&onBackRefresh=true&interruptbackkey=false&k_n_o_a=1";
    public static final String identityAppealUrl = getHostUrl() + "platform-front/wallet/identity_appeal/identity_appeal_entry/";//身份变更申诉
    public static final String eIdTipsUrl = getOpayHostUrl() + "wallet/eIDTips/index.html"; // eID tips
    // Defaults of the agreement and help pages (the finance build, with EncryptionSwitch on, shows
    // the qb pages).
    public static final String USER_NOTE_URL = serviceAgreementUrl;
    /**
     * These aliases copy fields declared above them, and static initializers run in textual order,
     * so they must stay below their source fields.
     */
    public static final String USER_NOTE_URL_ENCRYPTED = qbServiceAgreementUrl;
    public static final String PRIVACY_AGREEMENT_URL = privacyStatementUrl;
    public static final String PRIVACY_AGREEMENT_URL_ENCRYPTED = qbPrivacyStatementUrl;
    public static final String ALL_CARD_HELP_URL = getHostUrl() + "static/html/allCardHelp.html?isTranslucentBar=false&onBackRefresh=true";
    /**
     * Checks run in a fixed order with debug first, so if more than one check were true the
     * earlier one would win. Only the test host uses plain http. Each host ends in a slash, which
     * the page paths rely on when they are concatenated.
     */
    public static String getHostUrl() {
        String wallet_dev_front;
        if( EnvConfig.isDebugEnv()){
            wallet_dev_front = "https://h5-staging.example/";
        }else if(EnvConfig.isDevEnv()){
            wallet_dev_front = "https://h5-staging2.example/";
        }else if(EnvConfig.isTestEnv()){
            wallet_dev_front = "http://h5-sandbox.example/";
        }else {
            wallet_dev_front = "https://h5.example/";
        }
        return wallet_dev_front;
    }

    public static String extractBaseUrl(String url) {
        List<String> baseUrls = new ArrayList<String>();
        baseUrls.add("http://h5-sandbox.example/");
        baseUrls.add("https://h5-staging.example/");
        baseUrls.add("https://h5.example/");
        baseUrls.add("https://h5-staging2.example/");
        for(int i = 0; i < baseUrls.size(); i++) {
            if (url.startsWith(baseUrls.get(i))) {
                return baseUrls.get(i);
            }
        }
        return "";
    }
    public static String replaceBaseUrl(String baseUrl, String url) {
        if (EnvConfig.isDebugEnv()) {
            return url.replaceAll(baseUrl, "https://h5-staging.example/");
        } else if (EnvConfig.isDevEnv()) {
            return url.replaceAll(baseUrl, "https://h5-staging2.example/");
        } else if (EnvConfig.isTestEnv()) {
            return url.replaceAll(baseUrl, "http://h5-sandbox.example/");
        }
        // Any environment that is not debug, dev or test gets url back unchanged, whatever host it
        // carries.
        return url;
    }
    /**
     * Only two hosts exist here: the first for anything EnvConfig reports as not release, the
     * second for release.
     */
    private static String getOpayHostUrl() {
        if (EnvConfig.isNotReleaseEnv()) {
            return "http://stub-pages.example/";
        }
        return "https://docs-cdn.example/";
    }
}
