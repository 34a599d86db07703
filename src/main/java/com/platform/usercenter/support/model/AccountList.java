/*
 * Keeps an ordered list of account strings capped at ten entries, and hands out filtered lists of
 * email-like and digit-only entries capped at five. It also serializes itself by integer field
 * index. fromJsonReader walks the object and lets fromJsonField switch on the index an IndexReader
 * yields. toJsonBody writes the same indices back through a NameWriter, so the two must agree on
 * one index per field. fromJson is a separate route through a default Gson instance that falls
 * back to an empty list on malformed JSON.
 */
package com.platform.usercenter.support.model;

import android.text.TextUtils;

import app.gson.adapter.AdapterResolver;
import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.platform.usercenter.common.lib.utils.Lists;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.lib.utils.Utilities;

import java.util.List;

public class AccountList {
    /**
     * These limits are carried through JSON only; every capping step in this class uses the
     * literals 10 and 5 instead.
     */
    private int MAX_COUNT = 10;
    private int MAX_INTEGRATION_COUNT = 5;
    private int MAX_EMAIL_COUNT = 5;
    private int MAX_MOBILE_COUNT = 5;

    /**
     * Set to null when the JSON value for this field is null; get, size, isNullOrEmpty, addAll and
     * addAll2First check for that first.
     */
    private List<String> mAccountList = Lists.newArrayList();


    public AccountList() {
    }

    /**
     * 获取表中指定索引的元素(null-安全)
     *
     * @param index 索引位置
     * @return null - 集合为空/索引越界
     */
    public String get(int index) {
        if (!Utilities.isNullOrEmpty(mAccountList) && index >= 0 && index < mAccountList.size()) {
            return mAccountList.get(index);
        }
        return null;
    }


    public int size() {
        return Utilities.isNullOrEmpty(mAccountList) ? 0 : mAccountList.size();
    }

    /**
     * 判断集合是否为空集合或null
     *
     * @return true 集合为空 or null
     */
    public boolean isNullOrEmpty() {
        return Utilities.isNullOrEmpty(mAccountList);
    }


    /**
     * Moves each given account to the end. Existing copies are removed first so an account is not
     * duplicated, then the batch is appended in its own order. Example: [a,b,c] plus [b,d] becomes
     * [a,c,b,d].
     */
    public void addAll(List<String> accounts) {
        if (Utilities.isNullOrEmpty(accounts)) {
            return;
        }
        if (mAccountList == null) {
            mAccountList = Lists.newArrayList();
        } else {
            mAccountList.removeAll(accounts);
        }
        mAccountList.addAll(accounts);

        // The cap is the literal 10, not MAX_COUNT, so a MAX_COUNT read from JSON has no effect
        // here.
        if (mAccountList.size() > 10) {
            // Trimming drops from the tail, so here the newly appended accounts are the first
            // lost. Ten stored accounts plus two new distinct ones keep only the original ten.
            mAccountList.subList(10, mAccountList.size()).clear();
        }
    }

    /**
     * Uses the same de-duplication as addAll but inserts the batch at the front, so the tail trim
     * drops the oldest entries. Example: [a,b,c] plus [c,d] gives [c,d,a,b].
     */
    public void addAll2First(List<String> accounts) {
        if (Utilities.isNullOrEmpty(accounts)) {
            return;
        }
        if (mAccountList == null) {
            mAccountList = Lists.newArrayList();
        } else {
            mAccountList.removeAll(accounts);
        }
        mAccountList.addAll(0, accounts);

        if (mAccountList.size() > 10) {
            mAccountList.subList(10, mAccountList.size()).clear();
        }
    }

    /**
     * 列表中原有的数据,新添加的数据优先级最高
     *
     * @param account account
     */
    public void add2First(String account) {
        // remove drops the first equal entry before inserting at index 0, so a repeated account
        // moves to the front instead of appearing twice.
        if (mAccountList.isEmpty()) {
            mAccountList.add(account);
        } else {
            mAccountList.remove(account);
            mAccountList.add(0, account);
        }
        // At exactly ten entries the range 10..10 is empty and nothing is removed, so the list is
        // only trimmed above ten.
        if (mAccountList.size() >= 10) {
            mAccountList.subList(10, mAccountList.size()).clear();
        }
    }

