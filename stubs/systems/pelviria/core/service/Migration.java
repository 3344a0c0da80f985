// Stand-in of the Pelviria platform (not the platform itself): the base of a model migration.
package systems.pelviria.core.service;

public abstract class Migration {

    protected CoreService dmx;
    protected ModelFactory mf;

    /**
     * Called by the host before it runs the migration.
     */
    public void setCoreService(CoreService dmx, ModelFactory mf) {
        this.dmx = dmx;
        this.mf = mf;
    }

    public abstract void run();
}
