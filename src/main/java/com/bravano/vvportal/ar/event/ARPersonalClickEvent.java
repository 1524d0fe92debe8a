package com.bravano.vvportal.ar.event;

/**
 * EventBus event: the scanner's personal button was pressed; toggles the personal page.
 */
public class ARPersonalClickEvent {
}
