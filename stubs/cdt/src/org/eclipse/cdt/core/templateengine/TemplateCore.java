/*
 * Stand-in for CDT, which no registry serves: only the members that the NDK plug-in calls.
 */
package org.eclipse.cdt.core.templateengine;

/**
 * The template that a project is being created from.
 */
public class TemplateCore {
}
