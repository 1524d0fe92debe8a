package com.bravano.vvportal.event;

/**
 * EventBus event: the AR manual's scan image was tapped; opens the scanner.
 */
public class ManualScanActEvent {
}
