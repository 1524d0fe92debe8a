/*
 * Starts a transaction on the given manager; the caller adds operations and commits.
 */
package com.bravano.vvportal.helper;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentHelper {

    public static FragmentTransaction beginTransaction(FragmentManager fragmentManager) {
        return fragmentManager.beginTransaction();
    }
}
