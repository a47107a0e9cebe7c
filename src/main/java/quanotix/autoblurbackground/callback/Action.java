/*
 * Declares a single no-argument callback, perform, that runs some action.
 */
package quanotix.autoblurbackground.callback;

public interface Action {

    void perform();
}
