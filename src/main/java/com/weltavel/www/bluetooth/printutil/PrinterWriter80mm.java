package com.weltavel.www.bluetooth.printutil;

/**
 * ESC/POS writer for 80mm paper: 48 columns a line.
 */
public class PrinterWriter80mm extends PrinterWriter {

    public PrinterWriter80mm(int parting, int width) {
        super(parting, width);
    }

    @Override
    protected int getLineWidth() {
        return 48;
    }
}
