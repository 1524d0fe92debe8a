package com.bravano.vvportal.ar.event;

/**
 * EventBus event: the scanner is returning in scan mode; finishes ARMainActivity.
 */
public class ARQuitEvent {
}
