package com.bravano.vvportal.ar.event;

/**
 * EventBus event: a book was tapped on the home page; opens the scanner.
 */
public class ARActionEvent {
}
