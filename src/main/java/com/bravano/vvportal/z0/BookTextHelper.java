/*
 * Puts the book's title into a text view; neither argument may be null.
 */
package com.bravano.vvportal.z0;

import android.widget.TextView;

import com.bravano.vvportal.m0.Book;

public class BookTextHelper {

    public static void setTitle(TextView titleView, Book book) {
        titleView.setText(book.title);
    }
}
