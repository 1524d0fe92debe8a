package com.bravano.vvportal.m0;

import java.io.Serializable;

/**
 * A book (a row of the series table) as the home page shows it.
 */
public class Book implements Serializable {
    private static final long serialVersionUID = 1L;

    public String title;
    public String cover;
    public int type;
    public int typeFlag;
}
