/*
 * Stand-in for the IM kit's network-request listener (com.sea_monster, shipped inside the RongCloud kit):
 * the stand-in makes no such requests, so the interface asks for nothing.
 */
package com.sea_monster.d;

public interface b_2 {
}
