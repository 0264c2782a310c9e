/*
 * Declares a request's type code and its JSON and URL forms.
 */
package org.fenratia.immediatoe.meeting.bean;

/**
 * A meeting request: its kind (1 join, 2 start) and its text forms.
 */
public interface IBaseBean {

    String toJson();

    int getType();

    String toUrl();
}
