// Stand-in for Forge 47's net.minecraftforge.eventbus.api.Event: the base event, with cancel support.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    public boolean isCanceled() { return canceled; }

    /**
     * Any event can be canceled here, while Forge throws for events not marked cancelable.
     */
    public void setCanceled(boolean cancel) { this.canceled = cancel; }
}