    /**
     * Only JsonSyntaxException is caught and turned into an empty AccountList; any other exception
     * propagates to the caller.
     */
    public static AccountList fromJson(String json) {

        try {
            return new Gson().fromJson(json, AccountList.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            UCLogUtil.e("err", "catch exception = " + e.getMessage());
            return new AccountList();
        }

    }

    /**
     * Trims the stored list to ten in place before returning it, so this getter changes state. The
     * result is the field itself, not a copy.
     */
    public List<String> getAccountList() {
        if (mAccountList.size() >= 10) {
            mAccountList.subList(10, mAccountList.size()).clear();
        }
        return mAccountList;
    }

    /**
     * Returns a subList view of the first five entries, or the field itself when there are fewer.
     * Both are backed by the stored list, so writes through the result change it.
     */
    public List<String> getLimitAccountList() {
        if (mAccountList.size() >= 5) {
            return mAccountList.subList(0, 5);
        }
        return mAccountList;
    }

    /**
     * Collects entries accepted by Utilities.isEmail in stored order, then returns at most five of
     * them as a view of that new list.
     */
    public List<String> getEmailAccount() {
        List<String> emailAccounts = Lists.newArrayList();

        if (this.size() > 0) {
            for (String account : mAccountList) {
                if (Utilities.isEmail(account)) {
                    emailAccounts.add(account);
                }
            }
        }

        if (emailAccounts.size() >= 5) {
            return emailAccounts.subList(0, 5);
        }
        return emailAccounts;
    }

    /**
     * An entry counts as a mobile number when TextUtils.isDigitsOnly accepts it, so "12345"
     * qualifies but "+12345" does not. At most five are returned.
     */
    public List<String> getMobileAccount() {
        List<String> mobileAccounts = Lists.newArrayList();

        if (this.size() > 0) {
            for (String account : mAccountList) {
                if (TextUtils.isDigitsOnly(account)) {
                    mobileAccounts.add(account);
                }
            }
        }

        if (mobileAccounts.size() >= 5) {
            return mobileAccounts.subList(0, 5);
        }
        return mobileAccounts;
    }

    /**
     * Expects the reader to be at an object start. Each pass reads one field index and then one
     * value through fromJsonField. Fields absent from the JSON keep their initializer values.
     */
    public void fromJsonReader(Gson gson, JsonReader reader, IndexReader indexReader) {
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                fromJsonField(gson, reader, indexReader.readFieldIndex(reader));
            }
            reader.endObject();
        } catch (Throwable t) {
            // Any Throwable, including an IOException from the reader, leaves through rethrow
            // without being wrapped.
            throw rethrow(t);
        }
    }

    /**
     * 按字段索引读取一个字段的值, 未知字段跳过
     */
    protected void fromJsonField(Gson gson, JsonReader reader, int fieldIndex) {
        try {
            // Peeked once so each case can tell a JSON null from a value. A null count is consumed
            // and leaves its field unchanged, while a null list sets mAccountList to null.
            boolean notNull = reader.peek() != JsonToken.NULL;
            switch (fieldIndex) {
                case 6:
                    if (notNull) {
                        try {
                            MAX_EMAIL_COUNT = reader.nextInt();
                        } catch (NumberFormatException e) {
                            // nextInt throws NumberFormatException for a number that is not an
                            // exact int, such as 5.5. Wrapping it reports the problem as a
                            // JsonSyntaxException, like Gson's own parse errors.
                            throw new JsonSyntaxException(e);
                        }
                    } else {
                        reader.nextNull();
                    }
                    break;
                case 10:
                    if (notNull) {
                        // Reads the list with whatever adapter Gson resolves for List<String>
                        // through the token subclass.
                        mAccountList = gson.getAdapter(new AccountListmAccountListTypeToken()).read(reader);
                    } else {
                        mAccountList = null;
                        reader.nextNull();
                    }
                    break;
                case 122:
                    if (notNull) {
                        try {
                            MAX_INTEGRATION_COUNT = reader.nextInt();
                        } catch (NumberFormatException e) {
                            throw new JsonSyntaxException(e);
                        }
                    } else {
                        reader.nextNull();
                    }
                    break;
                case 169:
                    if (notNull) {
                        try {
                            MAX_COUNT = reader.nextInt();
                        } catch (NumberFormatException e) {
                            throw new JsonSyntaxException(e);
                        }
                    } else {
                        reader.nextNull();
                    }
                    break;
                case 177:
                    if (notNull) {
                        try {
                            MAX_MOBILE_COUNT = reader.nextInt();
                        } catch (NumberFormatException e) {
                            throw new JsonSyntaxException(e);
                        }
                    } else {
                        reader.nextNull();
                    }
                    break;
                default:
                    // Unknown indices skip their whole value, including nested arrays or objects,
                    // so extra fields in the JSON do not break parsing.
                    reader.skipValue();
                    break;
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public void toJson(Gson gson, JsonWriter writer, NameWriter nameWriter) {
        try {
            writer.beginObject();
            toJsonBody(gson, writer, nameWriter);
            writer.endObject();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * 按字段索引写出各字段的名称和值
     */
    protected void toJsonBody(Gson gson, JsonWriter writer, NameWriter nameWriter) {
        try {
            // Writes the four counts and then the list, using the same indices that fromJsonField
            // switches on.
            nameWriter.writeName(writer, 169);
            writer.value(Integer.valueOf(MAX_COUNT));
            nameWriter.writeName(writer, 122);
            writer.value(Integer.valueOf(MAX_INTEGRATION_COUNT));
            nameWriter.writeName(writer, 6);
            writer.value(Integer.valueOf(MAX_EMAIL_COUNT));
            nameWriter.writeName(writer, 177);
            writer.value(Integer.valueOf(MAX_MOBILE_COUNT));
            if (this != this.mAccountList) {
                nameWriter.writeName(writer, 10);
                AccountListmAccountListTypeToken token = new AccountListmAccountListTypeToken();
                List<String> accounts = this.mAccountList;
                AdapterResolver.getAdapterFor(gson, token, accounts).write(writer, accounts);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * 不声明地抛出受检异常
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at runtime, so the original Throwable propagates
        // unchanged. Callers write throw rethrow(t) only so the compiler sees the block end.
        throw (T) thrown;
    }
}
