/*
 * Runnable that acts on a Controller according to the mode fixed at construction: mode 0 marks it
 * loaded, mode 1 refreshes it, and any other mode hands it to its listener's onContinue.
 */
package unnamed;

public final class DispatchRunnable implements Runnable {
    public final int mode;
    public final Controller controller;

    public DispatchRunnable(Controller controller, int mode) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                this.controller.loaded = true;
                break;
            case 1:
                this.controller.refresh();
                break;
            default:
                // The released flag is checked when the task runs, not when it is posted, so a
                // controller released in between is skipped.
                if (!this.controller.released) {
                    ControllerListener listener = this.controller.listener;
                    listener.onContinue(this.controller);
                }
                break;
        }
    }
}
