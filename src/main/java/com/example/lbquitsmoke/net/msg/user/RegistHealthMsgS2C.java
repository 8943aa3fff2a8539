/*
 * Holds a health assessment answer: code, text, score and health index percentage.
 */
package com.example.lbquitsmoke.net.msg.user;

public class RegistHealthMsgS2C {
	public int msg;
	public String msginfo;
	public String score;
	public String healthIndexPercent;
}
