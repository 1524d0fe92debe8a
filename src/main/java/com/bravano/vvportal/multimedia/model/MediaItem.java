package com.bravano.vvportal.multimedia.model;

/**
 * One entry of an AR page's media list: its identifier and its place in the list.
 */
public class MediaItem {
    public String identifier;
    public int order;
}
