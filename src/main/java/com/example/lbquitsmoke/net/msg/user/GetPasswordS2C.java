/*
 * Holds the server's answer to a password reset: a code and its text.
 */
package com.example.lbquitsmoke.net.msg.user;

public class GetPasswordS2C {
	public int msg;
	public String msginfo;
}
