package com.weltavel.www.bluetooth.print;

/**
 * A printing message posted on EventBus; type 2 carries a print result.
 */
public class PrintMsgEvent {
    public int type;
    public String msg;

    public PrintMsgEvent(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }
}
