/*
 * Assembles a bus-card task for one AID, taking every per-AID setting from CardConfigRegistry
 * tables. The command list and the StationStateParser are both registered under request code 16.
 */
package com.nearme.wallet.bus.apdu;

/**
 * Builds the balance reading task for SNB cards.
 */
public class SnbCommandFactory implements CommandFactory {

    @Override
    public final ApduProcessor createCommand(String aid) {
        BaseApduHandler busCardTask = new BusCardApdu();
        busCardTask.setAid(aid);
        busCardTask.setLabel("SNB");
        String[] commandSets = CardConfigRegistry.commandsByAid.get(aid);
        // Passes 1500 together with a checker pattern that matches only responses ending in 9000.
        ApduCommandList l = new ApduCommandList().addAll(commandSets, 1500, ".*(9000)$");
        busCardTask.setCommands(16, l);

        StationStateParser stationStateParser = new StationStateParser(
                CardConfigRegistry.recordOffsetsByAid.get(aid),
                CardConfigRegistry.recordOffsetsAltByAid.get(aid),
                CardConfigRegistry.recordSelectorsByAid.get(aid),
                CardConfigRegistry.recordSelectorsAltByAid.get(aid),
                CardConfigRegistry.cardTypeByAid.get(aid), CardConfigRegistry.responseOffsetsByAid.get(aid));
        busCardTask.setHandler(16, stationStateParser);

        TlvConsumeParser consumeParser = new TlvConsumeParser();
        consumeParser.setRechargeCodes("02,");
        busCardTask.consumeProvider = consumeParser;
        return busCardTask;
    }

}
