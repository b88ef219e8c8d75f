/*
 * ActiveAndroid model for rows of the users table holding a username and app key. getUser looks up
 * a row matching both values, and getFriends loads the FriendEntry rows whose User column refers
 * to this row.
 */
package com.weltavel.www.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "users", id = "_id")
public class UserEntry extends Model {

	@Column(name = "Username")
	public String username;

	@Column(name = "AppKey")
	public String appKey;

	public UserEntry() {
		super();
	}

	public UserEntry(String username, String appKey) {
		super();
		this.username = username;
		this.appKey = appKey;
	}

	public static UserEntry getUser(String username, String appKey) {
		// Both where clauses must match; executeSingle yields one matching row.
		return new Select().from(UserEntry.class).where("Username = ?", username).where("AppKey = ?", appKey)
				.executeSingle();
	}

	public List<FriendEntry> getFriends() {
		return getMany(FriendEntry.class, "User");
	}
}
