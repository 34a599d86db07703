/*
 * Maps numeric command types to APDU command lists and result parsers, and turns them into
 * CommandSet requests and ResultBundle replies. Subclasses register pairs with setCommands and
 * setHandler, usually in their constructor. getCommand then builds the request for a type, and
 * parseResult passes the returned CommandSet to the parser registered under the same type.
 * isRetryable only reports whether commands are registered for a type. createConsume delegates to
 * consumeProvider when one has been set.
 */
package com.nearme.wallet.bus.apdu;

import android.os.Parcelable;
import android.util.SparseArray;

import com.nearme.bean.BusConsume;
import com.nearme.nfc.bean.Content;
import com.nearme.nfc.bean.TaskResult;

import java.util.ArrayList;

/**
 * Apdu处理器基类
 *
 */
public class BaseApduHandler extends ApduProcessor {

    /**
     * Keyed by command type. One list instance may be registered under several keys.
     */
    private SparseArray<ApduCommandList> commandSets = new SparseArray<>();
    private SparseArray<ResultParser> handlers = new SparseArray<>();
    ConsumeQueryable consumeProvider;

    /**
     * Passing null removes the mapping, after which isRetryable returns false for that type.
     */
    protected final void setCommands(final int resultType, final ApduCommandList commands) {
        if (commands == null) {
            this.commandSets.remove(resultType);
        } else {
            this.commandSets.put(resultType, commands);
        }
    }

    protected final void setHandler(final int resultType, final ResultParser handler) {
        if (handler == null) {
            this.handlers.remove(resultType);
        } else {
            this.handlers.put(resultType, handler);
        }
    }

    @Override
    public final CommandSet getCommand(final int commandType) {
        CommandSet out = new CommandSet();
        boolean loaded = false;
        // Non-positive or unregistered types return an empty CommandSet with complete left
        // unchanged.
        if (commandType > 0 && isRetryable(commandType)) {
            try {
                int size = 0;
                ApduCommandList commandList = this.commandSets.get(commandType);
                if (commandList != null && (size = commandList.count()) > 0) {
                    // 未设置fallback时先加入选择应用的命令
                    if (!commandList.fallback) {
                        // The select of the AID goes first with sequence 1100, so the listed
                        // commands run after the application is selected.
                        out.addCommand(1100, buildSelectCommand(getAid()), ".*(9000)$");
                    }
                    ApduCommand command;
                    for (int index = 0; index < size; index++) {
                        command = index >= 0 ? (commandList.commands != null && commandList.commands.size() > index ? commandList.commands.get(index) : null) : null;
                        // Each entry passes through ApduCommand.copy, and a null result is skipped
                        // rather than added.
                        command = ApduCommand.copy(command);
                        if (command != null) {
                            out.putCommand(command);
                        }
                    }
                    loaded = true;
                }
                // Set to true only when the list held at least one command. If an exception is
                // thrown in the loop, this line is not reached.
                out.complete = loaded;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return out;
    }

    @Override
    public final ResultBundle parseResult(final TaskResult result, final int commandType) {
        // Result code 3 rejects non-positive types before the result is looked at.
        if (commandType <= 0) {
            return new ResultBundle(3);
        }
        try {
            ResultBundle out = new ResultBundle();
            Content content = result != null ? result.getContent() : null;
            Object value = null;
            int resultType = 0;

            // Result code 1 covers a null result and any status other than 9000.
            if (result == null || 9000 != result.getResultCode()) {
                out.resultCode = 1;
            } else {
                if (content instanceof CommandSet) {
                    CommandSet commandSet = (CommandSet) content;
                    ResultParser handler = this.handlers.get(commandType);
                    if (handler != null) {
                        value = handler.parse(commandSet);
                        resultType = handler.getType();
                    }
                }
                // Result code 4 covers these cases: the content is not a CommandSet, no parser is
                // registered for the type, or the parser returned null.
                if (value == null) {
                    out.resultCode = 4;
                } else {
                    // The parser's getType selects how the value is stored under commandType: 0 as
                    // a string, 1 as an Integer, 2 as a Parcelable, 3 as a Parcelable list. Any
                    // other type leaves the bundle without a value.
                    if (resultType == 0) {
                        out.putString(commandType, String.valueOf(value));
                    } else if (1 == resultType) {
                        out.putInt(commandType, (Integer) value);
                    } else if (2 == resultType) {
                        out.putParcelable(commandType, (Parcelable) value);
                    } else if (3 == resultType) {
                        out.putParcelableList(commandType, (ArrayList<Parcelable>) value);
                    }
                }
            }
            return out;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Result code 2 is returned after an exception, such as a value whose class does not match
        // the declared type.
        return new ResultBundle(2);
    }

    @Override
    public final BusConsume createConsume(final String result) {
        try {
            if (this.consumeProvider != null) {
                // Returns null when no provider is set or the query throws.
                return this.consumeProvider.queryConsume(getAid(), result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public final boolean isRetryable(final int commandType) {
        return this.commandSets.indexOfKey(commandType) >= 0;
    }

}
