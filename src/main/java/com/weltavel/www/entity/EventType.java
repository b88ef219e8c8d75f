/*
 * Enumerates event kinds: creating or deleting a conversation, a draft, and adding a friend.
 */
package com.weltavel.www.entity;

public enum EventType {
	createConversation,

	deleteConversation,

	draft, addFriend
}
