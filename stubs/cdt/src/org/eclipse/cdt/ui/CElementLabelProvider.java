/*
 * Stand-in for CDT, which no registry serves: only the members that the NDK plug-in calls.
 */
package org.eclipse.cdt.ui;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Labels for C elements; subclasses give the text and image of each.
 */
public class CElementLabelProvider extends LabelProvider {
}
