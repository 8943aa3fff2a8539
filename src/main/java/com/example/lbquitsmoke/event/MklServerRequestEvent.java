/*
 * request posts onRequest before connecting, and onRequestEnd only after a successful answer.
 */
package com.example.lbquitsmoke.event;

/**
 * Posted by the network layer: type "onRequest" when a request starts, "onRequestEnd" when it ends.
 */
public class MklServerRequestEvent {
	public String type;

	public MklServerRequestEvent(String type) {
		this.type = type;
	}
}
