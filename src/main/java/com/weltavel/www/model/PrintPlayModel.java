package com.weltavel.www.model;

/**
 * The settings' Bluetooth-print and repeated-playback switches, posted on EventBus.
 */
public class PrintPlayModel {
    private boolean isPrint;
    private boolean isSpeak;

    public PrintPlayModel(boolean isPrint, boolean isSpeak) {
        this.isPrint = isPrint;
        this.isSpeak = isSpeak;
    }

    public boolean isPrint() {
        return isPrint;
    }

    public boolean isSpeak() {
        return isSpeak;
    }
}
