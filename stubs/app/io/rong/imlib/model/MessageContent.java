/*
 * Stand-in for the RongCloud IM message content base (io.rong.imlib.model.MessageContent).
 * toString() is the content's one-line text (shown in lists and pushes).
 */
package io.rong.imlib.model;

public abstract class MessageContent {
}
