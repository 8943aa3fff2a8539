package com.example.lbquitsmoke.net.msg.user;

/** A cigarette answer carries the same fields as a suppress answer. */
public class SmokeMsgS2C extends SuppressMsgS2C {
}
