// Stand-in for the materialstepper library, which no registry serves: only what the app calls.
package com.github.fcannizzaro.materialstepper;

import android.support.v4.app.Fragment;

/**
 * One step of a stepper; the stepper asks it whether it may move on and tells it when it moves.
 */
public abstract class AbstractStep extends Fragment {

    public String name() {
        return "";
    }

    public boolean isOptional() {
        return false;
    }

    public String optional() {
        return "";
    }

    public boolean nextIf() {
        return true;
    }

    public String error() {
        return "";
    }

    public void onNext() {
    }

    public void onPrevious() {
    }

    public void onStepVisible() {
    }
}
