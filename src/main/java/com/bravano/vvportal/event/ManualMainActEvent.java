package com.bravano.vvportal.event;

/**
 * EventBus event: the AR manual's main image was tapped; goes back to the main page.
 */
public class ManualMainActEvent {
}
