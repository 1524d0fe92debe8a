package com.bravano.vvportal.ar.model;

/**
 * The request ARViewModel.loadPage receives as JSON: the AR page id and its access key.
 */
public class ArPageRequest {
    private String id;
    private String key;

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }
}
