/*
 * parm holds an Integer: either the HTTP status or a negative ErrorCode constant.
 */
package com.example.lbquitsmoke.event;

/**
 * Posted by the network layer when a request fails; parm is the error code that ErrorCode names.
 */
public class MklServerErrorEvent {
	public Object parm;

	public MklServerErrorEvent(Object parm) {
		this.parm = parm;
	}
}
