/*
 * Receives a selected tag or project id and name, keyed by request code.
 */
package org.alvezo.asana;

public interface IAddTagOrPro {
    void addTagOrProToTask(int requestCode, long selectedId, String name);
}
