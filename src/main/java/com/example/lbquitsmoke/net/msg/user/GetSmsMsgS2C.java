/*
 * Holds the server's answer to an SMS code request: a code and its text.
 */
package com.example.lbquitsmoke.net.msg.user;

public class GetSmsMsgS2C {
	public int msg;
	public String msginfo;
}
