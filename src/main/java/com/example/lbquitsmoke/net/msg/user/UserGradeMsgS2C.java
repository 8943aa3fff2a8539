/*
 * Holds the user grade answer: a code, its text and the grade name.
 */
package com.example.lbquitsmoke.net.msg.user;

public class UserGradeMsgS2C {
	public int msg;
	public String msginfo;
	public String grade_name;
}
