/*
 * Stand-in for CDT, which no registry serves: only the members that the NDK plug-in calls.
 */
package org.eclipse.cdt.core.templateengine.process;

import org.eclipse.cdt.core.templateengine.TemplateCore;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The work of a process type, which the template engine runs with the template's arguments.
 */
public abstract class ProcessRunner {

    public abstract void process(TemplateCore template, ProcessArgument[] args, String processId,
        IProgressMonitor monitor) throws ProcessFailureException;
}
