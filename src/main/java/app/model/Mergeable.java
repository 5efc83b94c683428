/*
 * A contract for identified objects that can be copied and merged with another.
 */
package app.model;

import live.hatch.base.DataUpdateResult;

public interface Mergeable<T extends Mergeable<T>> {
    String getId();

    T copy();

    DataUpdateResult merge(T other, boolean overwrite);
}
