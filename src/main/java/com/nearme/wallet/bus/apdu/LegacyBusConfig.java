/*
 * Implements the ApduProcessor callbacks for bus cards handled by AID-keyed logic.
 * getCommand(type) builds the APDU command set for a feature, and parseResult(result, type)
 * decodes the matching TaskResult, storing the value under the same type (1, 2, 4, 8 or 16) as the
 * ResultBundle key. Both read the inherited aid field. For several AIDs they hand the whole step
 * to ShangHai, TransitCardCommands, SimpleCardHandler, PbocCardHandler, SpecialCardHandler or
 * BaseApduHandler. Other AIDs go through BusApduHelper, CommandTypeMapper and the two station
 * registries, while the extra-command, response and skip hooks all stay off.
 */
package com.nearme.wallet.bus.apdu;

import android.text.TextUtils;

import com.nearme.bean.BusConsume;
import com.nearme.common.lib.utils.Lists;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.nfc.bean.Command;
import com.nearme.nfc.bean.Content;
import com.nearme.nfc.bean.TaskResult;
import com.nearme.wallet.CommandTypeMapper;
import com.nearme.wallet.nfc.bean.BusSiteState;
import com.nearme.wallet.nfc.bean.NfcConsumeRecord;
import com.nearme.wallet.nfc.bean.TrafficCardInfo;
import com.nearme.wallet.nfc.utils.BusCardUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Bus card APDU handling for legacy card configurations, selected by the card AID.
 */
public final class LegacyBusConfig extends ApduProcessor {

    private static final String TAG = "LegacyBsCfg";

    /**
     * Any of bits 1, 2, 4 or 8 makes the feature retryable whatever the AID. Bit 16 without them
     * counts only for AIDs in StationCardRegistry or CardConfigRegistry, or the two named AIDs.
     * For example, 24 is true through bit 8, 16 depends on the AID, and 32 is false.
     */
    @Override
    public final boolean isRetryable(int featureType) {
        boolean isBasicFeature =
                (featureType & 1) > 0 ||
                        (featureType & 2) > 0 ||
                        (featureType & 4) > 0 ||
                        (featureType & 8) > 0;
        if (!isBasicFeature && (featureType & 16) > 0) {
            if (StationCardRegistry.supportedAids.contains(aid)
                    || "A00000004644574F50504F53484149".equals(aid)
                    || "A0000006320101060200290046445774".equals(aid)
                    || CardConfigRegistry.supportedAids.contains(aid)) {
                return true;
            }
        }
        return isBasicFeature;
    }

    @Override
    public final boolean hasSuccessFlag(int featureType) {
        // Bit 2 is tested before bit 1, so a type of 3 reports card support rather than
        // enablement; a type with neither bit gives false.
        if ((featureType & 2) > 0) {
            return BusCardUtils.isCardSupported(getAid());
        }
        if ((featureType & 1) > 0) {
            return BusCardUtils.isCardEnabled(getAid());
        }
        return false;
    }

