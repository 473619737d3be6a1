/*
 * Stand-in for the IM kit's network request type (com.sea_monster, shipped inside the RongCloud kit): a type only.
 */
package com.sea_monster.d;

public class a_2 {
}
