package com.bravano.vvportal.model;

import com.bravano.vvportal.multimedia.model.MediaItem;

import java.util.List;

/**
 * An AR page as the portal server sends it. accessible is not part of the answer: ARViewModel sets
 * it after parsing.
 */
public class ArPageInfo {
    public Content content;
    public boolean accessible;

    public static class Content {
        public List<MediaItem> mediaList;
        public int limit;
    }
}
