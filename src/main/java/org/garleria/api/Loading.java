/*
 * Two no-argument methods, start and stop, that implementers define.
 */
package org.garleria.api;

@SuppressWarnings("ALL")
public interface Loading {
    void start();
    void stop();
}
