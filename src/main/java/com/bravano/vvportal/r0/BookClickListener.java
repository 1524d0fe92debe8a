/*
 * Callback for a tapped book; HomeFragment implements it.
 */
package com.bravano.vvportal.r0;

import com.bravano.vvportal.m0.Book;

public interface BookClickListener {
    void onBookClick(Book book);
}
