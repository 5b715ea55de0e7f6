/*
 * Sets a user's status through turn and bits values under the fixed order name setUserStatus, with
 * setters that return this.
 */
package com.dorsavia.sevenword.entity.request.user;

import com.dorsavia.sevenword.net.base.IBaseRequest;

public class SetUserStatusRequest implements IBaseRequest {

	private String uid;
	private String turn;
	private String bits;

	public String getUserId() {
		return uid;
	}

	public String getTurn() {
		// Falls back to "0" when unset, so an unset turn reads as zero rather than null; getBits
		// does the same.
		return turn ==null ? "0" : turn;
	}

	public String getBits() {
		return bits ==null ? "0" : bits;
	}

	public SetUserStatusRequest setUid(String uid) {
		this.uid = uid;
		return this;
	}

	public SetUserStatusRequest setTurn(String turn) {
		this.turn = turn;
		return this;
	}

	public SetUserStatusRequest setBits(String bits) {
		this.bits = bits;
		return this;
	}

	@Override
	public String getOrder() {
		return "setUserStatus";
	}
}
