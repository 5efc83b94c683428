/*
 * Marker interface that joins the resumable component and bundle state saving contracts and adds
 * no members.
 */
package app.viewmodel;

import app.rx.BundleStateSaver;
import app.rx.ResumableComponent;

public interface HatchCardsContract extends ResumableComponent, BundleStateSaver {
}