    /**
     * Returns null for an empty AID or a type other than 1, 2, 4, 8 or 16. When a builder yields
     * no commands, the set is still returned with an empty list and complete not set to true, so
     * an empty list rather than null marks a failed build.
     */
    @Override
    public final CommandSet getCommand(int type) {
        CommandSet commandSet = null;
        switch (type) {
            case 1: {
                String aid = this.aid;
                if (!TextUtils.isEmpty(aid)) {
                    commandSet = new CommandSet();
                    BusApduHelper.getInstance();
                    List<Command> commands = BusApduHelper.buildBalanceCommands(aid);
                    if (commands != null && !commands.isEmpty()) {
                        commandSet.setCommands(commands);
                        commandSet.complete = true;
                    } else {
                        commandSet.setCommands(new ArrayList<Command>());
                        LogUtil.d(TAG, "buildBalanceQueryContent failed");
                    }
                }
                break;
            }
            case 8: {
                String aid = this.aid;
                // Delegate special AIDs to handler
                if ("A0000006320101055800022058100000".equals(aid)
                        || "5943542E555345525800022058100000".equals(aid)) {
                    return new SimpleCardHandler(this.aid).getCommand(8);
                }
                if (!TextUtils.isEmpty(aid)) {
                    commandSet = new CommandSet();
                    BusApduHelper.getInstance();
                    List<Command> commands = BusApduHelper.buildTransactionCommands(aid);
                    if (commands != null && !commands.isEmpty()) {
                        commandSet.setCommands(commands);
                        commandSet.complete = true;
                    } else {
                        commandSet.setCommands(new ArrayList<Command>());
                        LogUtil.d(TAG, "buildTransactionQueryContent failed");
                    }
                }
                break;
            }
            // Types 4 and 2 share one builder. The flag only decides whether the PbocCardHandler
            // and SpecialCardHandler AIDs are asked for type 4 or type 2; other AIDs get the same
            // card-ID commands either way.
            case 4:
                return buildCardIdCommands(this.aid, true);
            case 2:
                return buildCardIdCommands(this.aid, false);
            case 16: {
                String aid = this.aid;
                if (!TextUtils.isEmpty(aid)) {
                    commandSet = new CommandSet();
                    List<Command> commands;
                    // Station commands come from ShangHai or TransitCardCommands for their AIDs,
                    // from a BaseApduHandler for CardConfigRegistry AIDs, and from
                    // StationCardRegistry through BusApduHelper for any other AID.
                    if ("A00000004644574F50504F53484149".equals(aid)) {
                        commands = new ShangHai().buildQueryCommands();
                    } else if ("A0000006320101060200290046445774".equals(aid)) {
                        commands = new TransitCardCommands().buildQueryCommands();
                    } else if (CardConfigRegistry.supportedAids.contains(aid)) {
                        // A temporary BaseApduHandler is loaded with the registry commands, 1500
                        // and a pattern for responses ending in 9000. Its own type-16 set is
                        // returned as is, bypassing the complete handling below.
                        BaseApduHandler temp = new BaseApduHandler();
                        temp.setAid(aid);
                        temp.setCommands(16,
                                ApduCommandList.ofAll(
                                        CardConfigRegistry.commandsByAid.get(aid),
                                        1500, ".*(9000)$"));
                        return temp.getCommand(16);
                    } else {
                        BusApduHelper.getInstance();
                        commands = BusApduHelper.buildStationCommands(aid);
                    }
                    if (commands != null && !commands.isEmpty()) {
                        commandSet.setCommands(commands);
                        commandSet.complete = true;
                    } else {
                        commandSet.setCommands(new ArrayList<Command>());
                        LogUtil.d(TAG, "buildStationsStatusCommand failed");
                    }
                }
                break;
            }
        }
        return commandSet;
    }

    @Override
    public final BusConsume createConsume(String originString) {
        return CityBusConsumeParser.getInstance().queryConsume(aid, originString);
    }

    /**
     * The extra-command, response-required and skippable hooks all return false and
     * applyExtraResult does nothing, so nothing runs beyond the built command set.
     */
    protected final boolean hasExtraCommands(CommandSet commandSet) {
        return false;
    }

    protected final boolean hasExtraCommandsAt(CommandSet data, int requestCode) {
        return false;
    }

    protected final void applyExtraResult(ResultBundle data, CommandSet statuses) {
    }

    protected final boolean requiresResponse(CommandSet commandSet) {
        return false;
    }

    protected final boolean requiresResponseAt(CommandSet data, int requestCode) {
        return false;
    }

    protected final boolean isSkippable(CommandSet data) {
        return false;
    }

    protected final boolean isSkippableAt(CommandSet data, int requestCode) {
        return false;
    }

    /**
     * Returns null for an empty AID and the handler's own set for the two special AIDs. Any other
     * AID gets the BusApduHelper card-ID list, marked complete only when that list is non-empty.
     */
    private static CommandSet buildCardIdCommands(String origin, boolean getAppInfo) {
        List<Command> commands;
        if (TextUtils.isEmpty(origin)) {
            return null;
        }

        if (TextUtils.equals(origin, "4351515041592E5359533331")) {
            return new PbocCardHandler().getCommand(getAppInfo ? 4 : 2);
        } else if (TextUtils.equals(origin, "A0000053425748544B")) {
            return new SpecialCardHandler().getCommand(getAppInfo ? 4 : 2);
        } else {
            CommandSet commandSet = new CommandSet();
            BusApduHelper.getInstance();
            commands = BusApduHelper.buildCardIdCommands(origin);
            if (commands != null && !commands.isEmpty()) {
                commandSet.setCommands(commands);
                commandSet.complete = true;
            } else {
                commandSet.setCommands(new ArrayList<Command>());
                LogUtil.d(TAG, "buildQueryCardIdCommand failed");
            }
            return commandSet;
        }
    }

