/*
 * Collects APDU command strings into an ordered list of ApduCommand entries, each with a sequence
 * tag and a regex checker for the response. The list is built with the constructor or the of/ofAll
 * factories and filled through add/addAll, which return the list so calls can be chained.
 * BaseApduHandler reads the fallback flag to decide whether to put a select command before the
 * list.
 */
package com.nearme.wallet.bus.apdu;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 定义描述一组Apdu命令的对象
 *
 */
public final class ApduCommandList {
    boolean fallback;
    ArrayList<ApduCommand> commands;

    public ApduCommandList() {
        this.commands = new ArrayList<>();
    }

    private ApduCommandList(final int size) {
        this.commands = new ArrayList<>(size);
    }

    /**
     * Returns 0 when the list is null, so callers can test for an empty list without a null check.
     */
    public final int count() {
        return this.commands != null ? this.commands.size() : 0;
    }

    public final ApduCommandList add(final String command, final int tag, final String checker) {
        // A null or empty command is skipped without error, so count() can end up lower than the
        // number of strings passed in.
        if (TextUtils.isEmpty(command)) {
            return this;
        }
        String apduChecker = TextUtils.isEmpty(checker) ? ".*(9000)$" : checker;
        ApduCommand cmd = new ApduCommand();
        cmd.setCommand(command);
        cmd.sequence = tag;
        cmd.setChecker(apduChecker);
        this.commands.add(cmd);
        return this;
    }

    public final ApduCommandList addAll(final String[] commands, final int tag, final String checker) {
        // A null array is not checked and fails on the length read.
        for (int index = 0; index < commands.length; index++) {
            // Tags run on from the base, e.g. base 1400 with three commands gives 1400, 1401,
            // 1402. A skipped empty entry still uses up its tag number.
            add(commands[index], tag + index, checker);
        }
        return this;
    }

    /**
     * 创建包含指定命令的Apdu命令对象
     *
     * @param command 命令
     * @param tag     命令的序列
     * @param checker 校验码，默认为.*(9000)$
     * @return 命令列表
     */
    public static ApduCommandList of(final String command, final int tag, final String checker) {
        ApduCommandList o = new ApduCommandList(1);
        o.add(command, tag, checker);
        return o;
    }

    /**
     * 创建包含指定命令集的Apdu命令对象
     *
     * @return 命令列表
     */
    public static ApduCommandList ofAll(final String[] commands, final int tag, final String checker) {
        ApduCommandList o = new ApduCommandList(commands.length);
        o.addAll(commands, tag, checker);
        return o;
    }


}
