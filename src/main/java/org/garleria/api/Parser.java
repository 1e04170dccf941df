/*
 * Base holder for an API success flag, false by default, and a message, empty by default; the
 * protected constructor limits creation to subclasses and this package.
 */
package org.garleria.api;

@SuppressWarnings("ALL")
public class Parser {

    protected boolean apiSuccess = false;
    protected String apiMessage = "";

    protected Parser () {}

    public boolean isApiSuccess() {
        return apiSuccess;
    }

    public String getApiMessage() {
        return apiMessage;
    }

}
