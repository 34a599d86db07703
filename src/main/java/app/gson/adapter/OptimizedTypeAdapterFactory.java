/*
 * Maps a fixed set of model classes to dedicated Gson TypeAdapter classes and gives Gson a new
 * instance of the matching adapter when asked. Gson calls create with the requested TypeToken. The
 * method compares the token's raw class against each supported class in turn and stops at the
 * first exact match. It then constructs the paired adapter, passing it the asking Gson instance
 * and two static helper objects that every adapter built here shares. When nothing matches, create
 * returns null, and Gson falls through to its later factories, typically its reflection-based one;
 * the only state kept between calls is the two shared helpers.
 */
package app.gson.adapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.nearme.offline.respo.BundleConfig;
import com.nearme.offline.respo.OptimizedBundleConfigTypeAdapter;
import com.nearme.wallet.main.domain.rsp.IndexLoanBusinessVo;
import com.nearme.wallet.main.domain.rsp.OptimizedIndexLoanBusinessVoTypeAdapter;
import com.platform.usercenter.account.domain.interactor.VerificationCode.GoogleTelephoneCodeProtocol;
import com.platform.usercenter.account.domain.interactor.VerificationCode.OptimizedGoogleTelephoneCodeProtocol$TelephoneVerificationCodeResponseTypeAdapter;
import com.platform.usercenter.account.domain.interactor.VerificationCode.OptimizedGoogleTelephoneCodeProtocol$TelephoneVerificationRusultTypeAdapter;
import com.platform.usercenter.account.domain.interactor.VerificationCode.OptimizedGoogleTelephoneCodeProtocol$VerificationCodeErrorDataTypeAdapter;
import com.platform.usercenter.account.domain.interactor.VerificationCode.OptimizedGoogleTelephoneCodeProtocol$VerificationCodeErrorTypeAdapter;
import com.platform.usercenter.account.domain.interactor.birthday.GoogleSetBirtdayProtocol;
import com.platform.usercenter.account.domain.interactor.birthday.OptimizedGoogleSetBirtdayProtocol$GoogleBirthdayErrorTypeAdapter;
import com.platform.usercenter.account.domain.interactor.birthday.OptimizedGoogleSetBirtdayProtocol$GoogleSetBirthdayResponseTypeAdapter;
import com.platform.usercenter.account.domain.interactor.login.GoogleLoginProtocol;
import com.platform.usercenter.account.domain.interactor.login.LoginProtocol;
import com.platform.usercenter.account.domain.interactor.login.OptimizedGoogleLoginProtocol$GoogleLoginErrorTypeAdapter;
import com.platform.usercenter.account.domain.interactor.login.OptimizedGoogleLoginProtocol$GoogleLoginResponseTypeAdapter;
import com.platform.usercenter.account.domain.interactor.login.OptimizedGoogleLoginProtocol$LoginErrorData$ProfileAbsentBeanTypeAdapter;
import com.platform.usercenter.account.domain.interactor.login.OptimizedGoogleLoginProtocol$LoginErrorDataTypeAdapter;
import com.platform.usercenter.account.domain.interactor.login.OptimizedLoginProtocol$LoginErrorDataTypeAdapter;
import com.platform.usercenter.account.domain.interactor.login.OptimizedLoginProtocol$LoginErrorTypeAdapter;
import com.platform.usercenter.account.domain.interactor.login.OptimizedLoginProtocol$LoginResponseTypeAdapter;
import com.platform.usercenter.account.domain.interactor.normal_rebind.NormalRebindProtocol;
import com.platform.usercenter.account.domain.interactor.normal_rebind.OptimizedNormalRebindProtocol$NormalRebindErrorDataTypeAdapter;
import com.platform.usercenter.account.domain.interactor.normal_rebind.OptimizedNormalRebindProtocol$NormalRebindErrorTypeAdapter;
import com.platform.usercenter.account.domain.interactor.normal_rebind.OptimizedNormalRebindProtocol$NormalRebindResponseTypeAdapter;
import com.platform.usercenter.account.domain.interactor.normal_rebind.OptimizedNormalRebindProtocol$NormalRebindResultTypeAdapter;
import com.platform.usercenter.account.domain.interactor.normal_regs.NormalRegsProtocol;
import com.platform.usercenter.account.domain.interactor.normal_regs.NormalRegsErrorTypeAdapter;
import com.platform.usercenter.account.domain.interactor.normal_regs.NormalRegsResponseTypeAdapter;
import com.platform.usercenter.account.domain.interactor.onekey_account_check.AccountCheckProtocol;
import com.platform.usercenter.account.domain.interactor.onekey_account_check.OptimizedAccountCheckProtocol$AccountCheckData$UnbindAccountBeanTypeAdapter;
import com.platform.usercenter.account.domain.interactor.onekey_account_check.OptimizedAccountCheckProtocol$AccountCheckDataTypeAdapter;
import com.platform.usercenter.account.domain.interactor.onekey_account_check.OptimizedAccountCheckProtocol$AccountCheckErrorDataTypeAdapter;
import com.platform.usercenter.account.domain.interactor.onekey_account_check.OptimizedAccountCheckProtocol$AccountCheckErrorTypeAdapter;
import com.platform.usercenter.account.domain.interactor.onekey_account_check.OptimizedAccountCheckProtocol$AccountCheckResponseTypeAdapter;
import com.platform.usercenter.account.domain.interactor.onekey_check_up.OnekeyRegCheckSmsMobileProtocol;
import com.platform.usercenter.account.domain.interactor.onekey_check_up.OnekeyRegCheckUpSimAvailProtocol;
import com.platform.usercenter.account.domain.interactor.onekey_login.OnekeyLoginProtocol;
import com.platform.usercenter.account.domain.interactor.onekey_login.OptimizedOnekeyLoginProtocol$OnekeyLoginErrorDataTypeAdapter;
import com.platform.usercenter.account.domain.interactor.onekey_login.OptimizedOnekeyLoginProtocol$OnekeyLoginErrorTypeAdapter;
import com.platform.usercenter.account.domain.interactor.onekey_login.OptimizedOnekeyLoginProtocol$OnekeyLoginResponseTypeAdapter;
import com.platform.usercenter.account.domain.interactor.onekey_password_login.OptimizedSmsLoginProtocol$SmsLoginErrorTypeAdapter;
import com.platform.usercenter.account.domain.interactor.onekey_password_login.OptimizedSmsLoginProtocol$SmsLoginResponseTypeAdapter;
import com.platform.usercenter.account.domain.interactor.onekey_password_login.SmsLoginProtocol;
import com.platform.usercenter.account.domain.interactor.onekey_regs_login.OnekeyRegsAndLoginProtocol;
import com.platform.usercenter.account.domain.interactor.onekey_regs_login.OptimizedOnekeyRegsAndLoginProtocol$OnekeyRegsAndLoginErrorTypeAdapter;
import com.platform.usercenter.account.domain.interactor.onekey_regs_login.OptimizedOnekeyRegsAndLoginProtocol$OnekeyRegsAndLoginResponseTypeAdapter;
import com.platform.usercenter.account.domain.interactor.onekey_sms_verifycode.OnekeySmsVerifyCodeProtocol;
import com.platform.usercenter.account.domain.interactor.onekey_sms_verifycode.OptimizedOnekeySmsVerifyCodeProtocol$OnekeySmsVerifyCodeErrorDataTypeAdapter;
import com.platform.usercenter.account.domain.interactor.onekey_sms_verifycode.OptimizedOnekeySmsVerifyCodeProtocol$OnekeySmsVerifyCodeResponseErrorTypeAdapter;
import com.platform.usercenter.account.domain.interactor.onekey_sms_verifycode.OptimizedOnekeySmsVerifyCodeProtocol$OnekeySmsVerifyCodeResponseTypeAdapter;
import com.platform.usercenter.account.domain.interactor.onekey_verification_code.OnekeyTelephoneCodeProtocol;
import com.platform.usercenter.account.domain.interactor.onekey_verification_code.OptimizedOnekeyTelephoneCodeProtocol$OnekeyTelephoneCodeErrorTypeAdapter;
import com.platform.usercenter.account.domain.interactor.onekey_verification_code.OptimizedOnekeyTelephoneCodeProtocol$OnekeyTelephoneCodeResponseTypeAdapter;
import com.platform.usercenter.account.domain.interactor.onekey_verification_code.OptimizedOnekeyTelephoneCodeProtocol$OnekeyTelephoneCodeRusultTypeAdapter;
import com.platform.usercenter.account.domain.interactor.onekey_verification_code.OptimizedOnekeyTelephoneCodeProtocol$VerificationCodeErrorDataTypeAdapter;
import com.platform.usercenter.account.domain.interactor.password.GoogleSetPasswordProtocol;
import com.platform.usercenter.account.domain.interactor.password.OptimizedGoogleSetPasswordProtocol$GoogleSetPasswordResponseTypeAdapter;
import com.platform.usercenter.account.domain.interactor.phone_email_regs.OptimizedPhoneEmailRegsProtocol$PhoneEmailRegsErrorDataTypeAdapter;
import com.platform.usercenter.account.domain.interactor.phone_email_regs.OptimizedPhoneEmailRegsProtocol$PhoneEmailRegsErrorTypeAdapter;
import com.platform.usercenter.account.domain.interactor.phone_email_regs.OptimizedPhoneEmailRegsProtocol$PhoneEmailRegsResponseTypeAdapter;
import com.platform.usercenter.account.domain.interactor.phone_email_regs.OptimizedPhoneEmailRegsProtocol$PhoneEmailRegsResultTypeAdapter;
import com.platform.usercenter.account.domain.interactor.phone_email_regs.PhoneEmailRegsProtocol;
import com.platform.usercenter.account.domain.interactor.register.OnekeyRegCheckMobileProtocol;
import com.platform.usercenter.account.domain.interactor.register.OptimizedOnekeyRegCheckMobileProtocol$CheckMobileErrorTypeAdapter;
import com.platform.usercenter.account.domain.interactor.register.OptimizedOnekeyRegCheckMobileProtocol$ErrorDataTypeAdapter;
import com.platform.usercenter.account.domain.interactor.register.OptimizedQuickRegisterCheckUserProtocol$ErrorDataTypeAdapter;
import com.platform.usercenter.account.domain.interactor.register.OptimizedQuickRegisterCheckUserProtocol$QuickRegCheckUserErrorTypeAdapter;
import com.platform.usercenter.account.domain.interactor.register.QuickRegisterCheckUserProtocol;
import com.platform.usercenter.account.domain.interactor.sms_regs_login.OnekeyRegsLoginProtocol;
import com.platform.usercenter.account.domain.interactor.sms_regs_login.OptimizedOnekeyRegsLoginProtocol$OnekeyRegsLoginErrorDataTypeAdapter;
import com.platform.usercenter.account.domain.interactor.sms_regs_login.OptimizedOnekeyRegsLoginProtocol$OnekeyRegsLoginErrorTypeAdapter;
import com.platform.usercenter.account.domain.interactor.sms_regs_login.OptimizedOnekeyRegsLoginProtocol$OnekeyRegsLoginResponseTypeAdapter;
import com.platform.usercenter.account.domain.interactor.telephone.GoogleBindTelephoneProtocol;
import com.platform.usercenter.account.domain.interactor.telephone.OptimizedGoogleBindTelephoneProtocol$BindErrorDataTypeAdapter;
import com.platform.usercenter.account.domain.interactor.telephone.OptimizedGoogleBindTelephoneProtocol$GoogleBindPhoneErrorTypeAdapter;
import com.platform.usercenter.account.domain.interactor.telephone.OptimizedGoogleBindTelephoneProtocol$GoogleBindPhoneResponseTypeAdapter;
import com.platform.usercenter.account.domain.interactor.verifycode_send_check.VerifyCodeCheckProtocol;
import com.platform.usercenter.account.domain.interactor.verifycode_send_check.VerifyCodeSendProtocol;
import com.platform.usercenter.data.net.OptimizedRegisterConfigurationsProtocol$RegisterConfigResultTypeAdapter;
import com.platform.usercenter.data.net.RegisterConfigurationsProtocol;
import com.platform.usercenter.sdk.captcha.CaptchaPageResponse;
import com.platform.usercenter.sdk.captcha.OptimizedCaptchaPageResponse$DialogSizeTypeAdapter;
import com.platform.usercenter.sdk.captcha.OptimizedCaptchaPageResponseTypeAdapter;
import com.platform.usercenter.support.country.OptimizedSupportCountriesProtocol$SupportCountriesResultTypeAdapter;
import com.platform.usercenter.support.country.SupportCountriesProtocol;
import com.platform.usercenter.support.db.BackupAndRestore;
import com.platform.usercenter.support.db.OptimizedBackupAndRestore$BackUpEntityTypeAdapter;
import com.platform.usercenter.support.db.model.DBAccountEntity;
import com.platform.usercenter.support.db.model.DBAccountStatusEntity;
import com.platform.usercenter.support.db.model.DBLoginEntity;
import com.platform.usercenter.support.db.model.DBProvinceCityEntity;
import com.platform.usercenter.support.db.model.DBRemindEntity;
import com.platform.usercenter.support.db.model.GoogleLoginResult;
import com.platform.usercenter.support.db.model.LoginResult;
import com.platform.usercenter.support.db.model.NormalRegsResult;
import com.platform.usercenter.support.db.model.OnekeyLoginResult;
import com.platform.usercenter.support.db.model.OptimizedDBAccountEntityTypeAdapter;
import com.platform.usercenter.support.db.model.OptimizedDBAccountStatusEntityTypeAdapter;
import com.platform.usercenter.support.db.model.OptimizedDBLoginEntityTypeAdapter;
import com.platform.usercenter.support.db.model.OptimizedDBProvinceCityEntityTypeAdapter;
import com.platform.usercenter.support.db.model.OptimizedDBRemindEntityTypeAdapter;
import com.platform.usercenter.support.db.model.OptimizedGoogleLoginResultTypeAdapter;
import com.platform.usercenter.support.db.model.OptimizedLoginResultTypeAdapter;
import com.platform.usercenter.support.db.model.OptimizedNormalRegsResultTypeAdapter;
import com.platform.usercenter.support.db.model.OptimizedOnekeyLoginResultTypeAdapter;
import com.platform.usercenter.support.db.model.OptimizedSmsLoginResultTypeAdapter;
import com.platform.usercenter.support.db.model.SmsLoginResult;
import com.platform.usercenter.support.dbwrapper.core.NearmeEntity;
import com.platform.usercenter.support.dbwrapper.core.OptimizedNearmeEntityTypeAdapter;
import com.platform.usercenter.support.eventbus.JSFinishEvent;
import com.platform.usercenter.support.eventbus.OptimizedJSFinishEvent$JSFinishOperateTypeAdapter;
import com.platform.usercenter.support.eventbus.OptimizedUserLoginVerityEventTypeAdapter;
import com.platform.usercenter.support.eventbus.UserLoginVerityEvent;
import com.platform.usercenter.support.js.JSCommondMethod;
import com.platform.usercenter.support.js.OptimizedJSCommondMethod$ActivityGSONTypeAdapter;
import com.platform.usercenter.support.js.OptimizedJSCommondMethod$StatisticsEntityTypeAdapter;
import com.platform.usercenter.support.model.AccountList;
import com.platform.usercenter.support.model.FavoriteCountryList;
import com.platform.usercenter.support.model.OptimizedAccountListTypeAdapter;
import com.platform.usercenter.support.model.OptimizedFavoriteCountryListTypeAdapter;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.net.OptimizedCommonResponse$ErrorRespTypeAdapter;
import com.platform.usercenter.support.network.LocationInfoEntity;
import com.platform.usercenter.support.network.OptimizedLocationInfoEntityTypeAdapter;
import com.platform.usercenter.support.webview.JsDomainsWhitelistConfigProtocol;
import com.platform.usercenter.support.webview.OptimizedJsDomainsWhitelistConfigProtocol$JSDomainsWhitelistTypeAdapter;
import com.ixlano.eidapi.OptimizedSeIDIDCardTypeAdapter;
import com.ixlano.eidapi.OptimizedSeIDInfoTypeAdapter;
import com.ixlano.eidapi.SeIDIDCard;
import com.ixlano.eidapi.SeIDInfo;

