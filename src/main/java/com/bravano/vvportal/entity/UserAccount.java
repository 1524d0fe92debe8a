package com.bravano.vvportal.entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * The signed-in account, handed to ARMainActivity as extra "3". Two accounts are equal when all
 * their fields are.
 */
public class UserAccount implements Serializable {
    private static final long serialVersionUID = 1L;

    public final String userId;
    public final String userName;

    public UserAccount(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UserAccount)) return false;
        UserAccount that = (UserAccount) o;
        return Objects.equals(userId, that.userId) && Objects.equals(userName, that.userName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userId, userName);
    }
}
