/*
 * Picks the stored NFC card most likely wanted at the current place and time, switches to it, and
 * then schedules the next check. When a location result arrives, the work moves to a background
 * thread. Each card of the configured switch types is scored by AiSwitchUtil.computeScore from its
 * recent swing records and the current coordinates, and the highest-scoring card is handed to a
 * CardSwitchTask. The switch starts only outside a 10-second window around TimestampHolder's
 * timestamp, and only when eSE mode is active and this app is the default payment app.
 * AiSwitchUtil.scheduleAlarm ends every run, whatever the outcome.
 */
package com.nearme.wallet.autoswitch.engine;

import android.text.TextUtils;
import android.util.Log;

import com.nearme.common.util.AppUtil;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.utils.TimestampHolder;
import com.nearme.wallet.autoswitch.CardSwitchTask;
import com.nearme.wallet.bank.net.BankCardTypeConfig;
import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.db.NfcDbHelper;
import com.nearme.wallet.db.SwingCardRecord;
import com.nearme.wallet.location.LocationHelper;
import com.nearme.wallet.location.LocationInfoEntity;
import com.nearme.wallet.utils.ThreadUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Set;

/**
 * Location callback that drives one automatic switch. The helper is kept so the request can be
 * stopped as soon as a result arrives.
 */
public final class AiLocationCallback implements LocationHelper.LocationCallback {
    final LocationHelper helper;

    public AiLocationCallback(LocationHelper locationHelper) {
        this.helper = locationHelper;
    }

