/*
 * Builds one DAO for each of the ten tables from the master's config map and serves them through
 * getters. The constructor clones every config, gives the clone the requested identity scope, and
 * only then creates the DAO, so the session's cached entities stay apart from those of other
 * sessions. Each DAO is also registered under its entity class, which lets the inherited generic
 * session methods route an entity to its table. clear() empties those caches but leaves the tables
 * untouched. All fields are final, so the DAO set is fixed for the session's lifetime.
 */
package com.nearme.wallet.db;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * One session over the wallet database, holding a DAO per table.
 */
public class DaoSession extends AbstractDaoSession {
    /**
     * Per-session copies of the master's configs; each copy carries this session's identity scope
     * for its table.
     */
    private final DaoConfig bankCardDaoConfig;
    private final DaoConfig bleKeyDetailDaoConfig;
    private final DaoConfig busConsumeRecordsDaoConfig;
    private final DaoConfig cardBagFlagDaoConfig;
    private final DaoConfig entranceCardDaoConfig;
    private final DaoConfig nfcCardDaoConfig;
    private final DaoConfig nfcCardDetailDaoConfig;
    private final DaoConfig searchCityDaoConfig;
    private final DaoConfig swingCardRecordDaoConfig;
    private final DaoConfig transRecordDaoConfig;

    /**
     * One DAO per table, created once in the constructor and returned as the same instance on
     * every getter call.
     */
    private final BankCardDao bankCardDao;
    private final BleKeyDetailDao bleKeyDetailDao;
    private final BusConsumeRecordsDao busConsumeRecordsDao;
    private final CardBagFlagDao cardBagFlagDao;
    private final EntranceCardDao entranceCardDao;
    private final NfcCardDao nfcCardDao;
    private final NfcCardDetailDao nfcCardDetailDao;
    private final SearchCityDao searchCityDao;
    private final SwingCardRecordDao swingCardRecordDao;
    private final TransRecordDao transRecordDao;

    /**
     * daoConfigMap must hold an entry for all ten DAO classes, as DaoMaster's constructor
     * registers them; a missing one throws at get(...).clone().
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloning keeps initIdentityScope from changing the master's shared config, so two
        // sessions from one master keep separate caches.
        bankCardDaoConfig = daoConfigMap.get(BankCardDao.class).clone();
        // The scope is set before the DAO is built because a greenDAO DAO takes its identity scope
        // from the config when it is constructed.
        bankCardDaoConfig.initIdentityScope(type);
        bleKeyDetailDaoConfig = daoConfigMap.get(BleKeyDetailDao.class).clone();
        bleKeyDetailDaoConfig.initIdentityScope(type);
        busConsumeRecordsDaoConfig = daoConfigMap.get(BusConsumeRecordsDao.class).clone();
        busConsumeRecordsDaoConfig.initIdentityScope(type);
        cardBagFlagDaoConfig = daoConfigMap.get(CardBagFlagDao.class).clone();
        cardBagFlagDaoConfig.initIdentityScope(type);
        entranceCardDaoConfig = daoConfigMap.get(EntranceCardDao.class).clone();
        entranceCardDaoConfig.initIdentityScope(type);
        nfcCardDaoConfig = daoConfigMap.get(NfcCardDao.class).clone();
        nfcCardDaoConfig.initIdentityScope(type);
        nfcCardDetailDaoConfig = daoConfigMap.get(NfcCardDetailDao.class).clone();
        nfcCardDetailDaoConfig.initIdentityScope(type);
        searchCityDaoConfig = daoConfigMap.get(SearchCityDao.class).clone();
        searchCityDaoConfig.initIdentityScope(type);
        swingCardRecordDaoConfig = daoConfigMap.get(SwingCardRecordDao.class).clone();
        swingCardRecordDaoConfig.initIdentityScope(type);
        transRecordDaoConfig = daoConfigMap.get(TransRecordDao.class).clone();
        transRecordDaoConfig.initIdentityScope(type);
        // DAOs are built only after every config has its scope, and each gets this session so it
        // can reach the others through it.
        bankCardDao = new BankCardDao(bankCardDaoConfig, this);
        bleKeyDetailDao = new BleKeyDetailDao(bleKeyDetailDaoConfig, this);
        busConsumeRecordsDao = new BusConsumeRecordsDao(busConsumeRecordsDaoConfig, this);
        cardBagFlagDao = new CardBagFlagDao(cardBagFlagDaoConfig, this);
        entranceCardDao = new EntranceCardDao(entranceCardDaoConfig, this);
        nfcCardDao = new NfcCardDao(nfcCardDaoConfig, this);
        nfcCardDetailDao = new NfcCardDetailDao(nfcCardDetailDaoConfig, this);
        searchCityDao = new SearchCityDao(searchCityDaoConfig, this);
        swingCardRecordDao = new SwingCardRecordDao(swingCardRecordDaoConfig, this);
        transRecordDao = new TransRecordDao(transRecordDaoConfig, this);
        // Keyed by entity class, so a generic call such as insert on a CardBagFlag reaches
        // cardBagFlagDao.
        registerDao(BankCard.class, bankCardDao);
        registerDao(BleKeyDetail.class, bleKeyDetailDao);
        registerDao(BusConsumeRecords.class, busConsumeRecordsDao);
        registerDao(CardBagFlag.class, cardBagFlagDao);
        registerDao(EntranceCard.class, entranceCardDao);
        registerDao(NfcCard.class, nfcCardDao);
        registerDao(NfcCardDetail.class, nfcCardDetailDao);
        registerDao(SearchCity.class, searchCityDao);
        registerDao(SwingCardRecord.class, swingCardRecordDao);
        registerDao(TransRecord.class, transRecordDao);
    }

    /**
     * Drops cached entities so that later loads read fresh rows from the database; the stored rows
     * themselves are not changed.
     */
    public void clear() {
        bankCardDaoConfig.clearIdentityScope();
        bleKeyDetailDaoConfig.clearIdentityScope();
        busConsumeRecordsDaoConfig.clearIdentityScope();
        cardBagFlagDaoConfig.clearIdentityScope();
        entranceCardDaoConfig.clearIdentityScope();
        nfcCardDaoConfig.clearIdentityScope();
        nfcCardDetailDaoConfig.clearIdentityScope();
        searchCityDaoConfig.clearIdentityScope();
        swingCardRecordDaoConfig.clearIdentityScope();
        transRecordDaoConfig.clearIdentityScope();
    }

    /**
     * The getters only return the DAOs built in the constructor and never create new ones.
     */
    public BankCardDao getBankCardDao() {
        return bankCardDao;
    }

    public BleKeyDetailDao getBleKeyDetailDao() {
        return bleKeyDetailDao;
    }

    public BusConsumeRecordsDao getBusConsumeRecordsDao() {
        return busConsumeRecordsDao;
    }

    public CardBagFlagDao getCardBagFlagDao() {
        return cardBagFlagDao;
    }

    public EntranceCardDao getEntranceCardDao() {
        return entranceCardDao;
    }

    public NfcCardDao getNfcCardDao() {
        return nfcCardDao;
    }

    public NfcCardDetailDao getNfcCardDetailDao() {
        return nfcCardDetailDao;
    }

    public SearchCityDao getSearchCityDao() {
        return searchCityDao;
    }

    public SwingCardRecordDao getSwingCardRecordDao() {
        return swingCardRecordDao;
    }

    public TransRecordDao getTransRecordDao() {
        return transRecordDao;
    }
}
