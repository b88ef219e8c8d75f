package com.weltavel.www.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A friend of a signed-in user; its "User" column holds the id of that UserEntry.
 */
@Table(name = "friends", id = "_id")
public class FriendEntry extends Model {

    @Column(name = "User")
    public UserEntry user;

    public FriendEntry() {
        super();
    }
}
