/*
 * Holds the daily sign-in answer: only a code and its text.
 */
package com.example.lbquitsmoke.net.msg.user;

public class SignInMsgS2C {
	public int msg;
	public String msginfo;
}
