// Stand-in of the Pelviria platform (not the platform itself): a transaction of the core service.
package systems.pelviria.core.storage.spi;

/**
 * finish() keeps what was created since the transaction began only when success() was called
 * last, and removes it otherwise.
 */
public interface DMXTransaction {

    void success();

    void failure();

    void finish();
}
