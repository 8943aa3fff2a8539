/*
 * Holds a suppress answer; SmokeMsgS2C reuses these fields for a cigarette answer.
 */
package com.example.lbquitsmoke.net.msg.user;

public class SuppressMsgS2C {
	public int msg;
	public String msginfo;
	public String descript_one;
	public String descript_two;
	public boolean node;
}