    /**
     * 解析交通卡信息
     */
    private static TrafficCardInfo parseTrafficCard(String aid, TaskResult result) {
        // Any exception from TrafficCardReader becomes null, which leaves the type-4 bundle empty
        // instead of failing parseResult.
        TrafficCardInfo ret = null;
        try {
            ret = TrafficCardReader.getInstance().parse(aid, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public final boolean hasFailFlag(int type) {
        // For type 1, only the two AIDs handled by ShangHai and TransitCardCommands report a fail
        // flag, compared case-insensitively; other types use the base rule.
        if (type == 1) {
            return "A00000004644574F50504F53484149".equalsIgnoreCase(aid)
                    || "A0000006320101060200290046445774".equalsIgnoreCase(aid);
        }
        return super.hasFailFlag(type);
    }

    @Override
    public final ResultBundle parseResult(TaskResult result, int type) {
        switch (type) {
            case 1: {
                ResultBundle ret = new ResultBundle();
                String aid = this.aid;
                // Only result code 9000 yields a balance, and it is taken from the last command's
                // response.
                if (result.getResultCode() == 9000) {
                    List<Command> commands = result.getContent().getCommands();
                    if (commands != null && !commands.isEmpty()) {
                        int commandsSize = commands.size();
                        int balance = CommandTypeMapper.parseBalance(aid,
                                commands.get(commandsSize - 1).getResult());
                        // 隐藏透支余额
                        if ("A0000006320101055359534A54".equals(aid)) {
                            // The overdraft comes from the second-to-last command's response and
                            // is subtracted, e.g. 1500 read with 500 overdrawn stores 1000.
                            int overdrawBalance = CommandTypeMapper.parseOverdraw(aid,
                                    commands.get(commandsSize - 2).getResult());
                            balance -= overdrawBalance;
                            LogUtil.w("Wallet", "overdrawBalance:" + overdrawBalance);
                        }
                        ret.putInt(1, balance);
                    } else {
                        LogUtil.w(TAG, "get balance failed, command is empty");
                    }
                }
                return ret;
            }
            case 8: {
                // Delegate special AIDs to handler
                if ("A0000006320101055800022058100000".equals(this.aid)
                        || "5943542E555345525800022058100000".equals(this.aid)) {
                    return new SimpleCardHandler(this.aid).parseResult(result, 8);
                }
                ResultBundle ret = new ResultBundle();
                ArrayList<NfcConsumeRecord> bean = null;
                String aid = this.aid;
                // ShangHai and TransitCardCommands parse the whole result themselves, without the
                // 9000 check used for other AIDs.
                if ("A00000004644574F50504F53484149".equals(aid)) {
                    bean = new ShangHai().parseConsumeRecords(result);
                } else if ("A0000006320101060200290046445774".equals(aid)) {
                    bean = new TransitCardCommands().parseConsumeRecords(result);
                } else {
                    bean = Lists.newArrayList();
                    if (result.getResultCode() == 9000) {
                        List<Command> commands = result.getContent().getCommands();
                        if (!Utilities.isNullOrEmpty(commands)) {
                            for (Command command : commands) {
                                // Only responses to commands starting with 00B2 are parsed, and a
                                // response of exactly 46 zeros then 9000 is skipped. Records that
                                // CommandTypeMapper returns as null are dropped, so the list can
                                // be shorter than the command count.
                                if (command.getCommand().startsWith("00B2")
                                        && !Pattern.matches("0{46}9000", command.getResult())) {
                                    NfcConsumeRecord data = CommandTypeMapper.parseRecord(command.getResult(), aid);
                                    if (data != null) {
                                        bean.add(data);
                                    }
                                }
                            }
                        }
                    }
                }
                // A null list from a delegate leaves key 8 absent, while an empty list is still
                // stored.
                if (bean != null) {
                    ret.putParcelableList(8, bean);
                }
                return ret;
            }
            // As in buildCardIdCommands, two AIDs are parsed by their own handlers and all others
            // go through parseTrafficCard.
            case 4:
                if ("4351515041592E5359533331".equals(aid)) {
                    return new PbocCardHandler().parseResult(result, 4);
                } else if ("A0000053425748544B".equals(aid)) {
                    return new SpecialCardHandler().parseResult(result, 4);
                } else {
                    ResultBundle ret = new ResultBundle();
                    TrafficCardInfo bean = parseTrafficCard(aid, result);
                    if (bean != null) {
                        ret.putParcelable(4, bean);
                    }
                    return ret;
                }
            case 2: {
                if ("4351515041592E5359533331".equals(aid)) {
                    return new PbocCardHandler().parseResult(result, 2);
                } else if ("A0000053425748544B".equals(aid)) {
                    return new SpecialCardHandler().parseResult(result, 2);
                } else {
                    ResultBundle ret = new ResultBundle();
                    String aid = this.aid;
                    String cardID = null;
                    // Needs result code 9000 and a non-empty last response, which
                    // CommandTypeMapper.parseCardNo turns into the value stored under key 2.
                    if (9000 == result.getResultCode()) {
                        List<Command> commands = result.getContent().getCommands();
                        int commandsSize = commands.size();
                        if (!commands.isEmpty()) {
                            if (!TextUtils.isEmpty(commands.get(commandsSize - 1).getResult())) {
                                LogUtil.d(TAG, "post card id result");
                                String cardidresult = commands.get(commandsSize - 1).getResult();
                                LogUtil.d(TAG, "card idresult apdu -> " + cardidresult);
                                cardID = CommandTypeMapper.parseCardNo(aid,cardidresult);
                                LogUtil.d("oma cost time 111--> get card no : " + cardID);
                            }
                        }
                    }
                    if (cardID != null) {
                        ret.putString(2, cardID);
                    }
                    return ret;
                }
            }
            case 16: {
                ResultBundle data = new ResultBundle();
                // The two AIDs with dedicated parsers always get a BusSiteState holding whatever
                // their parser returns, with no result-code check here.
                if ("A00000004644574F50504F53484149".equalsIgnoreCase(this.aid)) {
                    BusSiteState status = new BusSiteState();
                    status.state = new ShangHai().parseStationState(result);
                    data.putParcelable(16, status);
                    return data;
                }

                if ("A0000006320101060200290046445774".equalsIgnoreCase(this.aid)) {
                    BusSiteState status = new BusSiteState();
                    status.state = new TransitCardCommands().parseStationState(result);
                    data.putParcelable(16, status);
                    return data;
                }

                // For CardConfigRegistry AIDs, the result must be non-null, carry code 9000 and
                // have a CommandSet as content; anything else leaves the bundle empty.
                if (CardConfigRegistry.supportedAids.contains(this.aid)) {
                    if (result != null && 9000 == result.getResultCode()) {
                        Content content = result.getContent();
                        if (content instanceof CommandSet) {
                            CommandSet commandSet = (CommandSet) content;
                            // These two AIDs use TimeDiffParser with only the offsets and card
                            // type. Every other registry AID uses StationStateParser with all six
                            // registry entries.
                            if ("A0000000032300869807010000000000".equalsIgnoreCase(this.aid)
                                    || "A0000000032660869807010000000000".equalsIgnoreCase(this.aid)) {
                                TimeDiffParser timeDiff = new TimeDiffParser(
                                        CardConfigRegistry.recordOffsetsByAid.get(aid),
                                        CardConfigRegistry.recordOffsetsAltByAid.get(aid),
                                        CardConfigRegistry.cardTypeByAid.get(aid).intValue());
                                data.putParcelable(16, timeDiff.parseTimes(commandSet));
                            } else {
                                StationStateParser parser = new StationStateParser(
                                        CardConfigRegistry.recordOffsetsByAid.get(aid),
                                        CardConfigRegistry.recordOffsetsAltByAid.get(aid),
                                        CardConfigRegistry.recordSelectorsByAid.get(aid),
                                        CardConfigRegistry.recordSelectorsAltByAid.get(aid),
                                        CardConfigRegistry.cardTypeByAid.get(aid).intValue(),
                                        CardConfigRegistry.responseOffsetsByAid.get(aid));
                                data.putParcelable(16, parser.parseStation(commandSet));
                            }
                        }
                    }
                } else {
                    // Remaining AIDs take the state from the last command's response: the
                    // substring between the AID's two status offsets is looked up in its
                    // StationCardRegistry value map.
                    String aid = this.aid;
                    String status = null;
                    if (9000 == result.getResultCode()) {
                        List<Command> commands = result.getContent().getCommands();
                        if (commands != null) {
                            int commandSize = commands.size();
                            if (!commands.isEmpty()) {
                                if (!TextUtils.isEmpty(commands.get(commandSize - 1).getResult())) {
                                    String cardidresult = commands.get(commandSize - 1).getResult();
                                    LogUtil.d("NfcBus", "card idresult apdu -> " + cardidresult);

                                    if (StationCardRegistry.statusOffsetsByAid.containsKey(aid)) {
                                        int[] offsets = StationCardRegistry.statusOffsetsByAid.get(aid);
                                        // The length check keeps substring in range. For example,
                                        // offsets {4, 6} need at least six characters and use
                                        // characters 4 and 5 as the key. An AID missing from
                                        // either map leaves status null.
                                        if (cardidresult.length() >= offsets[1] && StationCardRegistry.statusValuesByAid.containsKey(aid)) {
                                            status = StationCardRegistry.statusValuesByAid.get(aid).get(cardidresult.substring(offsets[0], offsets[1]));
                                        }
                                    }

                                    LogUtil.d("oma cost time 111--> parseStationsStatus : " + status);
                                }
                            }
                        }
                    }
                    // A null status adds nothing. GO_TRAFFIC maps to state 1, OUT_TRAFIIC to 2,
                    // and any other looked-up string to 0.
                    if (status != null) {
                        BusSiteState state = new BusSiteState();
                        if ("GO_TRAFFIC".equals(status)) {
                            state.state = 1;
                        } else if ("OUT_TRAFIIC".equals(status)) {
                            state.state = 2;
                        } else {
                            state.state = 0;
                        }
                        data.putParcelable(16, state);
                    }
                }
                return data;
            }
        }
        return null;
    }
}
