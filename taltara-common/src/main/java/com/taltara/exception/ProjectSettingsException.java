/*
 * Reports a project with more than one ProjectSettings object and puts its id in the message.
 */
package com.taltara.exception;

public class ProjectSettingsException extends TaltaRaException {

    public ProjectSettingsException(String projectId) {
        super ("Project id=" + projectId + " contains more than one ProjectSettings objects. Please contact support.");
    }
}
