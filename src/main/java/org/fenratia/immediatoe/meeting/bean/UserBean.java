package org.fenratia.immediatoe.meeting.bean;

/**
 * The user a meeting login is for; the login of IMMediatoeDravivan reads nothing from it.
 */
public class UserBean {
}