    @Override
    public final void onLocationResult(final LocationInfoEntity locationInfoEntity, boolean permissionGranted) {
        // Locating is stopped on the first result. Scoring, database queries and the switch then
        // run off the callback's thread through ThreadUtils.
        this.helper.stopLocating();
        ThreadUtils.execute(new Runnable() {
            @Override
            public final void run() {
                String address;
                Double longitude;
                Double latitude;
                Long ty;
                NfcCard nfcCard;
                float maxScore = 0.0f;
                AiSwitchUtil.logDebug("switch now....");
                Long gx = null;
                // Without a location the coordinates stay null. computeScore then skips its
                // distance term, cards are ranked by swing timing alone, and the log record gets
                // null coordinates.
                if (locationInfoEntity != null) {
                    longitude = Double.valueOf(locationInfoEntity.getLongitude());
                    latitude = Double.valueOf(locationInfoEntity.getLatitude());
                    address = locationInfoEntity.getAddress();
                    // Uses the same fixed-point encoding that recordSwingEvent stores for swings
                    // (degrees times 20000000 plus a fixed offset), so these values can be
                    // compared with stored records.
                    gx = Long.valueOf((long) ((locationInfoEntity.getLongitude() * 20000000.0d) + 411311.0d));
                    ty = Long.valueOf((long) ((locationInfoEntity.getLatitude() * 20000000.0d) + 711511.0d));
                } else {
                    address = null;
                    longitude = null;
                    latitude = null;
                    ty = null;
                    AiSwitchUtil.logWarning("nfc trip location fail!");
                }
                // The switch card types and the extra types are merged into one set, so a type
                // listed in both is queried once.
                Set<String> cardTypes = BankCardTypeConfig.getSwitchCardTypes();
                cardTypes.addAll(BankCardTypeConfig.getExtraSwitchCardTypes());
                List<NfcCard> queryCardsByCardTypeCollection = NfcDbHelper.queryCardsByCardTypeCollection(cardTypes);
                float bestScore = 0.0f;
                NfcCard bestCard = null;
                Calendar instance = Calendar.getInstance();
                int weekDay = instance.get(Calendar.DAY_OF_WEEK);
                // The value is 1 on Saturday or Sunday and 0 otherwise; it is passed to the swing
                // query for every card.
                int holiday = (weekDay == Calendar.SUNDAY || weekDay == Calendar.SATURDAY) ? 1 : 0;
                if (queryCardsByCardTypeCollection == null || queryCardsByCardTypeCollection.size() <= 0) {
                    AiSwitchUtil.logWarning("cards empty");
                    nfcCard = null;
                } else {
                    for (int index = 0; index < queryCardsByCardTypeCollection.size(); index++) {
                        NfcCard card = queryCardsByCardTypeCollection.get(index);
                        List<SwingCardRecord> queryByAidAndHoliday = SwingCardRecordHelper.queryByAidAndHoliday(card.getAid(), holiday, 0, 10);
                        // instance is fixed before the loop, so every card is scored against the
                        // same current time; 100.0 is the range handed to the distance check.
                        float computeScore = AiSwitchUtil.computeScore(instance.getTime().getTime(), queryByAidAndHoliday, longitude, latitude, Double.valueOf(100.0d));
                        AiSwitchUtil.logDebug(card.getDisplayName() + " comScore:" + computeScore + " size:" + (queryByAidAndHoliday != null ? queryByAidAndHoliday.size() : 0));
                        // The comparison is strict, so ties keep the earlier card. Because
                        // bestScore starts at 0, only a positive score can win; if every card
                        // scores 0 or less, nfcCard stays null, no switch happens, and only the
                        // alarm is rescheduled.
                        if (computeScore > bestScore) {
                            bestCard = card;
                            bestScore = computeScore;
                        }
                    }
                    nfcCard = bestCard;
                    maxScore = bestScore;
                }
                long createTime = instance.getTime().getTime();
                long switchTime = instance.getTime().getTime();
                SwitchLogRecorder switchLogRecorder = new SwitchLogRecorder();
                switchLogRecorder.appCode = address;
                switchLogRecorder.duration = gx;
                switchLogRecorder.timestamp = ty;
                switchLogRecorder.switchTime = switchTime;
                switchLogRecorder.createTime = createTime;
                switchLogRecorder.switchType = holiday;
                switchLogRecorder.holiday = weekDay;
                Log.d("autosw.ai.ut", "" + switchLogRecorder.toString());
                if (nfcCard != null) {
                    AiSwitchUtil.logWarning("maxCard:[" + nfcCard.getDisplayName() + "," + maxScore + "]");
                    switchLogRecorder.aid = nfcCard.getAid();
                    switchLogRecorder.cardType = nfcCard.getDisplayName();
                    // Switches only when the clock is more than 10 seconds from the holder's
                    // timestamp in either direction. For example, a timestamp set 4 s ago blocks
                    // the switch, while one set 15 s ago allows it.
                    if (Math.abs(System.currentTimeMillis() - TimestampHolder.getInstance().timestamp) > 10000) {
                        CardSwitchTask cardSwitchTask = new CardSwitchTask(nfcCard, new CardSwitchTask.SwitchCallback() {
                            @Override
                            public final void onSwitchFailure(NfcCard switchedCard) {
                                // Failures are only logged, and only for cards that carry a biz
                                // id.
                                if (switchedCard == null || TextUtils.isEmpty(switchedCard.getBizId())) {
                                    return;
                                }
                                AiSwitchUtil.logWarning("switFail:" + switchedCard.getDisplayName());
                            }

                            @Override
                            public final void onSwitchStart(NfcCard switchedCard) {
                            }

                            @Override
                            public final void onSwitchSuccess(NfcCard switchedCard) {
                                if (switchedCard == null || TextUtils.isEmpty(switchedCard.getBizId())) {
                                    return;
                                }
                                // On success the database is switched to the card's biz id; a card
                                // without one is ignored.
                                NfcDbHelper.switchTo(switchedCard.getBizId());
                                AiSwitchUtil.logWarning("switTo:" + switchedCard.getDisplayName());
                            }
                        });
                        // The task is always built but started only when secure element mode is on
                        // and this app is the default payment app.
                        if (NfcSettingHelper.isEseModeActive(AppUtil.getAppContext()) && NfcSettingHelper.isDefaultPaymentApp(AppUtil.getAppContext())) {
                            cardSwitchTask.startSwitch();
                        } else {
                            AiSwitchUtil.logDebug("not default app");
                        }
                    }
                }
                // Reached on every path, including no cards and no location, so the periodic check
                // keeps going.
                AiSwitchUtil.scheduleAlarm();
            }
        });
    }
}
