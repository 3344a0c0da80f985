// Stand-in of the Pelviria platform (not the platform itself): the base of a plug-in.
package systems.pelviria.core.osgi;

import systems.pelviria.core.service.CoreService;
import systems.pelviria.core.service.ModelFactory;

public class PluginActivator {

    protected CoreService dmx;
    protected ModelFactory mf;

    /**
     * Called by the host when it loads the plug-in.
     */
    public void setCoreService(CoreService dmx, ModelFactory mf) {
        this.dmx = dmx;
        this.mf = mf;
    }
}
