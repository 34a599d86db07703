package com.nearme.nfc.bean;

/**
 * One APDU as hex: the command, the regex its response must match (empty means it must end in
 * 9000), its index in the script, and the response once sent.
 */
public class Command {

    private String index;
    private String command;
    private String checker;
    private String result;

    public Command() {
    }

    public Command(String command) {
        this.command = command;
    }

    public Command(String command, String checker) {
        this.command = command;
        this.checker = checker;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getChecker() {
        return checker;
    }

    public void setChecker(String checker) {
        this.checker = checker;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "Command{index='" + index + '\'' + ", command='" + command + '\'' + ", checker='" + checker + '\''
                + ", result='" + result + '\'' + '}';
    }
}
