/*
 * Holds the fields of a login or user-info answer. suppress_num is the only int among the user
 * fields, and SaveUserInfo stores it with putInt to match.
 */
package com.example.lbquitsmoke.net.msg.user;

/** Answer to a login or user-info request: the user's fields, as SaveUserInfo.saveUserInfo stores them. */
public class LoginMsgS2C {
	public int msg;
	public String msginfo;
	public String user_id;
	public String smoke_type;
	public String smoke_day_num_target;
	public String smoke_end_time;
	public String plan_start_time;
	public String grade_name;
	public String health_score;
	public String challenge_score;
	public String percent;
	public int suppress_num;
	public String smoke_num;
	public String allowance;
}