/**
 * Gson consults this factory only after it has been passed to
 * GsonBuilder.registerTypeAdapterFactory. A Gson built without it handles these classes through
 * its default path instead. Because the class is final, the matching chain cannot be altered by
 * subclassing.
 */
public final class OptimizedTypeAdapterFactory implements TypeAdapterFactory {
    /**
     * Created once when this class is initialized. Every adapter constructed below receives a
     * reference to this same instance, whichever Gson instance or thread asked for it, so any
     * mutable state inside it is shared by all of them.
     */
    private static final NameIndexReader adapterOptions = new NameIndexReader();
    /**
     * Has the same single-instance lifetime as adapterOptions and is always passed as the third
     * constructor argument. Adapters built by this factory therefore never hold a private instance
     * of their own; they all see this one.
     */
    private static final IndexedNameWriter adapterCache = new IndexedNameWriter();
    /**
     * Gson calls this for a type whose adapter it has not yet cached in that Gson instance, so
     * within one Gson a matching class normally reaches its constructor here once. Separate Gson
     * instances each get their own adapter objects, but those adapters still share the two static
     * helpers above.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // getRawType drops type arguments, and == requires the exact Class object, so subclasses,
        // arrays and collections of a listed class never match. For example, List<AccountList> has
        // raw type List, passes through every branch and gets null. Gson's own collection adapter
        // then requests AccountList itself, and that request does match further down.
        if (type.getRawType() == OnekeyRegsLoginProtocol.OnekeyRegsLoginError.class) {
            // The cast to TypeAdapter<T> is unchecked. The compiler cannot confirm that the
            // constructed adapter handles T, so only the pairing of the tested class with the
            // adapter in the same branch keeps them consistent. A mismatched pair would surface as
            // a ClassCastException at use, not as a compile error.
            return (TypeAdapter<T>)new OptimizedOnekeyRegsLoginProtocol$OnekeyRegsLoginErrorTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == OnekeyLoginResult.class) {
            // OnekeyLoginResult is a top-level class, separate from the OnekeyLoginProtocol nested
            // types tested nearby. Despite the overlapping names, it needs its own branch and its
            // own adapter.
            return (TypeAdapter<T>)new OptimizedOnekeyLoginResultTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == OnekeyLoginProtocol.OnekeyLoginError.class) {
            // Nested classes are tested through their Outer.Inner class literal. The adapter's
            // class name carries the same nesting joined by dollar signs, as the import list
            // shows.
            return (TypeAdapter<T>)new OptimizedOnekeyLoginProtocol$OnekeyLoginErrorTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == NormalRebindProtocol.NormalRebindError.class) {
            // NormalRebindProtocol contributes four distinct nested classes: this error type, plus
            // the response, error data and result types further down. Matching one of them never
            // covers the others, so each has a separate branch and adapter.
            return (TypeAdapter<T>)new OptimizedNormalRebindProtocol$NormalRebindErrorTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == GoogleSetPasswordProtocol.GoogleSetPasswordResponse.class) {
            // Every branch passes the same three arguments in the same order: gson, then
            // adapterOptions, then adapterCache. Any adapter added to the chain must offer a
            // constructor with exactly that shape.
            return (TypeAdapter<T>)new OptimizedGoogleSetPasswordProtocol$GoogleSetPasswordResponseTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == DBAccountEntity.class) {
            // DBAccountEntity is matched exactly. A class extending it would have a different raw
            // class, fail this test and be left to whatever Gson's later factories produce.
            return (TypeAdapter<T>)new OptimizedDBAccountEntityTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == PhoneEmailRegsProtocol.PhoneEmailRegsResult.class) {
            // PhoneEmailRegsProtocol has four classes in the chain: this result type, plus its
            // error data, response and error types. Their relative order is irrelevant because
            // each class can satisfy only its own branch.
            return (TypeAdapter<T>)new OptimizedPhoneEmailRegsProtocol$PhoneEmailRegsResultTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == NormalRegsProtocol.NormalRegsError.class) {
            // This adapter and NormalRegsResponseTypeAdapter at the end of the chain lack the
            // Optimized prefix used elsewhere and come from the normal_regs package. They are
            // still constructed with the same three arguments as every other adapter here.
            return (TypeAdapter<T>)new NormalRegsErrorTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == OnekeySmsVerifyCodeProtocol.OnekeySmsVerifyCodeResponse.class) {
            // OnekeySmsVerifyCodeProtocol's response, response error and error data classes are
            // matched at three separate points in the chain. Each one gets its own adapter
            // instance.
            return (TypeAdapter<T>)new OptimizedOnekeySmsVerifyCodeProtocol$OnekeySmsVerifyCodeResponseTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == GoogleSetBirtdayProtocol.GoogleBirthdayError.class) {
            // The GoogleSetBirtdayProtocol class name is spelled as declared. Both of its listed
            // nested classes, this error type and the GoogleSetBirthdayResponse type further down,
            // must be referenced with their exact declared spellings or the imports and class
            // literals will not compile.
            return (TypeAdapter<T>)new OptimizedGoogleSetBirtdayProtocol$GoogleBirthdayErrorTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == JSCommondMethod.StatisticsEntity.class) {
            // JSCommondMethod has two nested classes in the chain, StatisticsEntity here and
            // ActivityGSON below. The outer JSCommondMethod class is never tested, so a request
            // for it gets null from this factory.
            return (TypeAdapter<T>)new OptimizedJSCommondMethod$StatisticsEntityTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == OnekeyLoginProtocol.OnekeyLoginResponse.class) {
            // Checks run top to bottom and stop at the first match, so a class found early costs
            // fewer comparisons than one near the end; this one is found on the twelfth test. No
            // class is tested twice, so reordering branches changes only the cost, not the result.
            return (TypeAdapter<T>)new OptimizedOnekeyLoginProtocol$OnekeyLoginResponseTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == GoogleBindTelephoneProtocol.BindErrorData.class) {
            // GoogleBindTelephoneProtocol has three entries: this error data type, its phone error
            // type and its phone response type. They are spread through the chain, but each
            // resolves only at its own test.
            return (TypeAdapter<T>)new OptimizedGoogleBindTelephoneProtocol$BindErrorDataTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == SupportCountriesProtocol.SupportCountriesResult.class) {
            // Only the nested SupportCountriesResult is handled. A request for the outer
            // SupportCountriesProtocol class matches nothing and falls through to null.
            return (TypeAdapter<T>)new OptimizedSupportCountriesProtocol$SupportCountriesResultTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == AccountList.class) {
            // An array such as AccountList[] has the array class as its raw type and misses this
            // test. Gson's array adapter then requests the component type AccountList, which
            // arrives here and matches.
            return (TypeAdapter<T>)new OptimizedAccountListTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == NormalRebindProtocol.NormalRebindResponse.class) {
            // This is the response type of NormalRebindProtocol. It is tested separately from the
            // error type near the top of the chain and produces a different adapter class.
            return (TypeAdapter<T>)new OptimizedNormalRebindProtocol$NormalRebindResponseTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == AccountCheckProtocol.AccountCheckData.class) {
            // AccountCheckData and its nested UnbindAccountBean are distinct classes with distinct
            // branches. Matching the outer class yields an adapter for that class alone and
            // registers nothing for the nested one.
            return (TypeAdapter<T>)new OptimizedAccountCheckProtocol$AccountCheckDataTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == GoogleLoginResult.class) {
            // GoogleLoginResult, LoginResult, SmsLoginResult, OnekeyLoginResult and
            // NormalRegsResult all come from the same model package. Each still has a branch of
            // its own, because sharing a package plays no part in the comparison.
            return (TypeAdapter<T>)new OptimizedGoogleLoginResultTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == LoginProtocol.LoginError.class) {
            // LoginProtocol has three classes here: this error type, its error data type and its
            // response type. Each gets its own adapter from the LoginProtocol adapter family.
            return (TypeAdapter<T>)new OptimizedLoginProtocol$LoginErrorTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == SmsLoginProtocol.SmsLoginError.class) {
            // SmsLoginProtocol contributes this error type and a response type further down. They
            // are matched independently of SmsLoginResult, which is a separate top-level class.
            return (TypeAdapter<T>)new OptimizedSmsLoginProtocol$SmsLoginErrorTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == JSFinishEvent.JSFinishOperate.class) {
            // Only the nested JSFinishOperate is handled. A request for JSFinishEvent itself finds
            // no branch and gets null.
            return (TypeAdapter<T>)new OptimizedJSFinishEvent$JSFinishOperateTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == JsDomainsWhitelistConfigProtocol.JSDomainsWhitelist.class) {
            return (TypeAdapter<T>)new OptimizedJsDomainsWhitelistConfigProtocol$JSDomainsWhitelistTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == GoogleBindTelephoneProtocol.GoogleBindPhoneError.class) {
            // This is the error type of GoogleBindTelephoneProtocol. It is a separate class from
            // BindErrorData above, so the two never share an adapter even though both describe
            // errors from the same protocol.
            return (TypeAdapter<T>)new OptimizedGoogleBindTelephoneProtocol$GoogleBindPhoneErrorTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == JSCommondMethod.ActivityGSON.class) {
            return (TypeAdapter<T>)new OptimizedJSCommondMethod$ActivityGSONTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == SmsLoginResult.class) {
            // SmsLoginResult is matched by its own Class object. A generic type built on it, such
            // as a map with SmsLoginResult values, has a different raw class and is not caught
            // here.
            return (TypeAdapter<T>)new OptimizedSmsLoginResultTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == PhoneEmailRegsProtocol.PhoneEmailRegsErrorData.class) {
            return (TypeAdapter<T>)new OptimizedPhoneEmailRegsProtocol$PhoneEmailRegsErrorDataTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == OnekeyTelephoneCodeProtocol.VerificationCodeErrorData.class) {
            // This VerificationCodeErrorData belongs to OnekeyTelephoneCodeProtocol. A class with
            // the same simple name inside GoogleTelephoneCodeProtocol is matched further down with
            // a different adapter; because the test compares Class objects, the shared simple name
            // cannot cause a mix-up.
            return (TypeAdapter<T>)new OptimizedOnekeyTelephoneCodeProtocol$VerificationCodeErrorDataTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == OnekeySmsVerifyCodeProtocol.OnekeySmsVerifyCodeResponseError.class) {
            return (TypeAdapter<T>)new OptimizedOnekeySmsVerifyCodeProtocol$OnekeySmsVerifyCodeResponseErrorTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == NearmeEntity.class) {
            // Only NearmeEntity itself is caught here. Any class that extends it has a different
            // raw class and falls past this branch.
            return (TypeAdapter<T>)new OptimizedNearmeEntityTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == AccountCheckProtocol.AccountCheckErrorData.class) {
            // AccountCheckProtocol has five classes across the chain: its data type, this error
            // data type, its error type, its response type and the nested UnbindAccountBean. Each
            // maps to its own adapter.
            return (TypeAdapter<T>)new OptimizedAccountCheckProtocol$AccountCheckErrorDataTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == OnekeyRegsAndLoginProtocol.OnekeyRegsAndLoginError.class) {
            return (TypeAdapter<T>)new OptimizedOnekeyRegsAndLoginProtocol$OnekeyRegsAndLoginErrorTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == LoginProtocol.LoginErrorData.class) {
            // This is LoginProtocol.LoginErrorData, which is not
            // GoogleLoginProtocol.LoginErrorData matched near the end. Both classes share a simple
            // name but receive different adapters.
            return (TypeAdapter<T>)new OptimizedLoginProtocol$LoginErrorDataTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == GoogleTelephoneCodeProtocol.TelephoneVerificationRusult.class) {
            // The TelephoneVerificationRusult class and its adapter are used with their names
            // exactly as declared. The class literal and the import must agree character for
            // character.
            return (TypeAdapter<T>)new OptimizedGoogleTelephoneCodeProtocol$TelephoneVerificationRusultTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == BundleConfig.class) {
            // BundleConfig and its adapter live outside the user-center packages, so the chain is
            // not tied to any one package. A class from anywhere can be supported by importing it
            // and its adapter and adding a branch before the final return.
            return (TypeAdapter<T>)new OptimizedBundleConfigTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == AccountCheckProtocol.AccountCheckError.class) {
            return (TypeAdapter<T>)new OptimizedAccountCheckProtocol$AccountCheckErrorTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == AccountCheckProtocol.AccountCheckResponse.class) {
            // This is the response type of AccountCheckProtocol. Its adapter is created
            // independently of the adapters for the data and error types it may contain.
            return (TypeAdapter<T>)new OptimizedAccountCheckProtocol$AccountCheckResponseTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == GoogleBindTelephoneProtocol.GoogleBindPhoneResponse.class) {
            return (TypeAdapter<T>)new OptimizedGoogleBindTelephoneProtocol$GoogleBindPhoneResponseTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == DBAccountStatusEntity.class) {
            // DBAccountStatusEntity is a different class from DBAccountEntity, tested earlier.
            // Each has its own adapter, and neither test matches the other class.
            return (TypeAdapter<T>)new OptimizedDBAccountStatusEntityTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == CommonResponse.ErrorResp.class) {
            // Only the nested ErrorResp is handled. The outer CommonResponse class is not tested
            // and gets null from this factory.
            return (TypeAdapter<T>)new OptimizedCommonResponse$ErrorRespTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == PhoneEmailRegsProtocol.PhoneEmailRegsResponse.class) {
            return (TypeAdapter<T>)new OptimizedPhoneEmailRegsProtocol$PhoneEmailRegsResponseTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == OnekeyRegCheckMobileProtocol.CheckMobileError.class) {
            // OnekeyRegCheckMobileProtocol contributes this error type and its ErrorData class
            // further down. Each is matched on its own.
            return (TypeAdapter<T>)new OptimizedOnekeyRegCheckMobileProtocol$CheckMobileErrorTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == OnekeyRegsLoginProtocol.OnekeyRegsLoginErrorData.class) {
            return (TypeAdapter<T>)new OptimizedOnekeyRegsLoginProtocol$OnekeyRegsLoginErrorDataTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == IndexLoanBusinessVo.class) {
            // IndexLoanBusinessVo comes from yet another package. It is handled in exactly the
            // same way as the account classes around it.
            return (TypeAdapter<T>)new OptimizedIndexLoanBusinessVoTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == GoogleTelephoneCodeProtocol.VerificationCodeErrorData.class) {
            return (TypeAdapter<T>)new OptimizedGoogleTelephoneCodeProtocol$VerificationCodeErrorDataTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == AccountCheckProtocol.AccountCheckData.UnbindAccountBean.class) {
            // The two-level name AccountCheckProtocol.AccountCheckData.UnbindAccountBean
            // corresponds to an adapter class name with two dollar-sign separators.
            return (TypeAdapter<T>)new OptimizedAccountCheckProtocol$AccountCheckData$UnbindAccountBeanTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == SeIDInfo.class) {
            // SeIDInfo and SeIDIDCard, matched further down, are separate top-level classes from
            // the same package. Each is paired with its own adapter.
            return (TypeAdapter<T>)new OptimizedSeIDInfoTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == RegisterConfigurationsProtocol.RegisterConfigResult.class) {
            // Only the nested result class of RegisterConfigurationsProtocol is in the chain. The
            // protocol class itself falls through to null.
            return (TypeAdapter<T>)new OptimizedRegisterConfigurationsProtocol$RegisterConfigResultTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == NormalRebindProtocol.NormalRebindErrorData.class) {
            return (TypeAdapter<T>)new OptimizedNormalRebindProtocol$NormalRebindErrorDataTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == DBRemindEntity.class) {
            return (TypeAdapter<T>)new OptimizedDBRemindEntityTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == NormalRebindProtocol.NormalRebindResult.class) {
            // This is the fourth NormalRebindProtocol class, alongside the error, response and
            // error data types. It gets an adapter separate from theirs.
            return (TypeAdapter<T>)new OptimizedNormalRebindProtocol$NormalRebindResultTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == BackupAndRestore.BackUpEntity.class) {
            // BackUpEntity is nested inside BackupAndRestore. Only this nested class is matched
            // here, not the enclosing one.
            return (TypeAdapter<T>)new OptimizedBackupAndRestore$BackUpEntityTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == CaptchaPageResponse.DialogSize.class) {
            // The nested DialogSize is tested before its enclosing CaptchaPageResponse, which
            // appears further down. The order has no effect because == on distinct Class objects
            // can succeed in only one branch.
            return (TypeAdapter<T>)new OptimizedCaptchaPageResponse$DialogSizeTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == GoogleSetBirtdayProtocol.GoogleSetBirthdayResponse.class) {
            // This is the response type for GoogleSetBirtdayProtocol, distinct from the birthday
            // error type matched earlier.
            return (TypeAdapter<T>)new OptimizedGoogleSetBirtdayProtocol$GoogleSetBirthdayResponseTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == SeIDIDCard.class) {
            return (TypeAdapter<T>)new OptimizedSeIDIDCardTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == OnekeyTelephoneCodeProtocol.OnekeyTelephoneCodeError.class) {
            // OnekeyTelephoneCodeProtocol has four classes in the chain: this error type plus its
            // error data, result and response types. Each resolves to a matching adapter class
            // from the same family.
            return (TypeAdapter<T>)new OptimizedOnekeyTelephoneCodeProtocol$OnekeyTelephoneCodeErrorTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == GoogleTelephoneCodeProtocol.VerificationCodeError.class) {
            // GoogleTelephoneCodeProtocol.VerificationCodeError is separate from the
            // VerificationCodeErrorData classes in both telephone-code protocols. It has an
            // adapter of its own.
            return (TypeAdapter<T>)new OptimizedGoogleTelephoneCodeProtocol$VerificationCodeErrorTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == OnekeyRegsAndLoginProtocol.OnekeyRegsAndLoginResponse.class) {
            return (TypeAdapter<T>)new OptimizedOnekeyRegsAndLoginProtocol$OnekeyRegsAndLoginResponseTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == GoogleLoginProtocol.GoogleLoginError.class) {
            // GoogleLoginProtocol contributes four classes: this error type, LoginErrorData, its
            // nested ProfileAbsentBean, and GoogleLoginResponse.
            return (TypeAdapter<T>)new OptimizedGoogleLoginProtocol$GoogleLoginErrorTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == OnekeyLoginProtocol.OnekeyLoginErrorData.class) {
            return (TypeAdapter<T>)new OptimizedOnekeyLoginProtocol$OnekeyLoginErrorDataTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == SmsLoginProtocol.SmsLoginResponse.class) {
            return (TypeAdapter<T>)new OptimizedSmsLoginProtocol$SmsLoginResponseTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == QuickRegisterCheckUserProtocol.QuickRegCheckUserError.class) {
            // QuickRegisterCheckUserProtocol has this error type and an ErrorData class below. Its
            // ErrorData is a different Class object from OnekeyRegCheckMobileProtocol.ErrorData
            // and maps to a different adapter.
            return (TypeAdapter<T>)new OptimizedQuickRegisterCheckUserProtocol$QuickRegCheckUserErrorTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == NormalRegsResult.class) {
            return (TypeAdapter<T>)new OptimizedNormalRegsResultTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == GoogleLoginProtocol.LoginErrorData.ProfileAbsentBean.class) {
            // This class sits two levels deep, so its adapter name joins three parts with dollar
            // signs. The enclosing LoginErrorData is matched by a separate branch near the end.
            return (TypeAdapter<T>)new OptimizedGoogleLoginProtocol$LoginErrorData$ProfileAbsentBeanTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == PhoneEmailRegsProtocol.PhoneEmailRegsError.class) {
            return (TypeAdapter<T>)new OptimizedPhoneEmailRegsProtocol$PhoneEmailRegsErrorTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == LocationInfoEntity.class) {
            return (TypeAdapter<T>)new OptimizedLocationInfoEntityTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == CaptchaPageResponse.class) {
            // CaptchaPageResponse itself is matched here. Its nested DialogSize needed the earlier
            // branch, because a match on the outer class does not extend to it.
            return (TypeAdapter<T>)new OptimizedCaptchaPageResponseTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == DBLoginEntity.class) {
            return (TypeAdapter<T>)new OptimizedDBLoginEntityTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == FavoriteCountryList.class) {
            return (TypeAdapter<T>)new OptimizedFavoriteCountryListTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == OnekeyRegCheckMobileProtocol.ErrorData.class) {
            // ErrorData appears in more than one protocol. Both the import list and the class
            // literal name the enclosing class, so this branch catches only
            // OnekeyRegCheckMobileProtocol's version.
            return (TypeAdapter<T>)new OptimizedOnekeyRegCheckMobileProtocol$ErrorDataTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == QuickRegisterCheckUserProtocol.ErrorData.class) {
            return (TypeAdapter<T>)new OptimizedQuickRegisterCheckUserProtocol$ErrorDataTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == OnekeySmsVerifyCodeProtocol.OnekeySmsVerifyCodeErrorData.class) {
            return (TypeAdapter<T>)new OptimizedOnekeySmsVerifyCodeProtocol$OnekeySmsVerifyCodeErrorDataTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == GoogleTelephoneCodeProtocol.TelephoneVerificationCodeResponse.class) {
            // This is GoogleTelephoneCodeProtocol's response type. It is the last of that
            // protocol's four classes in the chain.
            return (TypeAdapter<T>)new OptimizedGoogleTelephoneCodeProtocol$TelephoneVerificationCodeResponseTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == LoginProtocol.LoginResponse.class) {
            return (TypeAdapter<T>)new OptimizedLoginProtocol$LoginResponseTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == LoginResult.class) {
            return (TypeAdapter<T>)new OptimizedLoginResultTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == OnekeyTelephoneCodeProtocol.OnekeyTelephoneCodeRusult.class) {
            return (TypeAdapter<T>)new OptimizedOnekeyTelephoneCodeProtocol$OnekeyTelephoneCodeRusultTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == DBProvinceCityEntity.class) {
            return (TypeAdapter<T>)new OptimizedDBProvinceCityEntityTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == OnekeyTelephoneCodeProtocol.OnekeyTelephoneCodeResponse.class) {
            // OnekeyTelephoneCodeResponse is matched here, separately from the
            // OnekeyTelephoneCodeRusult class tested just above.
            return (TypeAdapter<T>)new OptimizedOnekeyTelephoneCodeProtocol$OnekeyTelephoneCodeResponseTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == GoogleLoginProtocol.LoginErrorData.class) {
            // This is GoogleLoginProtocol.LoginErrorData. It is a different class from
            // LoginProtocol.LoginErrorData matched earlier, and it takes a different adapter.
            return (TypeAdapter<T>)new OptimizedGoogleLoginProtocol$LoginErrorDataTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == UserLoginVerityEvent.class) {
            // UserLoginVerityEvent comes from the event package. It is handled in the same way as
            // the data models.
            return (TypeAdapter<T>)new OptimizedUserLoginVerityEventTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == OnekeyRegsLoginProtocol.OnekeyRegsLoginResponse.class) {
            return (TypeAdapter<T>)new OptimizedOnekeyRegsLoginProtocol$OnekeyRegsLoginResponseTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == GoogleLoginProtocol.GoogleLoginResponse.class) {
            // This is the response type for GoogleLoginProtocol. It is paired with the
            // GoogleLoginResponse adapter from that protocol's adapter family.
            return (TypeAdapter<T>)new OptimizedGoogleLoginProtocol$GoogleLoginResponseTypeAdapter(gson, adapterOptions, adapterCache);
        }
        else if (type.getRawType() == NormalRegsProtocol.NormalRegsResponse.class) {
            // This is the last of the 82 branches, so NormalRegsResponse is matched only after 81
            // failed comparisons. It uses the second of the two adapters without the Optimized
            // prefix.
            return (TypeAdapter<T>)new NormalRegsResponseTypeAdapter(gson, adapterOptions, adapterCache);
        }
        // Returning null, rather than throwing, is how a TypeAdapterFactory declines a type. Gson
        // then asks the next factory in its list. Every unlisted class reaches this point after
        // all 82 comparisons, including String, primitives, collections, arrays, subclasses and
        // enclosing classes such as JSFinishEvent.
        return null;
    }
}
