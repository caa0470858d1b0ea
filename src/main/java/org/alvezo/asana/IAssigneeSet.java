/*
 * Receives an assignee id together with its name.
 */
package org.alvezo.asana;

public interface IAssigneeSet {
    void setAssignee(long assigneeId, String assigneeName);
}
