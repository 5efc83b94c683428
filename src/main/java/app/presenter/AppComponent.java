/*
 * Marker interface that adds no members to ResumableComponent, giving app components one shared
 * base type.
 */
package app.presenter;

import app.rx.ResumableComponent;

public interface AppComponent extends ResumableComponent {
}
