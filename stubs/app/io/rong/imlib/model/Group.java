/*
 * Stand-in for the RongCloud IM group info (io.rong.imlib.model.Group): a type only here.
 */
package io.rong.imlib.model;

public class Group {
}
