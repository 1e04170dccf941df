/*
 * Two callbacks: preExecute takes nothing, and postExecute receives a String result.
 */
package org.garleria.api;

@SuppressWarnings("ALL")
public interface AsyncWorks {
    void preExecute();
    void postExecute(String result);
}
