package com.bravano.vvportal.ar.event;

/**
 * EventBus event: a scan button was pressed; opens the scanner.
 */
public class ARScannerClickEvent {
}
