/*
 * Empty class with no members, state or behaviour.
 */
package com.dravivan.ent.workplatfrom;

public class AppFragment {
}
