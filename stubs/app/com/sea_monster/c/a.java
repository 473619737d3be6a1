/*
 * Stand-in for the IM kit's network-request failure (com.sea_monster, shipped inside the RongCloud kit).
 */
package com.sea_monster.c;

public class a extends Exception {
}
