/*
 * Resolves an AID string to an ApduProcessor that holds the command lists to send and the parsers
 * that turn the replies into results. getInstance hands out one lazily built registry. getHandler
 * looks in handlerCache and, on a miss, calls createHandler under a class-wide lock, caching any
 * non-null result. createHandler first checks aidClassMap and, on a hit, builds the processor
 * reflectively from the mapped factory class. Otherwise it matches the AID against fixed branches
 * that fill numbered slots with an ApduCommandList and a ResultParser, and gives LegacyBusConfig
 * to anything else.
 */
package com.nearme.wallet.bus.apdu;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ApduHandlerRegistry {

  /**
   * Holder idiom: INSTANCE is created the first time getInstance touches this nested class, and
   * class initialisation makes that happen once.
   */
  private static final class InstanceHolder {

    static final ApduHandlerRegistry INSTANCE = new ApduHandlerRegistry();
  }

  /**
   * Processors already built, keyed by the exact AID string; read without locking in getHandler
   * and written only inside its synchronized block.
   */
  private ConcurrentHashMap<String, ApduProcessor> handlerCache = new ConcurrentHashMap(5);
  /**
   * AIDs whose processor comes from a factory class; filled in the constructor and only read
   * afterwards. A key mapped to null would yield a LegacyBusConfig.
   */
  private HashMap<String, Class> aidClassMap = new HashMap(20);

  public static ApduHandlerRegistry getInstance() {
    return InstanceHolder.INSTANCE;
  }

  private ApduHandlerRegistry() {
    // An AID listed here is always built through its factory in createHandler and never reaches
    // the inline per-AID branches, so listing it here overrides any branch for the same string.
    this.aidClassMap.put("A0000006320101053000300100083010", KeWeiCommandFactory.class);
    this.aidClassMap.put("A0000006320101053000300101433180", KeWeiCommandFactory.class);
    this.aidClassMap.put("A0000006320101053000300101303160", KeWeiCommandFactory.class);
    this.aidClassMap.put("A0000006320101053000300101023140", KeWeiCommandFactory.class);
    this.aidClassMap.put("A0000006320101053000300101013120", KeWeiCommandFactory.class);
    this.aidClassMap.put("A0000006320101053000300101443110", KeWeiCommandFactory.class);
    this.aidClassMap.put("A0000006320101053000300101473070", KeWeiCommandFactory.class);
    this.aidClassMap.put("A0000006320101053000300101413060", KeWeiCommandFactory.class);
    this.aidClassMap.put("A0000006320101053000300101403040", KeWeiCommandFactory.class);
    this.aidClassMap.put("A0000006320101053000300101463030", KeWeiCommandFactory.class);

    this.aidClassMap.put("A000000632010105442053484959414E", SnbCommandFactory.class);
    this.aidClassMap.put("A00000063201010531205348414F5849", SnbCommandFactory.class);
  }

  /**
   * Returns the cached processor for the given AID, creating and caching it on first use.
   */
  public final ApduProcessor getHandler(String str) {
    // Null is neither created nor cached; every other string, including an empty one, gets some
    // processor unless the factory path fails.
    if (str == null) {
      return null;
    }
    ApduProcessor apduProcessor = this.handlerCache.get(str);
    if (apduProcessor == null) {
      // Double-checked lookup: the second get inside the lock stops two threads that both missed
      // from each creating a processor for the same AID. The lock is the class object, so
      // creations for different AIDs also wait for each other.
      synchronized (ApduHandlerRegistry.class) {
        apduProcessor = this.handlerCache.get(str);
        if (apduProcessor == null) {
          apduProcessor = createHandler(str);
          // A null result is not stored, so a failed factory build is attempted again on the next
          // call.
          if (apduProcessor != null) {
            this.handlerCache.put(str, apduProcessor);
          }
        }
      }
    }
    return apduProcessor;
  }

  private ApduProcessor createHandler(String str) {
    ApduProcessor apduProcessor = null;
    if (str == null) {
      return null;
    }
    // Factory path: newInstance needs an accessible no-argument constructor, and the class must
    // implement CommandFactory; any failure, including a failed cast, is printed and leaves the
    // result null.
    if (this.aidClassMap.containsKey(str)) {
      Class cls = this.aidClassMap.get(str);
      try {
        if (cls != null) {
          apduProcessor = ((CommandFactory) cls.newInstance()).createCommand(str);
        } else {
          apduProcessor = new LegacyBusConfig();
        }
      } catch (InstantiationException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e2) {
        e2.printStackTrace();
      } catch (Exception e3) {
        e3.printStackTrace();
      }
  } else {
      // An empty AID skips every branch and gets LegacyBusConfig.
      if (!TextUtils.isEmpty(str)) {
        BaseApduHandler handler;
        ApduCommandList instance;
        // Each result kind uses the same number in setCommands and setHandler. The sequence given
        // with each command is the one its parser later looks up: 1300 for the default
        // SubstringParser, 1400 for ConsumeRecordParser(1400) and 1500 for the four-argument
        // SiteStatusParser. Slots 2 and 4 share one list object, and this branch builds a
        // BaseApduHandler rather than a BusCardApdu.
        if ("A0000006320101050113581058000000".equals(str)) {
          handler = new BaseApduHandler();
          apduProcessor = handler;
          handler.setAid(str);
          handler.setLabel("KE_WEI");
          instance = ApduCommandList.of("00B0950000", 1300, ".*(9000)$");
          handler.setCommands(2, instance);
          handler.setCommands(4, instance);
          handler.setHandler(2, SubstringParser.getDefault());
          handler.setHandler(4, new TrafficCardParser(str, 1300, SubstringParser.getDefault()));
          handler.setCommands(1, ApduCommandList.of("805C000204", 1200, ".*(9000)$"));
          handler.setHandler(1, BalanceResultParser.getInstance());
          // Record replies are accepted when they end in 9000 or 6A83, while the other reads
          // accept only 9000.
          handler.setCommands(8, new ApduCommandList().addAll(ApduConfig.commandsC417, 1400, ".*(9000|6A83)$"));
          handler.setHandler(8, new ConsumeRecordParser(1400));
          handler.setCommands(16, ApduCommandList.of("00B201D480", 1500, ".*(9000)$"));
          handler.setHandler(16, new SiteStatusParser(28, 30, "01,03", "02,04"));
          handler.enableSuccessFlag();
          TagConsumeParser tagConsumeParser = new TagConsumeParser();
          tagConsumeParser.setRechargeCodes("03,");
          tagConsumeParser.putTags("9F79", "9F02", "9A", "9F21", "9C", "9F1C");
          handler.consumeProvider = tagConsumeParser;
        } else if (str.startsWith("A0000006320101055800") && !"A0000006320101055800022058100000".equalsIgnoreCase(str)) {
          handler = new BusCardApdu();
          apduProcessor = handler;
          handler.setAid(str);
          handler.setLabel("SNB");
          handler.setCommands(16, ApduCommandList.of("00B201D400", 1500, ".*(9000)$"));
          handler.setHandler(16, new SiteStatusParser(28, 30, "01,03", "02,04"));
        } else if ("A00000063201010501355850FFFFFFFF".equals(str)) {
          handler = new BusCardApdu();
          apduProcessor = handler;
          handler.setAid(str);
          handler.setLabel("VFC");
          instance = ApduCommandList.of("00B095001E", 1300, ".*(9000)$");
          handler.setCommands(2, instance);
          handler.setCommands(4, instance);
          handler.setHandler(2, SubstringParser.getDefault());
          handler.setHandler(4, new TrafficCardParser(str, 1300, SubstringParser.getDefault()));
          handler.setCommands(16, ApduCommandList.of("00B201D400", 1500, ".*(9000)$"));
          handler.setHandler(16, new SiteStatusParser(28, 30, "01,03", "02,04"));
          handler.addFailFlag(1);
        } else if ("A00000063201010501078060FF000000".equals(str)) {
          handler = new BusCardApdu();
          apduProcessor = handler;
          handler.setAid(str);
          handler.setLabel("LEI_SEN");
          // Slot 2 sends one read at 1300 and keeps characters 1 to 20. Slot 4 gets its own list
          // with a second read at 1301, whose characters 8 to 16 reach TrafficCardParser through
          // withExtraParser. The two slots cannot share a list here because only slot 4 needs the
          // second command.
          handler.setCommands(2, ApduCommandList.of("00B0950A0A", 1300, ".*(9000)$"));
          handler.setHandler(2, new SubstringParser(1300, 1, 20));
          instance = ApduCommandList.of("00B0950A0A", 1300, ".*(9000)$");
          instance.add("00B0951408", 1301, ".*(9000)$");
          handler.setCommands(4, instance);
          TrafficCardParser parser = new TrafficCardParser(str, 1300, new SubstringParser(1300, 1, 20));
          parser.withExtraParser(new SubstringParser(1301, 8, 16));
          handler.setHandler(4, parser);
          handler.setCommands(8, new ApduCommandList().addAll(ApduConfig.commandsC417, 1400, ".*(9000|6A83)$"));
          handler.setHandler(8, new ConsumeRecordParser(1400));
          handler.setCommands(16, ApduCommandList.of("00B201D400", 1500, ".*(9000)$"));
          handler.setHandler(16, new SiteStatusParser(28, 30, "01,03", "02,04"));
        } else if ("A00000063201010503684280FFFFFFFF".equals(str)) {
          handler = new BusCardApdu();
          apduProcessor = handler;
          handler.setAid(str);
          handler.setLabel("VFC");
          instance = ApduCommandList.of("00B095001E", 1300, ".*(9000)$");
          handler.setCommands(2, instance);
          handler.setCommands(4, instance);
          handler.setHandler(2, SubstringParser.getDefault());
          handler.setHandler(4, new TrafficCardParser(str, 1300, SubstringParser.getDefault()));
          handler.setCommands(16, ApduCommandList.of("00B201D400", 1500, ".*(9000)$"));
          handler.setHandler(16, new SiteStatusParser(28, 30, "01,03", "02,04"));
          handler.addFailFlag(1);
        } else if ("315041592E5359532E4444463033".equals(str)) {
          apduProcessor = createVfcHandler(str);
        } else if ("A00000063201010502104560FFFFFFFF".equals(str)) {
          apduProcessor = createVfcHandler(str);
        } else if ("A000000632010105535A4B5700008100".equals(str)) {
          handler = new BusCardApdu();
          apduProcessor = handler;
          handler.setAid(str);
          handler.setLabel("KE_WEI");
          instance = ApduCommandList.of("00B095001E", 1300, ".*(9000)$");
          handler.setCommands(2, instance);
          handler.setCommands(4, instance);
          handler.setHandler(2, SubstringParser.getDefault());
          handler.setHandler(4, new TrafficCardParser(str, 1300, SubstringParser.getDefault()));
          handler.setCommands(8, new ApduCommandList().addAll(ApduConfig.commandsC417, 1400, ".*(9000|6A83)$"));
          handler.setHandler(8, new ConsumeRecordParser(1400));
          handler.setCommands(16, ApduCommandList.of("00B201D480", 1500, ".*(9000)$"));
          // Unlike the other branches, site status comes from characters 30 to 32 instead of 28 to
          // 30, and fail flags 1 and 2 are both added.
          handler.setHandler(16, new SiteStatusParser(30, 32, "01,03", "02,04"));
          handler.addFailFlag(1);
          handler.addFailFlag(2);
        } else if ("A00000063201010501663310FF000000".equals(str)) {
          handler = new BusCardApdu();
          apduProcessor = handler;
          handler.setAid(str);
          handler.setLabel("LEI_SEN");
          handler.setCommands(2, ApduCommandList.of("00B0950A0A", 1300, ".*(9000)$"));
          handler.setHandler(2, new SubstringParser(1300, 1, 20));
          instance = ApduCommandList.of("00B0950A0A", 1300, ".*(9000)$");
          instance.add("00B0951408", 1301, ".*(9000)$");
          handler.setCommands(4, instance);
          TrafficCardParser parser = new TrafficCardParser(str, 1300, new SubstringParser(1300, 1, 20));
          parser.withExtraParser(new SubstringParser(1301, 8, 16));
          handler.setHandler(4, parser);
          handler.setCommands(8, new ApduCommandList().addAll(ApduConfig.commandsC417, 1400, ".*(9000|6A83)$"));
          handler.setHandler(8, new ConsumeRecordParser(1400));
          handler.setCommands(16, ApduCommandList.of("00B201D400", 1500, ".*(9000)$"));
          handler.setHandler(16, new SiteStatusParser(28, 30, "01,03", "02,04"));
        } else if ("D156000015CCECB8AECDA8BFA8".equals(str)) {
          handler = new BusCardApdu();
          apduProcessor = handler;
          handler.setAid(str);
          handler.setLabel("TFT");
          // Every list in this branch starts with the same command at its base sequence and puts
          // the second command at base plus one. The parsers therefore read 1301, 1401 and,
          // through the five-argument SiteStatusParser, 1501.
          instance = ApduCommandList.of("00A40000021001", 1300, ".*(9000)$");
          instance.add("00B095001E", 1301, ".*(9000)$");
          handler.setCommands(2, instance);
          handler.setCommands(4, instance);
          SubstringParser substringParser = new SubstringParser(1301, 24, 40);
          handler.setHandler(2, substringParser);
          handler.setHandler(4, new TrafficCardParser(str, 1301, substringParser));
          instance = ApduCommandList.of("00A40000021001", 1200, ".*(9000)$");
          instance.add("805C000204", 1201, ".*(9000)$");
          handler.setCommands(1, instance);
          handler.setHandler(1, new BalanceResultParser((byte) 0));
          instance = ApduCommandList.of("00A40000021001", 1500, ".*(9000)$");
          instance.add("00B202D400", 1501, ".*(9000)$");
          handler.setCommands(16, instance);
          handler.setHandler(16, new SiteStatusParser(6, 8, "01,", "00,", (byte) 0));
          instance = ApduCommandList.of("00A40000021001", 1400, ".*(9000)$");
          instance.addAll(ApduConfig.commandsC417, 1401, ".*(9000|6A83)$");
          handler.setCommands(8, instance);
          handler.setHandler(8, new ConsumeRecordParser(1401));
        } else {
          apduProcessor = null;
        }
      } else {
        apduProcessor = null;
      }
      // Any AID not matched by a branch falls back to LegacyBusConfig, so this path never returns
      // null.
      if (apduProcessor == null) {
        apduProcessor = new LegacyBusConfig();
      }
    }
    // A processor from a factory or from LegacyBusConfig may carry no AID yet; storing the
    // requested string makes getAid match the lookup key.
    if (apduProcessor != null && TextUtils.isEmpty(apduProcessor.getAid())) {
      apduProcessor.setAid(str);
    }
    return apduProcessor;
  }

  /**
   * Builds the handler shared by two AIDs. Slots 2, 4, 1 and 16 follow the base-plus-one layout,
   * with site status read from characters 4 to 6 of sequence 1501. Slot 8 holds two record groups:
   * commandsC400 from 1401, then a command from ApduProcessor.buildSelectCommand for one fixed AID
   * at 1450, then commandsC400 again from 1451. setSecondIndex and setSecondCount make
   * ConsumeRecordParser read ten sequences from 1451 after the ten from 1401, merging both groups
   * into one list.
   */
  private static ApduProcessor createVfcHandler(String str) {
    BaseApduHandler busCardApdu = new BusCardApdu();
    busCardApdu.setAid(str);
    busCardApdu.setLabel("VFC");
    ApduCommandList instance = ApduCommandList.of("00A40000021001", 1300, ".*(9000)$");
    instance.add("00B0950000", 1301, ".*(9000)$");
    busCardApdu.setCommands(2, instance);
    busCardApdu.setCommands(4, instance);
    SubstringParser substringParser = new SubstringParser(1301, 24, 40);
    busCardApdu.setHandler(2, substringParser);
    busCardApdu.setHandler(4, new TrafficCardParser(str, 1301, substringParser));
    instance = ApduCommandList.of("00A40000021001", 1200, ".*(9000)$");
    instance.add("805C000204", 1201, ".*(9000)$");
    busCardApdu.setCommands(1, instance);
    busCardApdu.setHandler(1, new BalanceResultParser((byte) 0));
    instance = ApduCommandList.of("00A40000021001", 1500, ".*(9000)$");
    instance.add("00B203CC00", 1501, ".*(9000)$");
    busCardApdu.setCommands(16, instance);
    busCardApdu.setHandler(16, new SiteStatusParser(4, 6, "01,", "00,", (byte) 0));
    instance = ApduCommandList.of("00A40000021001", 1400, ".*(9000)$");
    instance.addAll(ApduConfig.commandsC400, 1401, ".*(9000|6A83)$");
    instance.add(ApduProcessor.buildSelectCommand("A00000063201010502104560FFFFFFFF"), 1450, ".*(9000)$");
    instance.addAll(ApduConfig.commandsC400, 1451, ".*(9000|6A83)$");
    busCardApdu.setCommands(8, instance);
    ConsumeRecordParser consumeRecordParser = new ConsumeRecordParser(1401);
    consumeRecordParser.setSecondIndex();
    consumeRecordParser.setSecondCount();
    busCardApdu.setHandler(8, consumeRecordParser);
    return busCardApdu;
  }
}
